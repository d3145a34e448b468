/*
 * Covers the share screen, the saved-creations list and the rating dialogs by writing real image
 * files into the app-titled Pictures folder and opening activities through Robolectric. The nested
 * MediaStore provider answers the media authority: queries return rows for the paths a test lists,
 * and deletes are recorded for later assertions. Before each test the provider is registered
 * again, and its static lists and AppConfig's static image fields are cleared, so nothing one test
 * leaves behind reaches the next. The mypref preferences are where the assertions find the visit
 * counter and the rating choice.
 */
package destiny.photomixer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.*;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.destiny.photomixer.nearme.gamecenter.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ShareCreationsTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("mypref", 0);

    /** The phone's media store: images rows (id = index + 1) for the paths in images; deletes are noted. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test methods share the same
         * lists.
         */
        static List<String> images = new ArrayList<>(), deleted = new ArrayList<>();
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Columns come from the caller's projection but each row has three values, so a
            // projection of another length makes addRow throw IllegalArgumentException.
            MatrixCursor c = new MatrixCursor(p);
            // A path gets a row only when the URI has an images segment and the selection args
            // contain it; paths at index 0 and 1 get ids 1 and 2.
            for (int i = 0; i < images.size(); i++)
                if (u.getPathSegments().contains("images") && asList(a).contains(images.get(i)))
                    c.addRow(new Object[] {i + 1, images.get(i), "title"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) {
            // Records the URI, plus a space and the first selection arg when there are any, and
            // always reports 0 rows deleted.
            deleted.add(u + (a == null ? "" : " " + a[0]));
            return 0;
        }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        Robolectric.setupContentProvider(MediaStore.class, "media");
        MediaStore.images.clear();
        MediaStore.deleted.clear();
        // AppConfig's image fields are static and would otherwise carry one test's saved path into
        // the next.
        AppConfig.cachedBitmap = null;
        AppConfig.imageFilePath = null;
        AppConfig.imagePath = null;
    }

    private File save(String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appTitle);
        dir.mkdirs();
        File f = new File(dir, name);
        // The format is everything after the first two characters, so a.png gives png and b.jpg
        // gives jpg; names must be one letter and a dot.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), name.substring(2), f);
        return f;
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        // 500 ms of looper time lets delayed work posted during setup run before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    private Share_Activity share(File f) {
        // With a null intent, Share_Activity has only AppConfig.imageFilePath to go on.
        AppConfig.imageFilePath = f == null ? null : f.getPath();
        return open(Share_Activity.class, null);
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Null when the click started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void shareSendsTheSavedImage() throws Exception {
        File f = save("a.png");
        Share_Activity a = share(f);
        assertEquals(f.getPath(), text(a.getWindow().getDecorView(), R.id.q6));
        Intent c = click(a, R.id.N2);
        assertEquals("Share image using", c.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the ACTION_SEND intent, and that inner intent carries the file URI as
        // its stream.
        Intent i = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(Uri.fromFile(f), i.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutImageSaysNotLoaded() {
        Share_Activity a = share(null);
        assertNull(click(a, R.id.N2));
        assertEquals("Image Not Loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialAppsNotInstalled() throws Exception {
        Share_Activity a = share(save("a.png"));
        String[] names = {"Facebook", "Twitter", "Instagram"};
        int[] ids = {R.id.K2, R.id.P2, R.id.M2};
        // Robolectric's package manager has none of these apps installed, so each of the three
        // buttons ends in its own not-installed toast.
        for (int n = 0; n < 3; n++) {
            assertNull(click(a, ids[n]));
            assertEquals(names[n] + " is not installed...", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void facebookStartsItsShareActivity() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        ComponentName other = new ComponentName("com.app", "com.app.Send");
        ComponentName fb = new ComponentName("com.facebook.katana", "com.facebook.composer.ShareAlias");
        // Both components accept image sends; the assertion expects fb to be chosen over the
        // other.
        for (ComponentName c : new ComponentName[] {fb, other}) {
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, filter);
        }
        File f = save("a.png");
        Intent i = click(share(f), R.id.K2);
        assertEquals(fb, i.getComponent());
        assertEquals(Uri.fromFile(f), i.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myCreationOpensCreationsAndCloseFinishes() throws Exception {
        Share_Activity a = share(save("a.png"));
        assertEquals(MyCreationActivity.class.getName(), click(a, R.id.Q2).getComponent().getClassName());
        assertTrue(a.isFinishing());
        a = share(save("a.png"));
        // A fresh share screen is used because the first one is finishing; L2 finishes it without
        // starting anything.
        assertNull(click(a, R.id.L2));
        assertTrue(a.isFinishing());
    }

    @Test
    public void visitCounterCountsUpThenClears() throws Exception {
        File f = save("a.png");
        // With Counter_Later_Now at 5 and iii at 3, the first visit raises iii to 4 and the next
        // one empties the whole preference file.
        prefs.edit().putInt("Counter_Later_Now", 5).putInt("iii", 3).commit();
        share(f);
        assertEquals(4, prefs.getInt("iii", 0));
        share(f);
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void creationsListAndDelete() throws Exception {
        File a = save("a.png"), b = save("b.jpg");
        // The list view is the content frame's first child; rows follow the files, a.png then
        // b.jpg.
        ListView l = (ListView) ((android.view.ViewGroup) open(MyCreationActivity.class, null).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("a.png", text(l.getChildAt(0), R.id.v6));
        assertEquals("b.jpg", text(l.getChildAt(1), R.id.v6));
        l.getChildAt(0).findViewById(R.id.L1).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Delete ?", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(a.exists());
        l.getChildAt(0).findViewById(R.id.L1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the deletion finish before the file, the toast and the list are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, l.getChildCount());
        assertEquals("b.jpg", text(l.getChildAt(0), R.id.v6));
    }

    @Test
    public void deleteFilesRemovesTheImagesRowsOfThePaths() throws Exception {
        File a = save("a.png");
        MediaStore.images.add(a.getPath());
        new ImageAdapter(app, R.layout.l0, new ArrayList<>()).deleteFiles(new String[] {a.getPath()}, app);
        // a is images index 0, so its media row id is 1; a second delete on the files table names
        // its canonical path.
        assertTrue(MediaStore.deleted.contains("content://media/external/images/media/1"));
        assertTrue(MediaStore.deleted.contains("content://media/external/file " + a.getCanonicalPath()));
    }

    @Test
    public void tappingAnImageOpensShareOnIt() throws Exception {
        save("a.png");
        File b = save("b.jpg");
        MyCreationActivity m = open(MyCreationActivity.class, null);
        ListView l = (ListView) ((android.view.ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 is b.jpg; the intent this starts is fed straight into a new Share_Activity.
        l.performItemClick(l.getChildAt(1), 1, 1);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), i.getComponent().getClassName());
        Share_Activity s = open(Share_Activity.class, i);
        assertEquals(b.getPath(), text(s.getWindow().getDecorView(), R.id.q6));
        assertEquals(Uri.fromFile(b), click(s, R.id.N2).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ratingDialogUntilRated() throws Exception {
        File f = save("a.png");
        share(f);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.z4).performClick();
        // z4 only closes the dialog, so the next visit shows it again.
        assertFalse(d.isShowing());
        Share_Activity a = share(f);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.A4).performClick();
        assertFalse(d.isShowing());
        // A4 stores 5 in Counter_Later_Now and opens the store details page for the app's own
        // package.
        assertEquals(5, prefs.getInt("Counter_Later_Now", 0));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        share(f);
        // No new dialog appears on the third visit, so the latest one is still the dialog
        // dismissed above.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitScreenRatingDialog() {
        open(destiny.photomixer.splash.Exit_Activity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.T1).performClick();
        assertFalse(d.isShowing());
        Activity a = open(destiny.photomixer.splash.Exit_Activity.class, null);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.A4).performClick();
        assertEquals(5, prefs.getInt("Counter_Later_Now", 0));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        open(destiny.photomixer.splash.Exit_Activity.class, null);
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
