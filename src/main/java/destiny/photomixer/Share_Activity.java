package destiny.photomixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.destiny.photomixer.nearme.gamecenter.R;

import destiny.photomixer.caramel.AdManager;

import java.io.File;
import java.util.List;

/**
 * Shows the saved image and offers Facebook, Twitter, Instagram and system sharing. The file comes
 * from AppConfig.imageFilePath when AppConfig.cachedBitmap is null, otherwise from
 * AppConfig.imagePath.
 */
@SuppressWarnings("deprecation")
public class Share_Activity extends Activity {
    Uri imageUri;
    ImageView facebookButton, twitterButton, instagramButton, shareButton, myCreationButton, closeButton, previewImage;
    Bitmap bitmap;
    TextView pathText;
    ComponentName targetComponent;
    ActivityInfo targetActivity;
    Intent shareIntent;
    private Uri loadedUri;
    private Bitmap sourceBitmap, bitmapMaster, bitmapMaster1;
    public static final String PREFS_NAME = "mypref";
    private SharedPreferences prefs;
    private String image_path;
    private SharedPreferences.Editor editor;

    /**
     * Any exception from the lookup, including an unknown package, counts as not installed.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
    private String key1, key2;

    /** Shows the rating dialog on this screen. */
    class RateDialogRunnable implements Runnable {
        @Override
        public void run() {
            showRateDialog(Share_Activity.this);
        }
    }

