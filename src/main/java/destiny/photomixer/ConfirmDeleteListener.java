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
     * Acts only when the file still exists. It removes its media row, then drops the entry by
     * index. If the file is missing, the list stays as it is. Errors, such as a stale index, are
     * printed, and the dialog closes either way.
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
                // remove(int) drops the entry by index, not by value, so duplicate paths elsewhere
                // in the list stay.
                deleteListener.adapter.paths.remove(deleteListener.position);
                deleteListener.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
