/*
 * Renders a Drawable as a sticker, drawing it at its intrinsic size under the sticker's transform
 * matrix.
 */
package destiny.photomixer.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a {@link Drawable} as a sticker.
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;
    private Rect bounds;

    public DrawableSticker(Drawable drawable) {
        // The drawable must be assigned before bounds is built, since getWidth and getHeight read
        // its intrinsic size.
        this.drawable = drawable;
        matrix = new Matrix();
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring the canvas keeps the sticker matrix from leaking into whatever is
        // drawn afterwards.
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        // Android returns -1 here for drawables with no intrinsic size, such as plain color
        // drawables.
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }
}
