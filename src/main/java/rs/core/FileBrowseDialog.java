/*
 * Shows a dialog for choosing or naming a .json file on external storage. show inflates the layout
 * and builds the dialog. FileAdapter fills the list and reacts to taps by changing folder or
 * copying a file name into the name field. The static fields _folder, ADAPTER and fileName are
 * shared by every call. As a result, the folder last browsed is where the next dialog opens, and
 * taps always write into the most recently shown dialog's field. The OK button returns a File
 * inside _folder named by the field's text.
 */
package rs.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import rs.corelibrary.R;

public class FileBrowseDialog {
    public interface OnFileSelectedListener {
        void onFileSelected(File file, boolean createNew);
    }

    private final static String ROOT = "/";
    /**
     * Starts at external storage and moves with every update, so it persists between dialogs.
     */
    private static File _folder;
    private static FileAdapter ADAPTER;
    private static TextView fileName;

    static {
        _folder = Environment.getExternalStorageDirectory();
    }

    private static class FileAdapter extends ArrayAdapter<File> implements AdapterView.OnItemClickListener {
        public FileAdapter(Context ctx) {
            super(ctx, android.R.layout.simple_list_item_1);
            // The list is filled at construction, from whatever folder the previous browse ended
            // in.
            update(_folder);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File f = getItem(position);
            // The ".." entry goes one level up from the current folder, not from the entry's own
            // path.
            if (f.getName().equals(".."))
                update(_folder.getParentFile());
            else if (f.isDirectory())
                update(f);
            else
                fileName.setText(f.getName());
        }

        /**
         * Fills the list in order: "..", then writable subfolders, then .json files, for example
         * [.., Download, a.json] when the folder holds Download, a.json and b.txt.
         */
        public void update(File f) {
            _folder = f;
            clear();
            // the root directory has no ".." entry
            if (!ROOT.equals(f.getPath()))
                add(new File(".."));
            // listFiles returns null for a folder that can't be read, leaving only the ".." entry.
            if (f.listFiles() != null) {
                for (File d : f.listFiles()) {
                    if (d.isDirectory() && d.canWrite())
                        add(d);
                }
                for (File d : f.listFiles()) {
                    if (!d.isDirectory() && d.getName().endsWith(".json"))
                        add(d);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setText(getItem(position).getName());
            return v;
        }
    }

    @SuppressLint("InflateParams")
    public static void show(final Context ctx, final OnFileSelectedListener listener, final boolean createNew) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View v = inflater.inflate(R.layout.file_browser, null);
        fileName = v.findViewById(R.id.ed_filename);
        // The name can be typed only when creating a new file; otherwise it is filled by tapping a
        // file.
        fileName.setEnabled(createNew != false);
        if (createNew)
            fileName.setText("settings.json");
        builder.setView(v);

        // The null listener is replaced in onShow, because the button exists only once the dialog
        // is shown.
        builder.setPositiveButton(android.R.string.ok, null);
        ListView folders = v.findViewById(R.id.lv_folders);
        ADAPTER = new FileAdapter(ctx);
        folders.setAdapter(ADAPTER);
        folders.setOnItemClickListener(ADAPTER);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Without createNew the field starts empty, so OK stays disabled until a file is
                // picked.
                ok.setEnabled(!fileName.getText().toString().isEmpty());
                // Setting the button's own click listener bypasses the default auto-dismiss, so
                // dismiss is called explicitly before reporting the file.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onFileSelected(new File(_folder, fileName.getText().toString()), createNew);
                    }
                });
                fileName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A picked file sets the field's text, which fires this watcher and
                        // enables OK.
                        ok.setEnabled(!s.toString().isEmpty());
                    }
                });
            }
        });
        dialog.show();
    }
}
