package destiny.photomixer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.destiny.photomixer.nearme.gamecenter.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * List adapter over the file paths of saved images. Each row shows the file name, a thumbnail and
 * a delete button.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends ArrayAdapter<String> {
    Context context;
    List <String> paths;
    LayoutInflater inflater;
    private String selectedPath;

    public ImageAdapter(Context context, int resourceId, List <String> myCreationArrayList) {
        super(context, resourceId, myCreationArrayList);
        this.context = context;
        this.paths = myCreationArrayList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds one "DATA=?" clause per path, joined with OR. Example: two paths give "_data=? OR
     * _data=?" with args [p1, p2]. Matching image rows are deleted by ID. A null or empty list
     * does nothing.
     */
    public void deleteFiles(String[] fList, Context activity) {

        // Set up a custom query.
        String[] cursor_cols = {
                MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA,MediaStore.Images.Media.TITLE
        };

        String where = "";
        Cursor cursor;
        if (fList != null && fList.length != 0) {
            int i = 0;
            String[] deleteargs = new String[fList.length];

            //set up where argument and deleteargs variable
            for(String f : fList) {
                if(!where.equals("")) {
                    where += " OR ";
                }
                where += MediaStore.Images.Media.DATA + "=?";
                deleteargs[i++] = f;
            }

            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor_cols, where, deleteargs, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                int itemId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)); // Gets the media ID.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, itemId);
                activity.getContentResolver().delete(uri, null,null);// Delete the db entry

                //remove the matching entry from the files table
                File f = new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                deleteMediaEntry(activity.getContentResolver(), f);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Removes only the MediaStore row for the file and does not delete the file on disk. The
     * canonical path is tried first. If no row matched and the absolute path differs, for example
     * through a symlink, that path is tried and a media scan is requested.
     */
    public void deleteMediaEntry(ContentResolver resolver, File file) {

        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[] { path };
        int count = resolver.delete(uri, selection, selectionArgs);
        if (count == 0) {
            // File wasn't in the ContentProvider
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(path)) {
                selectionArgs = new String[] { absolutePath };
                resolver.delete(uri, selection, selectionArgs);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
    }

    /**
     * Drops the path from the list and deletes the file, then refreshes. A failed delete is not
     * reported.
     */
    @Override
    public void remove(String object) {
        paths.remove(object);
        File file = new File(object);
        file.delete();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View rowView = convertView;

        if(convertView==null){
            holder = new ItemViewHolder();
            rowView = inflater.inflate(R.layout.l0, null);
            holder.thumbnail = rowView.findViewById(R.id.B3);
            holder.deleteButton = rowView.findViewById(R.id.L1);
            holder.titleText    = rowView.findViewById(R.id.v6);

            rowView.setTag(holder);
        }else{
            holder=(ItemViewHolder) rowView.getTag();
        }
        // A reused row gets this position's name and delete listener too.
        selectedPath= paths.get(position);
        // Keeps the text after the last '/'. "/sdcard/a/b.jpg" becomes "b.jpg"; a path with no
        // '/' stays whole, since -1 + 1 is 0.
        String fileName =selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
        holder.titleText.setText(fileName);

        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
        // Decodes the full file on every bind. If the decode fails it returns null and the
        // thumbnail stays empty.
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
        holder.thumbnail.setImageBitmap(bitmap);

        return rowView;
    }

    private class ItemViewHolder {
        public ImageView deleteButton;
        ImageView thumbnail;
        public TextView titleText;
    }
}
