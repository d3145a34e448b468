package destiny.photomixer.stickerview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * The listeners that an ImageZoomer reports to.
 */
public final class StickerView2 {

    private StickerView2() {
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnMatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    public interface OnViewDragListener {
        void onDrag(float dx, float dy);
    }
}
