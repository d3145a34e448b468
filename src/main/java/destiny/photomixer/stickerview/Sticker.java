package destiny.photomixer.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * Something StickerView draws and moves: its own width and height, placed on the view by matrix.
 */
public abstract class Sticker {

    protected Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable drawable);

    public abstract int getWidth();

    public abstract int getHeight();

    public void release() {
    }

    /** The four corners under the matrix: x and y of top-left, top-right, bottom-right, bottom-left. */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    /** Where the centre lies under the matrix. */
    public PointF getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /** Whether the view point (x, y) is on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
