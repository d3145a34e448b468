package destiny.photomixer;

import android.app.AlertDialog;
import android.view.View;

import com.destiny.photomixer.nearme.gamecenter.R;

/**
 * Asks for confirmation before deleting the row at position. Yes and No go to the two dialog
 * listeners, and their labels come from string resources.
 */
@SuppressWarnings("deprecation")
class DeleteClickListener implements View.OnClickListener {
    final ImageAdapter adapter;
    final int position;

    DeleteClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("Sure to Delete ?");
        builder.setCancelable(true);

        builder.setPositiveButton(adapter.context.getString(R.string.i1),
                new ConfirmDeleteListener(this));
        builder.setNegativeButton(adapter.context.getString(R.string.h1),
                new CancelDeleteListener(this));
        builder.create();
        builder.show();
    }
}
