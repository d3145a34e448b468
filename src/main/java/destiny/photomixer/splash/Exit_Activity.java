/*
 * Exit screen with a four-column grid of apps, taken from StartPage's list or its saved copy, plus
 * exit and home buttons. It also schedules a rating dialog from counters kept in the "mypref"
 * preferences. Each onCreate moves "iii" one step toward "Counter_Later_Now", which the rate
 * button sets to 5. When "iii" reaches 5, every preference is wiped and the dialog is shown again.
 * Tapping a grid item opens its link when the device is online.
 */
package destiny.photomixer.splash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.destiny.photomixer.nearme.gamecenter.R;
import destiny.photomixer.AppConfig;
import destiny.photomixer.caramel.AdManager;

import java.util.ArrayList;
import java.util.Collections;

public class Exit_Activity extends Activity {

    TextView exitButton, homeButton, titleText;
    MyDataAdapter adapter;
    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    /**
     * Used by onCreate and by the rate-now listener; each use reassigns it from preferences.edit()
     * before writing.
     */
    private SharedPreferences.Editor editor;
    public static final String PREF_NAME = "mypref";
    private String shownKey, ratedKey;

    /**
     * Builds a new dialog on each call. The rate-now, later and cross buttons close it; touching
     * outside it does not.
     */
    private void showRatingDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.I);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView rate_now_button = dialog.findViewById(R.id.A4);
        RatingBar ratingBar = dialog.findViewById(R.id.y4);
        TextView later_button = dialog.findViewById(R.id.z4);
        ImageView dialog_cross = dialog.findViewById(R.id.T1);

        // Opens with five stars filled.
        ratingBar.setRating(5);

        rate_now_button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    editor = preferences.edit();
                    // This 5 is the target that the "iii" counter in onCreate climbs to.
                    editor.putInt("Counter_Later_Now", 5);   //save preference
                    editor.putString(ratedKey, "true");
                    editor.commit();    //apply the changes
                    Exit_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Exit_Activity.this.getPackageName()))); //open the playstore
                } catch (Exception e) {
                } finally {
                    dialog.dismiss();
                }
            }
        });

        // Later only dismisses and writes nothing, so the counters stay as they were.
        later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g0);
        preferences = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Both default to 0. Before rate-now has been pressed, laterCounter is 0, so "iii" is
        // removed on every open and never reaches 5.
        int laterCounter = preferences.getInt("Counter_Later_Now", 0);
        int iiiNumber = preferences.getInt("iii", 0);
        // Count up "iii" until it reaches the saved counter, then reset it
        if (iiiNumber < laterCounter) {
            // Trace with counter 5: five opens store 1, 2, 3, 4 and 5. On the fifth, the value
            // read back is 5 and the block below clears everything.
            editor = preferences.edit();
            editor.putInt("iii", iiiNumber + 1);
            editor.commit();
        } else {
            // Reached when "iii" equals or exceeds the counter, which includes a counter of 0.
            editor = preferences.edit();
            editor.remove("iii");
            editor.commit();
        }
        // Read again so the checks below see the value just written, or 0 after removal.
        iiiNumber = preferences.getInt("iii", 0);
        // Checked before the clear below, against the preferences as they were on entry.
        if (preferences.contains(shownKey) == false) {
            // Runs on this thread's looper 500 ms later, after onCreate has returned.
            new Handler().postDelayed(new RateDialogRunnable(), 500); //time in millisecs
        }
        // Clear all preferences once the counter reaches 5
        if (iiiNumber == 5) {
            // The clear also drops Counter_Later_Now and ratedKey, so the next onCreate sees
            // counter 0 and the cycle stops until rate-now is pressed again.
            editor = preferences.edit();
            editor.clear();
            editor.commit();
            new Handler().postDelayed(new RateDialogRunnable(), 500); //time in millisecs
        }
        // find
        exitButton = findViewById(R.id.l1);
        homeButton = findViewById(R.id.k1);
        titleText = findViewById(R.id.H2);
        recyclerView = findViewById(com.caramelads.sdk.R.id.h2);
        // create gridlayout manager with 4 columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // implement item click over recycler view
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Exit_Activity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A link opens only when online; parse and start errors are ignored. The tapped app
                // is the shown one: the saved grid is shown when gridApps is empty.
                if (AppConfig.isNetworkConnected(Exit_Activity.this)) {
                    try {
                        Uri uri = Uri.parse(adapter.DataList.get(position).getAppLink());
                        Intent gotoURL = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(gotoURL);
                    } catch (final Exception e) {
                    }
                } else {
                    Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }));
        // On Exit Button.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {
                    // finishAffinity finishes this activity and the ones below it in the task with
                    // the same affinity. The "ACTION_CLOSE" broadcast then reaches any receiver
                    // registered for it.
                    finishAffinity();
                    Exit_Activity.this.sendBroadcast(new Intent("ACTION_CLOSE"));
                    Exit_Activity.this.finish();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // On Home Button.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), StartPage.class);
                // With CLEAR_TOP, a StartPage already in the task comes forward, and the
                // activities above it, this one included, are finished.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Does anything only when b_2.c returns true.
                AdManager.showIfReady();
            }
        });
        // Load Apps.
        try {
            // Any exception in this block is swallowed and leaves the grid without an adapter.
            if (StartPage.gridApps.size() >= 1) {
                if (AppConfig.isNetworkConnected(this)) {
                    // set up the Recycler View's data adapter
                    adapter = new MyDataAdapter(this, StartPage.gridApps);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Offline, the list saved under appGridKey is shown instead of gridApps.
                    ArrayList<AppInfo> my_new_list = StartPage.loadAppList(this, StartPage.appGridKey);
                    adapter = new MyDataAdapter(this, my_new_list);
                    recyclerView.setAdapter(adapter);
                }
                // In the offline branch, the shuffle changes only gridApps, which affects later
                // visits and not this grid.
                Collections.shuffle(StartPage.gridApps);
            } else {
                // Fall back to the saved app list
                if (StartPage.loadAppList(this, StartPage.appGridKey) != null && StartPage.loadAppList(this, StartPage.appGridKey).size() > 0) {
                    ArrayList<AppInfo> my_new_list = StartPage.loadAppList(this, StartPage.appGridKey);
                    adapter = new MyDataAdapter(this, my_new_list);
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }
    }

    /** Shows the rating dialog on this screen. */
    class RateDialogRunnable implements Runnable {
        @Override
        public void run() {
            showRatingDialog(Exit_Activity.this);
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
