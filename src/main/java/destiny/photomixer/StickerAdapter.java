package destiny.photomixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.destiny.photomixer.nearme.gamecenter.R;

/**
 * Grid of sticker drawables, built the same way as FrameAdapter with the same row layout. getItem
 * and getItemId return the position, not the resource ID.
 */
public class StickerAdapter extends BaseAdapter {

    Context context;
    int[] resIds;
    /**
     * Static and replaced on each construction, so every instance uses the inflater from the
     * latest activity.
     */
    private static LayoutInflater inflater = null;
    String[] names;

    public StickerAdapter(Edit_Activity edit_activity, int[] stickerResIds) {
        this.context = edit_activity;
        this.resIds = stickerResIds;
        inflater = (LayoutInflater) edit_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        StickerImageHolder imageHolder = new StickerImageHolder();
        View rowView;
        rowView = inflater.inflate(R.layout.f0, null);
        imageHolder.image = rowView.findViewById(R.id.b3);
        imageHolder.image.setImageResource(resIds[position]);
        imageHolder.image.setPadding(8, 8, 8, 8);
        return rowView;
    }

    public class StickerImageHolder {
        ImageView image;
    }


}
