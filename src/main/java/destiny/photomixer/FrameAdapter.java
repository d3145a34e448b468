package destiny.photomixer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.destiny.photomixer.nearme.gamecenter.R;

/**
 * Grid of frame drawables. Both getItem and getItemId return the position; the resource ID is read
 * from resIds by that position.
 */
public class FrameAdapter extends BaseAdapter{
	
	Context context;
	int[] resIds;
	/**
	 * Static and reassigned by every new adapter, so all instances share the inflater from the
	 * latest context.
	 */
	private static LayoutInflater inflater = null;
	String[] names;
	
	public FrameAdapter(Edit_Activity context, int[] frameResIds) {
		this.context = context;
		this.resIds = frameResIds;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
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

	/**
	 * Inflates a new row on every call and ignores convertView. Padding is 8 pixels on each side.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameImageHolder imageHolder = new FrameImageHolder();
    	View rowView;
    	rowView = inflater.inflate(R.layout.f0, null);
        imageHolder.image = rowView.findViewById(R.id.b3);
        imageHolder.image.setImageResource(resIds[position]);
        imageHolder.image.setPadding(8, 8, 8, 8);
        return rowView;
	}
    public class FrameImageHolder{
    	ImageView image;
    }
}
