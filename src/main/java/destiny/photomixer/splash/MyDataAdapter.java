/*
 * RecyclerView adapter that binds each AppInfo in its list to a grid cell. Each cell shows the
 * app's name in a font loaded from assets and its icon loaded by Glide. Exit_Activity reads
 * DataList directly to find the link for a tapped position.
 */
package destiny.photomixer.splash;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.destiny.photomixer.nearme.gamecenter.R;

import java.util.ArrayList;

public class MyDataAdapter extends RecyclerView.Adapter<MyDataAdapter.ViewHolder> {

    Context myContext;
    /**
     * Held by reference, not copied, so a change to the passed list, such as StartPage's shuffle,
     * shows in the grid. It must not be null, since getItemCount calls size on it.
     */
    ArrayList<AppInfo> DataList;

    public interface ItemSelectListener {
        void onItemSelected(AppInfo appInfo);
    }

    public MyDataAdapter(Context context, ArrayList<AppInfo> dataList) {
        myContext = context;
        DataList = dataList;
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppName;
        ImageView imgAppIcon;

        public ViewHolder(View itemView) {

            super(itemView);
            imgAppIcon = itemView.findViewById(R.id.M0);
            txtAppName = itemView.findViewById(R.id.N0);
        }
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        viewHolder.txtAppName.setText(DataList.get(position).getName());
        // Glide.with(myContext) ties the icon request to that context.
        Glide.with(myContext).load(DataList.get(position).getIcon()).into(viewHolder.imgAppIcon);
        // "Nexa Light.otf" must exist in the app's assets; a new Typeface is created from it on
        // every bind.
        Typeface typeface = Typeface.createFromAsset(myContext.getAssets(), "Nexa Light.otf");
        viewHolder.txtAppName.setText(DataList.get(position).getName());
        viewHolder.txtAppName.setTypeface(typeface);
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public MyDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a1, parent, false);
        // Inflated with attachToRoot false, so the parent's layout params apply while RecyclerView
        // attaches the view itself.
        return new ViewHolder(v);
    }
}
