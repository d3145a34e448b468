/*
 * Drives the editor the way a user reaches it: StartPage is set up, its S0 button is clicked, and
 * the intent that click queued becomes the launch intent of a fresh Edit_Activity before every
 * test. Each action is followed by 100 ms of main-looper time so posted work runs before
 * assertions. Sticker state is read straight from StickerView's private stickers list by
 * reflection. Gestures are built as raw MotionEvents sent to the sticker view, all stamped from
 * one advancing clock t. Native graphics mode lets tests compare decoded resources and drawn
 * pixels exactly.
 */
package destiny.photomixer;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.destiny.photomixer.nearme.gamecenter.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import destiny.photomixer.splash.StartPage;
import destiny.photomixer.stickerview.*;
import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The editor opened from the start screen's S0 button: frames, stickers, the picked photo, text,
 * sticker handling and save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    Edit_Activity a;
    StickerView sv;
    EditText field;
    /**
     * Event time in ms for synthesized touches; touch adds 20 after each event, so a tap's down
     * and up are 20 ms apart and two taps in a row start 40 ms apart.
     */
    long t = 1000;

    @Before
    public void open() {
        StartPage s = Robolectric.buildActivity(StartPage.class).setup().get();
        // The click only queues the start intent in the shadow; nothing is launched until the next
        // line builds the activity from it.
        s.findViewById(com.bytedance.R.id.S0).performClick();
        // Building from the captured intent passes on whatever extras StartPage set, as they would
        // arrive on a device.
        a = Robolectric.buildActivity(Edit_Activity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        idle();
        sv = a.findViewById(R.id.Q5);
        field = a.findViewById(R.id.s0);
    }

    void idle() {
        // Moves the looper clock forward 100 ms, running every task due by then; anything posted
        // with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    List<Sticker> stickers() throws Exception {
        Field f = StickerView.class.getDeclaredField("stickers");
        f.setAccessible(true);
        // f.get returns the view's own list object, so callers always see its current contents.
        return (List<Sticker>) f.get(sv);
    }

    Sticker top() throws Exception {
        List<Sticker> l = stickers();
        // The tests treat the last entry as the newest sticker; an empty list throws
        // IndexOutOfBoundsException here.
        return l.get(l.size() - 1);
    }

    void pick(int button, int gallery, int pos) {
        click(button);
        AdapterView<?> g = a.findViewById(gallery);
        // Fails early if the button did not open the gallery, instead of clicking an item in a
        // hidden list.
        assertEquals(View.VISIBLE, g.getVisibility());
        // No child view is passed; position and id are both pos.
        g.performItemClick(null, pos, pos);
        idle();
    }

    View page(int page) {
        return ((FragmentPagerItemAdapter) ((CustomViewPager) a.findViewById(R.id.Sb)).getAdapter()).getPage(page).getView();
    }

    void page(int page, int item) {
        ((AdapterView<?>) page(page)).performItemClick(null, item, item);
    }

    void text(String s) {
        field.setText(s);
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        idle();
    }

    /**
     * xy holds x,y pairs, one per pointer, so touch(ACTION_MOVE, 1, 2, 3, 4) sends pointers 0 and
     * 1; an odd trailing value is dropped by the integer halving.
     */
    void touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            p[i].id = i;
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both t; meta state, buttons, device, edge flags, source and
        // flags are 0, and precision is 1 on both axes.
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        t += 20;
    }

    void tap(Sticker s) {
        // Uses the on-screen centre, so the touch follows the sticker after any earlier move or
        // scale.
        PointF at = s.getMappedCenter();
        touch(ACTION_DOWN, at.x, at.y);
        touch(ACTION_UP, at.x, at.y);
    }

    PointF drag(Sticker s, float x, float y) {
        PointF c = s.getMappedCenter();
        touch(ACTION_DOWN, c.x, c.y);
        touch(ACTION_MOVE, x, y);
        touch(ACTION_UP, x, y);
        // Returns the centre from before the drag, so callers can check whether the sticker moved.
        return c;
    }

    static Bitmap bitmap(Object d) {
        // Throws ClassCastException for any drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void tappedFrameBecomesBackground() {
        pick(R.id.a3, R.id.x2, 1);
        Bitmap frame = BitmapFactory.decodeResource(a.getResources(), AppConfig.frameResIds[1]);
        assertTrue(bitmap(((ImageView) a.findViewById(R.id.J2)).getDrawable()).sameAs(frame));
        // A second click on a3 closes the gallery it opened.
        click(R.id.a3);
        assertEquals(View.GONE, a.findViewById(R.id.x2).getVisibility());
    }

    @Test
    public void tappedStickerIsAddedInTheMiddle() throws Exception {
        pick(R.id.X0, R.id.w2, 2);
        Sticker s = top();
        assertEquals(1, stickers().size());
        assertTrue(bitmap(s.getDrawable()).sameAs(BitmapFactory.decodeResource(a.getResources(), AppConfig.stickerResIds[2])));
        // Only the x centre is asserted, against half the view width within 0.01.
        assertEquals(sv.getWidth() / 2f, s.getMappedCenter().x, 0.01);
        assertEquals(View.GONE, a.findViewById(R.id.w2).getVisibility());
    }

    @Test // LEGACY: NATIVE decodeFile needs --add-opens java.base/java.io
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void pickedPhotoIsCroppedAndAdded() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/7");
        // The shadow resolver answers this content URI with the PNG bytes when the editor opens
        // it.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(R.id.Z0);
        ShadowActivity sa = shadowOf(a);
        Intent pickIntent = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        sa.receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
        File temp = a.getFileStreamPath("temp_photo.jpg");
        // Byte equality shows the picked stream is copied to temp_photo.jpg unchanged, PNG bytes
        // and all, not re-encoded.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(temp.toPath()));
        Intent crop = sa.getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(temp.getPath(), crop.getStringExtra("image-path"));
        // Runs the real crop screen with the editor's intent and hands whatever result it set back
        // to the editor.
        CropImage c = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        sa.receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals(1, stickers().size());
        float[] k = top().getMappedCorners();
        // The test reads k[1] and k[5] as the sticker's top and bottom y, so the 300 by 800 photo
        // must span the view's height within 1 pixel.
        assertEquals(sv.getHeight(), k[5] - k[1], 1f);
    }

    @Test
    public void textPanelAddsEditsAndSkipsEmptyText() throws Exception {
        click(R.id.j1);
        CustomViewPager vp = a.findViewById(R.id.Sb);
        // Swipes right to left: down at x 300, moves at 250 through 50, then up at 0, each event
        // 10 ms after the last; downTime takes t before each increment.
        for (int x = 300; x > 0; x -= 50) {
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, x == 300 ? ACTION_DOWN : ACTION_MOVE, x, 50, 0));
        }
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_UP, 0, 50, 0));
        idle();
        assertEquals(1, vp.getCurrentItem());
        // Item 2 on page 2 and item 3 on page 1, checked below as COLORS[2] and font[3].
        page(2, 2);
        page(1, 3);
        text("Hello");
        TextSticker s = (TextSticker) top();
        assertEquals("Hello", s.getText());
        assertEquals(Fragment_Text.COLORS[2], s.getTextColor());
        // The sticker must hold the very Typeface object the cache returns for font[3].
        assertSame(TypefaceCache.getTypeface(a.font[3], a), s.getTypeface());
        assertEquals(View.GONE, a.findViewById(R.id.i6).getVisibility());
        click(R.id.j1);
        assertEquals("", field.getText().toString());
        text("");
        // Submitting empty text adds no sticker.
        assertEquals(1, stickers().size());
        tap(s);
        // Tapping an existing text sticker loads its text back into the field.
        assertEquals("Hello", field.getText().toString());
        text("Bye");
        // The sticker is edited in place: it is still the only entry, and it now holds the new
        // text.
        assertEquals(Arrays.asList(s), stickers());
        assertEquals("Bye", s.getText());
    }

    @Test
    public void textIsDrawnInTheChosenColour() throws Exception {
        click(R.id.j1);
        page(2, 2);
        text("HHH");
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        sv.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // An exact ARGB match needs at least one pixel fully inside a glyph, since anti-aliased
        // edges blend with the background.
        assertTrue(Arrays.stream(px).anyMatch(p -> p == Fragment_Text.COLORS[2]));
    }

    @Test
    public void backgroundTakesTheFieldsSize() throws Exception {
        // Page 3 is reached with setCurrentItem rather than a swipe; the first child of its first
        // child is clicked.
        click(R.id.j1);
        ((CustomViewPager) a.findViewById(R.id.Sb)).setCurrentItem(3);
        idle();
        ((ViewGroup) ((ViewGroup) page(3)).getChildAt(0)).getChildAt(0).performClick();
        text("Hi");
        assertEquals(field.getWidth(), top().getWidth());
        assertEquals(field.getHeight(), top().getHeight());
    }

    @Test
    public void doubleTapRemovesTextStickersOnly() throws Exception {
        pick(R.id.X0, R.id.w2, 0);
        Sticker image = top();
        tap(image);
        tap(image);
        click(R.id.j1);
        text("Hi");
        // The same double tap that left the image sticker in place removes the text sticker.
        tap(top());
        tap(top());
        assertEquals(Arrays.asList(image), stickers());
    }

    @Test
    public void fingersMoveAndScaleUnlessLocked() throws Exception {
        pick(R.id.X0, R.id.w2, 0);
        Sticker s = top();
        PointF c = s.getMappedCenter();
        drag(s, c.x + 30, c.y + 20);
        assertEquals(new PointF(c.x + 30, c.y + 20), s.getMappedCenter());
        // Dragging far past the left edge stops the centre at x 0.
        drag(s, -5000, c.y);
        assertEquals(0, s.getMappedCenter().x, 0.01);
        float w = s.getMappedCorners()[2] - s.getMappedCorners()[0];
        c = s.getMappedCenter();
        touch(ACTION_DOWN, c.x, c.y);
        // The second pointer goes down 10 pixels right of the first, with pointer index 1 packed
        // into the action's index bits.
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, c.x, c.y, c.x + 10, c.y);
        // Moving it to 20 pixels doubles the finger spread from 10 to 20, which the width
        // assertion expects as a scale of 2.
        touch(ACTION_MOVE, c.x, c.y, c.x + 20, c.y);
        touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, c.x, c.y, c.x + 20, c.y);
        touch(ACTION_UP, c.x, c.y);
        float[] k = s.getMappedCorners();
        assertEquals(2 * w, k[2] - k[0], 0.01);
        // Once the view is locked, the same pinch plus a shift of the first finger must leave all
        // eight corner values exactly unchanged.
        sv.setLocked(true);
        c = s.getMappedCenter();
        touch(ACTION_DOWN, c.x, c.y);
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, c.x, c.y, c.x + 10, c.y);
        touch(ACTION_MOVE, c.x + 5, c.y, c.x + 40, c.y);
        assertArrayEquals(k, s.getMappedCorners(), 0f);
    }

    @Test
    public void saveLocksWritesPictureAndOpensShare() throws Exception {
        pick(R.id.X0, R.id.w2, 0);
        click(R.id.R0);
        // Save leaves the editor locked, so this drag to 10,10 leaves the centre where it was.
        PointF c = drag(top(), 10, 10);
        assertEquals(c, top().getMappedCenter());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appTitle);
        File f = new File(AppConfig.imageFilePath);
        assertEquals(dir, f.getParentFile());
        // length is 0 for a missing file, so this also proves the file exists.
        assertTrue(f.length() > 0);
        assertEquals(Uri.fromFile(f), AppConfig.imageUri);
        assertEquals(Share_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedSaveStaysInTheEditorUnlocked() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appTitle);
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile()); // a file where the folder goes: nothing can be written
        pick(R.id.X0, R.id.w2, 0);
        while (shadowOf(a).getNextStartedActivity() != null) ; // the start screen's
        click(R.id.R0);
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        // The start screen's intents were drained above, so null here means the failed save
        // started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        PointF c = drag(top(), 10, 10);
        // The editor stayed unlocked, so this drag does move the sticker.
        assertNotEquals(c, top().getMappedCenter());
    }

    @Test
    public void backBroadcastsCloseAndFinishes() {
        a.onBackPressed();
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_CLOSE".equals(i.getAction())));
        assertTrue(a.isFinishing());
    }
}
