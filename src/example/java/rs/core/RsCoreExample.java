/*
 * Puts a folder, a .json file and a .txt file under external storage, then opens FileBrowseDialog
 * on a fresh Activity. It lists the dialog's entries, clicks the last one and confirms, and the
 * callback given to show prints the picked file. It then builds a Barcode from an intent carrying
 * the code bytes, their length and a type byte. Robolectric's external storage directory is what
 * both the file setup and the dialog see.
 */
package rs.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import rs.core.hw.Barcode;
import rs.corelibrary.R;

/** rs.core: pick a .json file in the file dialog, and read a Barcode from a scanner intent. */
@RunWith(RobolectricTestRunner.class)
public class RsCoreExample {
    @Test
    public void run() throws Exception {
        // The directory Robolectric gives for external storage, which is also where the dialog
        // browses.
        File folder = Environment.getExternalStorageDirectory();
        new File(folder, "config").mkdirs();
        new File(folder, "settings.json").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        // File.list() has no set order, so this line may order names differently from the dialog.
        System.out.println("folder " + folder + " holds " + String.join(", ", folder.list()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileBrowseDialog.show(activity, (file, createNew) ->
                System.out.println("picked " + file + " (createNew=" + createNew + ")"), false);
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns null if show posted no dialog, and findViewById on the next line
        // would then throw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_folders);
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("listed " + ((File) list.getItemAtPosition(i)).getName());
        // Clicks whatever the dialog lists last, which depends on its own ordering and filtering,
        // not on creation order.
        shadowOf(list).performItemClick(list.getCount() - 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The length 13 matches the 13 bytes of the code, and the type is put as a byte, not an
        // int.
        Intent scan = new Intent().putExtra("barocode", "4006381333931".getBytes())
                .putExtra("length", 13).putExtra("barcodeType", (byte) 11);
        System.out.println("scanner intent barocode=4006381333931 barcodeType=11 gives "
                + new Barcode(scan));
    }
}
