package destiny.photomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.destiny.photomixer.nearme.gamecenter.R;

/**
 * Static state shared by the screens. cachedBitmap being null decides whether imageFilePath or
 * imagePath names the current image. Share_Activity resets it when destroyed.
 */
public class AppConfig {
    public static String shareMessage       = "";
    public static String helpUrl            = "https://docs.example/document/edit#";
    public static String appTitle           = "Photo Mixer";
    public static String shareText          = "";
    public static String shareSubject       = "";
    public static String imageFilePath;
    public static Bitmap cachedBitmap;
    public static Uri imageUri;
    protected static String imagePath;

    /**
     * Same rule as Share_Activity.isNetworkAvailable: true when connected or connecting, false
     * when there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    /**
     * Array order is the grid order. FrameAdapter uses the position as the index, so reordering
     * changes which frame a position picks.
     */
    public static int[] frameResIds     = new int[]{
            R.drawable.u2, R.drawable.m2,
            R.drawable.n2, R.drawable.l2, R.drawable.i2, R.drawable.o2,
            R.drawable.p2, R.drawable.q2, R.drawable.s2, R.drawable.t2,
            R.drawable.c2, R.drawable.P1, R.drawable.a2, R.drawable.F1,
            R.drawable.d2, R.drawable.e2, R.drawable.f2, R.drawable.g2,
            R.drawable.T1,
            R.drawable.h2, R.drawable.G1, R.drawable.H1, R.drawable.I1, R.drawable.O1, R.drawable.Q1,
            R.drawable.R1, R.drawable.S1, R.drawable.U1, R.drawable.V1, R.drawable.W1, R.drawable.X1,
            R.drawable.Y1, R.drawable.Z1, R.drawable.b2, R.drawable.J1, R.drawable.K1, R.drawable.L1, R.drawable.N1};

    /**
     * Position order for StickerAdapter. An index outside 0 to length-1 throws in getView.
     */
    public static int[] stickerResIds   = new int[]{
            R.drawable.M4, R.drawable.X4, R.drawable.g5, R.drawable.h5, R.drawable.i5, R.drawable.j5,
            R.drawable.k5, R.drawable.l5, R.drawable.m5, R.drawable.N4, R.drawable.O4, R.drawable.P4,
            R.drawable.Q4, R.drawable.R4, R.drawable.S4, R.drawable.T4, R.drawable.U4, R.drawable.V4,
            R.drawable.W4, R.drawable.Y4, R.drawable.Z4, R.drawable.a5, R.drawable.b5, R.drawable.c5,
            R.drawable.d5, R.drawable.e5, R.drawable.f5};
}
