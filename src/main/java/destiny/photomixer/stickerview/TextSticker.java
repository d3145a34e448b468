package destiny.photomixer.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.destiny.photomixer.nearme.gamecenter.R;

/**
 * A sticker of text laid out over its drawable (R.drawable.C5 until setDrawable), which is
 * stretched over the whole sticker. resizeText picks the text size.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final float minTextSize;
    private final float maxTextSize;
    private Drawable drawable;
    private String text = "";
    private StaticLayout layout;

    public TextSticker(Context context) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics());
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(maxTextSize);
        setDrawable(ContextCompat.getDrawable(context, R.drawable.C5));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        if (layout == null) {
            layout = layoutFor(textPaint.getTextSize());
        }
        // The text block is centred vertically.
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        bounds.set(0, 0, getWidth(), getHeight());
        layout = null;
    }

    @Override
    public int getWidth() {
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    /** Sets the colour with its own alpha; a later setAlpha changes only the alpha. */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        layout = null;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
        layout = null;
    }

    /** The text's alpha, 0 to 255. */
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        layout = null;
    }

    public int getAlpha() {
        return textPaint.getAlpha();
    }

    /**
     * Sets the largest text size from the maximum down to the minimum whose layout fits inside the
     * sticker; the minimum when none fits.
     */
    public void resizeText() {
        float low = minTextSize;
        float high = maxTextSize;
        if (fits(high)) {
            low = high;
        }
        // Binary search to half a pixel: fits(low) holds or low is the minimum.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2f;
            if (fits(mid)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        textPaint.setTextSize(low);
        layout = layoutFor(low);
    }

    private boolean fits(float size) {
        StaticLayout candidate = layoutFor(size);
        if (candidate.getHeight() > getHeight()) {
            return false;
        }
        for (int line = 0; line < candidate.getLineCount(); line++) {
            // A word too long for the width is broken mid-word; that does not fit either.
            int end = candidate.getLineEnd(line);
            if (end > 0 && end < text.length() && !Character.isWhitespace(text.charAt(end - 1))
                    && !Character.isWhitespace(text.charAt(end))) {
                return false;
            }
        }
        return true;
    }

    /** The layout draws with a copy of the paint, so every paint change drops it. */
    private StaticLayout layoutFor(float size) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(size);
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, getWidth())
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
    }
}
