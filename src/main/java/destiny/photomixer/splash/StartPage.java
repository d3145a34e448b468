/*
 * Launcher screen that asks for storage and camera permissions, wires its buttons to the editor,
 * the saved-creations screen, the store page and a help address, and fills a three-column grid of
 * promoted apps. App entries come from a JSON download run by AppListLoader, are held in the
 * static listApps and gridApps, and are cached in the default SharedPreferences so that loadApps
 * can show the cached list when offline. NetworkReceiver watches connectivity and, through
 * loadAppsDelayed, retries the download once the network comes up. At start the install referrer
 * is read, logged as an analytics event and passed to reportConversion, which sends it to a
 * conversion endpoint until one send succeeds.
 */
package destiny.photomixer.splash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.destiny.photomixer.nearme.gamecenter.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.metrica.YandexMetrica;

import destiny.photomixer.AppConfig;
import destiny.photomixer.Edit_Activity;
import destiny.photomixer.MyCreationActivity;
import destiny.photomixer.caramel.AdManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPage extends Activity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only judges results
     * that carry this code.
     */
    public static final int permissionRequestCode = 1;
    private File cacheFile;
    private Bitmap bitmap;
    private AdManager adHelper;

    private RelativeLayout rootLayout;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;

    private RecyclerView appRecyclerView;
    private MyDataAdapter adapter;
    /**
     * Becomes true once a download returns JSON; the delayed retry in loadAppsDelayed only runs
     * while it is false.
     */
    boolean dataLoaded = false;
    boolean loading = false;
    BroadcastReceiver networkReceiver;

    /**
     * Static, so the lists outlive a single activity instance: loadApps reuses a non-empty
     * listApps instead of downloading again. The loader clears both lists before each download.
     */
    public static ArrayList<AppInfo> gridApps = new ArrayList<>();
    public static ArrayList<AppInfo> listApps = new ArrayList<>();

    /**
     * SharedPreferences keys for the two cached lists, followed by the JSON field names read for
     * each downloaded entry inside the data array.
     */
    public static String appListKey = "applistmain";
    public static String appGridKey = "appgridback";
    static String dataKey = "data";
    static String appNameKey = "app_name";
    static String appIconKey = "app_icon";
    static String appLinkKey = "app_link";
    static String accountLinkKey = "account_link";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);

        // The permission dialog does not block; the rest of setup continues while it is shown.
        if (!hasPermissions()) {
            askStoragePermissions();
        }

        findViewById(com.bytedance.R.id.S0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // CLEAR_TOP reuses an editor activity already in the back stack, removing the
                // activities above it, instead of stacking another copy.
                StartPage.this.startActivity(new Intent(StartPage.this, Edit_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                AdManager.showIfReady();
            }
        });

        findViewById(R.id.F1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StartPage.this.startActivity(new Intent(StartPage.this.getApplicationContext(), MyCreationActivity.class));
                AdManager.showIfReady();
            }
        });
        findViewById(R.id.x4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StartPage.this.openMarket();
            }
        });
        findViewById(R.id.q4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StartPage.this.openHelpLink();
            }
        });
        appRecyclerView = findViewById(R.id.app_list);
        appRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Both this immediate load and the connectivity receiver can start a download; the
        // receiver's path waits 4 s and first checks that listApps is still empty.
        loadApps();
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        fetchInstallReferrer();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered would keep the
        // destroyed activity alive.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Picks the source: a non-empty listApps is shown as is; otherwise a connected device
     * downloads, and an offline device shows the list cached under appListKey, if one was ever
     * saved.
     */
    private void loadApps() {
        loading = true;
        if (listApps.size() == 0) {
            if (AppConfig.isNetworkConnected(this)) {
                new AppListLoader(AppConfig.shareMessage, this).execute(new String[0]);
            } else {
                dataLoaded = false;
                ArrayList<AppInfo> loadedList = loadAppList(this, appListKey);
                if (loadedList != null) {
                    try {
                        showSavedApps(this);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            showApps(this);
        }
    }

    /**
     * Builds a fresh adapter over the static listApps but only attaches it when the list has
     * entries, so an empty result leaves the grid as it was.
     */
    void showApps(Context curContext) {
        adapter = new MyDataAdapter(curContext, listApps);
        if (listApps.size() != 0) {
            appRecyclerView.setAdapter(adapter);
        }
    }

    private void openMarket() {
        if (AppConfig.isNetworkConnected(this)) {
            // Tries the store app first; if no activity handles the market scheme, the web store
            // page is opened instead.
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
        }
    }

    private void askStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                permissionRequestCode);
    }

    
    /**
     * Serializes the whole list with Gson and commits synchronously, replacing whatever was stored
     * under the key.
     */
    void saveAppList(Context context, ArrayList<AppInfo> mAppList, String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(mAppList);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    void showSavedApps(Context curContext) {
        ArrayList<AppInfo> storedArrayList = loadAppList(this, appListKey);
        adapter = new MyDataAdapter(curContext, storedArrayList);
        appRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns null when nothing was stored under the key, because Gson returns null for null
     * input; the TypeToken keeps the AppInfo element type for deserialization.
     */
    public static ArrayList<AppInfo> loadAppList(Context context, String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);
        Type storedListType = new TypeToken<ArrayList<AppInfo>>() {
        }.getType();
        return gson.fromJson(json, storedListType);
    }


    /**
     * Fetches the app list off the main thread, then parses it and fills the static lists back on
     * the main thread.
     */
    private class AppListLoader extends AsyncTask<String, String, JSONObject> {
        String url;
        JSONArray apps = new JSONArray();
        Context context;

        AppListLoader(String surl, Context scontext) {
            url = surl;
            context = scontext;
        }

        protected JSONObject doInBackground(String... args) {
            return new AppListFetcher().fetchJson(url);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch, so the static lists stay empty until
            // onPostExecute refills them.
            listApps.clear();
            gridApps.clear();
        }

        protected void onPostExecute(JSONObject json) {
            // A null result leaves dataLoaded false, so the delayed retry can still run, and
            // leaves both lists empty.
            if (json != null) {
                dataLoaded = true;
                try {
                    apps = json.getJSONArray(dataKey);
                    for (int i = 0; i < apps.length(); i++) {
                        AppInfo appInfo = new AppInfo();

                        JSONObject app = apps.getJSONObject(i);
                        // getString throws JSONException when a key is absent; that ends the loop,
                        // keeps the entries already added and skips showApps.
                        String appName = app.getString(appNameKey);
                        String appLink = app.getString(appLinkKey);
                        String accountLink = app.getString(accountLinkKey);
                        String appIcon = app.getString(appIconKey);
                        appInfo.setName(appName);
                        appInfo.setAppLink(appLink);
                        appInfo.setAccountLink(accountLink);
                        appInfo.setIcon(appIcon);

                        // The first six entries go to the list, the rest to the grid
                        if (i < 6) {
                            listApps.add(appInfo);
                            // Each add rewrites the whole cached list, so the stored JSON always
                            // matches the list built so far. With 10 entries, indices 0–5 go to
                            // listApps and 6–9 to gridApps, giving 6 and 4.
                            saveAppList(context, listApps, appListKey);
                        } else if (i > 5) {

                            // showApps only displays listApps; gridApps is just cached under
                            // appGridKey and held statically.
                            gridApps.add(appInfo);
                            saveAppList(context, gridApps, appGridKey);
                        }
                    }
                    showApps(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public boolean hasPermissions() {
        // True only when read storage, write storage and camera are all granted; if any one is
        // missing, onCreate asks for all three.
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] _permissions,
                                           int[] grantResults) {

        // Only the first result is checked, and a different request code or an empty result counts
        // as accepted. With results {GRANTED, DENIED, DENIED}, permissionAccepted is true and no
        // toast appears.
        boolean permissionAccepted = (requestCode == permissionRequestCode && grantResults.length > 0) ? grantResults[0] ==
                PackageManager.PERMISSION_GRANTED : true;

        if (!permissionAccepted) {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG)
                    .show();

        }
    }

    @Override
    public void onBackPressed() {

        // Opens the exit screen instead of calling super, so pressing back never closes this
        // activity directly.
        startActivity(new Intent(getApplicationContext(), Exit_Activity.class));


    }


    void fetchInstallReferrer() {
        InstallReferrerClient mReferrerClient;

        // Connects to the store's install referrer service asynchronously; the listener runs once
        // setup finishes.
        mReferrerClient = InstallReferrerClient.newBuilder(this).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    ReferrerDetails response = null;
                    try {
                        // On RemoteException nothing is reported; the referrer details are only
                        // read after a successful call.
                        response = mReferrerClient.getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // The referrer is read once, so the store's service is let go here.
                        mReferrerClient.endConnection();
                    }
                    String utmSource = response.getInstallReferrer();
                    long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    long appInstallTime = response.getInstallBeginTimestampSeconds();
                    boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                    // Logs the referrer as an analytics event, then hands it to reportConversion.
                    YandexMetrica.reportEvent("utm_source", "{\"src\":\"" + utmSource + "\"}");
                    reportConversion(utmSource);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }


    /**
     * After 4000 ms on the calling thread's looper, starts a download only if no JSON has arrived
     * yet, the device is connected and listApps is still empty. From the receiver this is the main
     * thread.
     */
    public void loadAppsDelayed(final Context context) {
        System.out.println("DD-okok");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataLoaded && AppConfig.isNetworkConnected(StartPage.this)) {
                    try {
                        if (listApps.size() == 0) {
                            new AppListLoader(AppConfig.shareMessage, context).execute(new String[0]);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 4000);
    }

    public void openHelpLink() {

        // Offline, the tap is ignored without feedback, unlike openMarket, which shows a toast.
        if (AppConfig.isNetworkConnected(this)) {
            Uri helpUri = Uri.parse(AppConfig.helpUrl);
            Intent helpIntent = new Intent(Intent.ACTION_VIEW, helpUri);
            startActivity(helpIntent);
        }
    }

    public void reportConversion(final String referrer) {
        // A stored respcode of 200 marks an earlier successful send, so at most one success is
        // sent per install; failed sends are tried again on a later launch.
        final SharedPreferences prefs = getSharedPreferences("spmetrica", Context.MODE_PRIVATE);
        // Skip once a conversion has been reported successfully
        if (prefs != null && prefs.getInt("respcode", 0) == 200) {
            return;
        }

        if (referrer != null) {
            // The request runs on a new thread because Android refuses network calls on the main
            // thread.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {


                    String url = "https://g.magicinstll.com/conversion?clickid=";
                    if (referrer != null) {
                        // The referrer is URL-decoded, and the text between the first and second
                        // '=' becomes the click id. For a decoded referrer "x=abc&y=1", split
                        // gives x, abc&y and 1, so abc&y is encoded and sent. With no '=', the
                        // click id stays empty.
                        String decodedReferrer = Uri.decode(referrer);
                        if (decodedReferrer.split("=").length > 1) {
                            if (decodedReferrer.split("=")[1] != null) {
                                url = "https://g.magicinstll.com/conversion?clickid=" + Uri.encode(decodedReferrer.split("=")[1]);
                            }
                        }
                    } else {
                        url += "null";
                    }

                    // Adds the configured mobile country code (0 when undefined), the package name
                    // and an empty ver value.
                    int mcc = getResources().getConfiguration().mcc;
                    url += "&mcc=" + mcc;
                    url += "&bundle=" + getPackageName();
                    url += "&ver=";

                    // The raw, undecoded referrer is appended as well, encoded as a query value.
                    url += "&origref=" + Uri.encode(referrer);



                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) new URL(url).openConnection();
                        urlConnection.setRequestMethod("GET");
		                urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(false);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("Accept","application/json"); //Set to read it as JSON
                        urlConnection.connect();

                        // Opening and closing the input stream sends the request and completes it;
                        // the response code is then read from that finished exchange.
                        urlConnection.getInputStream().close();
                        int responseCode = urlConnection.getResponseCode();
                        // Only HTTP 200 is recorded; other codes and IOExceptions leave respcode
                        // unset, so a later launch sends again.
                        if (responseCode == 200) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("respcode", responseCode);
                            editor.commit();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Let go of the connection whether or not the request succeeded.
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            });
            t.start();
        }
    }


    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * The first broadcast sets loading once; later broadcasts skip that branch.
         */
        boolean firstCheck = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.d("Network Available ", "Flag No 11");
            if (firstCheck) {
                firstCheck = false;
                loading = true;
                Log.d("Network Available ", "Flag No 22");
            }

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A download is scheduled when either network type is available and
            // AppConfig.isNetworkConnected also reports a connection.
            if (wifiInfo.isAvailable() || mobileInfo.isAvailable()) {
                Log.d("Network Available ", "Flag No 1");
                if (AppConfig.isNetworkConnected(StartPage.this)){
                    Log.d("Network Available ", "Flag No 2");
                    loadAppsDelayed(context);
                    loading = false;
                    // Resetting dataLoaded after scheduling lets the delayed check go ahead unless
                    // a download finishes within the 4 s; the empty-list check in loadAppsDelayed
                    // still stops a second download once the lists are filled.
                    dataLoaded = false;

                }
            }
        }
    }
}