    /**
     * Builds the rating dialog. The stars start at 5 and a tap outside does not close it. Two
     * views only dismiss it; the third records the rating choice and opens the store listing.
     */
    private void showRateDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.I);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView rateText = dialog.findViewById(R.id.A4);
        RatingBar ratingBar = dialog.findViewById(R.id.y4);
        ratingBar.setRating(5);
        TextView laterText = dialog.findViewById(R.id.z4);
        ImageView image = dialog.findViewById(R.id.T1);
        rateText.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                try {
                    // The preferences are written before the store is opened, so they are saved
                    // even if no app can handle the market link.
                    editor = prefs.edit();
                    editor.putInt("Counter_Later_Now", 5);
                    editor.putString(key2, "true");
                    // commit() writes synchronously, so the values are stored before this activity
                    // loses focus.
                    editor.commit();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                } finally {
                    // Runs even when starting the store activity throws, so the dialog always
                    // closes.
                    dialog.dismiss();
                }

            }
        });
        laterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private Uri shareUri;

    private void shareImage() {
        try {
            Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();
            Intent shareIntent1 = new Intent();
            if (AppConfig.cachedBitmap == null) {
                shareUri = Uri.fromFile(new File(AppConfig.imageFilePath));
            } else {
                shareUri = Uri.fromFile(new File(AppConfig.imagePath));
            }
            shareIntent1.setAction(Intent.ACTION_SEND);
            shareIntent1.setType("image/*");
            shareIntent1.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent1, "Share image using"));
        } catch (Exception ex) {
            Log.i("Exception", ex.getMessage().toString());
        }
    }

    /**
     * Counts a connection that is still being set up as available. No active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Same closing sequence as the close and My Creation buttons: finish, then
     * AdManager.showIfReady().
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        AdManager.showIfReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Z0);

        //-------------------------------------------------
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //-------------------------------------------------
        prefs           = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int laterCounter=prefs.getInt("Counter_Later_Now",0);
        int iiiNumber=prefs.getInt("iii",0);


        // "iii" counts visits up to Counter_Later_Now and then resets. With both unset (0), "iii"
        // is removed on every visit and stays 0.
        if (iiiNumber>=laterCounter){
            editor=prefs.edit();
            editor.remove("iii");
            editor.apply();
        }
        else {
            editor=prefs.edit();
            editor.putInt("iii",iiiNumber+1);
            editor.apply();

        }
        // apply() updates the in-memory preferences at once, so this read already sees the change
        // made above.
        int newIiiNumber=prefs.getInt("iii",0);
        if (!prefs.contains(key1))
        {
            new Handler().postDelayed(new RateDialogRunnable(), 500);
        }
        // Example: Counter_Later_Now is 5 and "iii" was 4. It becomes 5 here, and the whole file
        // is wiped.
        if (newIiiNumber==5)
        {
            editor=prefs.edit();
            // clear() removes every key in "mypref", including Counter_Later_Now, so counting
            // starts again from 0.
            editor.clear();
            editor.apply();
            new Handler().postDelayed(new RateDialogRunnable(), 500);
        }

        //-------------------------------------------------

        facebookButton      = findViewById(R.id.K2);
        twitterButton       = findViewById(R.id.P2);
        instagramButton     = findViewById(R.id.M2);
        shareButton         = findViewById(R.id.N2);
        myCreationButton    = findViewById(R.id.Q2);
        closeButton         = findViewById(R.id.L2);
        previewImage        = findViewById(R.id.R2);

        pathText            = findViewById(R.id.q6);

        // Same path rule as the share actions. cachedBitmap is only tested for null here and never
        // drawn.
        if (AppConfig.cachedBitmap == null) {
            sourceBitmap = BitmapFactory.decodeFile(AppConfig.imageFilePath);
            previewImage.setImageBitmap(sourceBitmap);
            pathText.setText(AppConfig.imageFilePath);
            // loadedUri is set from the path string whether or not the decode succeeded, and stays
            // null with no path. The share button only checks it for null.
            loadedUri = AppConfig.imageFilePath == null ? null : Uri.parse(AppConfig.imageFilePath);
            bitmapMaster1 = BitmapFactory.decodeFile(AppConfig.imageFilePath);

        } else {
            bitmapMaster = BitmapFactory.decodeFile(AppConfig.imagePath);
            previewImage.setImageBitmap(bitmapMaster);
            pathText.setText(AppConfig.imagePath);
            loadedUri = Uri.parse(AppConfig.imagePath);
            bitmapMaster1 = BitmapFactory.decodeFile(AppConfig.imagePath);

        }

        // Shares only through an activity whose class name contains "facebook". If none matches,
        // nothing happens and no message is shown. Any exception is swallowed.
        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.facebook.katana")) {
                    try {
                        if (AppConfig.cachedBitmap == null) {
                            shareUri = Uri.fromFile(new File(AppConfig.imageFilePath));
                        } else {
                            shareUri = Uri.fromFile(new File(AppConfig.imagePath));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

                        PackageManager pm = view.getContext().getPackageManager();
                        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                        for (final ResolveInfo app : activityList) {
                            if ((app.activityInfo.name).contains("facebook")) {
                                targetActivity = app.activityInfo;
                                // An explicit component skips the system chooser and goes straight
                                // to the matched activity.
                                targetComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                shareIntent.setComponent(targetComponent);
                                Toast.makeText(getApplicationContext(), "Share With Facebook", Toast.LENGTH_SHORT).show();
                                view.getContext().startActivity(shareIntent);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not installed...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as the Facebook button, with "twitter" as the match and RESET_TASK_IF_NEEDED
        // added.
        twitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.twitter.android")) {

                    try {
                        if (AppConfig.cachedBitmap == null) {
                            shareUri = Uri.fromFile(new File(AppConfig.imageFilePath));
                        } else {
                            shareUri = Uri.fromFile(new File(AppConfig.imagePath));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

                        PackageManager pm = view.getContext().getPackageManager();
                        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                        for (final ResolveInfo app : activityList) {
                            if ((app.activityInfo.name).contains("twitter")) {
                                targetActivity = app.activityInfo;
                                targetComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(targetComponent);
                                Toast.makeText(getApplicationContext(), "Share With Twitter", Toast.LENGTH_SHORT).show();
                                view.getContext().startActivity(shareIntent);
                                break;
                            }
                        }
                    } catch (Exception ex) {

                    }

                } else {

                    Toast.makeText(getApplicationContext(), "Twitter is not installed...", Toast.LENGTH_SHORT).show();
                }
            }


        });

        // Same flow as the Twitter button, matching "instagram".
        instagramButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppInstalled("com.instagram.android")) {

                    try {
                        if (AppConfig.cachedBitmap == null) {
                            shareUri = Uri.fromFile(new File(AppConfig.imageFilePath));
                        } else {
                            shareUri = Uri.fromFile(new File(AppConfig.imagePath));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

                        PackageManager pm = view.getContext().getPackageManager();
                        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                        for (final ResolveInfo app : activityList) {

                            if ((app.activityInfo.name).contains("instagram")) {
                                targetActivity = app.activityInfo;
                                targetComponent = new ComponentName(targetActivity.applicationInfo.packageName, targetActivity.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(targetComponent);
                                Toast.makeText(getApplicationContext(), "Share With Instagram", Toast.LENGTH_SHORT).show();
                                view.getContext().startActivity(shareIntent);
                                break;
                            }
                        }
                    } catch (Exception ex) {

                    }
                } else {

                    Toast.makeText(getApplicationContext(), "Instagram is not installed...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        myCreationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen finishes after starting the gallery, so Back from there does not
                // return here.
                startActivity(new Intent(Share_Activity.this, MyCreationActivity.class));
                finish();
                AdManager.showIfReady();
            }

        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AdManager.showIfReady();
            }


        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (loadedUri != null) {

                    shareImage();

                } else
                    Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }


        });

    }

    /**
     * Resetting the static cachedBitmap makes the next visit use imageFilePath unless another
     * screen sets it again.
     */
    @Override
    protected void onDestroy(){
        AppConfig.cachedBitmap = null;
        bitmapMaster1 = null;
        super.onDestroy();
    }

}
