package destiny.photomixer;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

// Confirms deletion of the selected image
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    // Member variables
    final DeleteClickListener deleteListener;

    // Constructor, captures the outer listener's context
    ConfirmDeleteListener(DeleteClickListener listener) {
        deleteListener = listener;
    }

    /**
     * Acts only when the file still exists. It removes its media row, then drops the entry and
     * deletes the file. If the file is missing, the list stays as it is. Errors, such as a stale
     * index, are printed, and the dialog closes either way.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            if (new File(deleteListener.adapter.paths.get(deleteListener.position)).exists()) {
                deleteListener.adapter.deleteMediaEntry(
                        (deleteListener.adapter.context).getContentResolver(),
                        new File(deleteListener.adapter.paths.get(deleteListener.position)));
                Toast.makeText(deleteListener.adapter.context, "Image deleted", Toast.LENGTH_SHORT)
                        .show();
                // remove(String) drops the path from the list, deletes the file and refreshes.
                deleteListener.adapter.remove(deleteListener.adapter.paths.get(deleteListener.position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
