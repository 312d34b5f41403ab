/*
 * Drives FileBrowseDialog under Robolectric against files it creates in the external storage root.
 * It opens the dialog, reads the folder list through its adapter, clicks entries and the OK
 * button, and checks what reaches the pick callback. Each callback call is appended to picked as
 * {file, flag}, so the first opening's result sits at index 0 and the second's at index 1.
 */
package rs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rs.corelibrary.R;

@RunWith(RobolectricTestRunner.class)
public class FileBrowseDialogTest {
    private final List<Object[]> picked = new ArrayList<>();

    private AlertDialog show(Activity activity, boolean createNew) {
        // Idling the main looper runs any work show posted, so the dialog is up before
        // getLatestDialog fetches it.
        FileBrowseDialog.show(activity, (f, c) -> picked.add(new Object[]{f, c}), createNew);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The adapter's items are File objects, so the parent entry appears by its name "..".
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((File) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void picksAJsonFileAndBrowsesFolders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File sub = new File(root, "sub");
        assertTrue(sub.mkdirs());
        assertTrue(new File(root, "a.json").createNewFile());
        assertTrue(new File(root, "b.txt").createNewFile());
        assertTrue(new File(sub, "c.json").createNewFile());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlertDialog dialog = show(activity, false);
        ListView list = dialog.findViewById(R.id.lv_folders);
        TextView name = dialog.findViewById(R.id.ed_filename);
        // The root lists the parent entry, the folder, then a.json; b.txt is not listed.
        assertEquals(List.of("..", "sub", "a.json"), names(list));
        assertFalse(name.isEnabled());
        // Nothing picked yet, so OK is off.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        // Index 1 opens sub, index 0 ("..") goes back to the root, and index 2 picks a.json, which
        // fills the name field and enables OK.
        shadowOf(list).performItemClick(1);
        assertEquals(List.of("..", "c.json"), names(list));
        shadowOf(list).performItemClick(0);
        assertEquals(List.of("..", "sub", "a.json"), names(list));
        shadowOf(list).performItemClick(2);
        assertEquals("a.json", name.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(new File(root, "a.json"), picked.get(0)[0]);
        // The second callback value is false here and true after the createNew opening below.
        assertEquals(false, picked.get(0)[1]);

        // With createNew the name field is editable and starts as settings.json; an empty name
        // turns OK off, and the typed name resolves in the folder shown, the root.
        dialog = show(activity, true);
        name = dialog.findViewById(R.id.ed_filename);
        assertTrue(name.isEnabled());
        assertEquals("settings.json", name.getText().toString());
        name.setText("");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("new.json");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(new File(root, "new.json"), picked.get(1)[0]);
        assertEquals(true, picked.get(1)[1]);
    }
}
