package destiny.photomixer;

import android.content.DialogInterface;

// Dismisses the delete dialog without deleting
class CancelDeleteListener implements DialogInterface.OnClickListener {

    // Member variables
    final DeleteClickListener deleteListener;

    // Constructor, captures the outer listener's context
    CancelDeleteListener(DeleteClickListener listener) {
        deleteListener = listener;
    }

    /**
     * Neither the file nor the list is changed, and the row keeps its delete button.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
