/*
 * Declares the controller contract for a zoomable, rotatable image: setting and reading scale,
 * rotation and the display matrix, wiring tap, drag, scale and matrix listeners, and turning zoom
 * on or off. Implementers share the default scale levels and zoom duration declared as constants.
 */
package destiny.photomixer.stickerview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

public interface ImageZoomer {
    /**
     * Interface fields are implicitly public static final, so these defaults are shared by every
     * implementer; the scale levels ascend from 1.0 through 1.75 to 3.0.
     */
    int zoomDuration = 200;
    float minScale = 1.0F;
    float midScale = 1.75F;
    float maxScale = 3.0F;

    void setOnPhotoTapListener(StickerView2.OnPhotoTapListener listener);

    void setOnViewTapListener(StickerView2.OnViewTapListener listener);

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);

    void setOnMatrixChangeListener(StickerView2.OnMatrixChangeListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    ImageZoomer getAttacher();

    /**
     * zoomTo takes only a scale and leaves the focal point to the implementation, while setScale
     * takes the focal coordinates explicitly.
     */
    void zoomTo(float scale, boolean animate);

    void setScaleType(ImageView.ScaleType scaleType);

    void setScale(float scale, float focalX, float focalY, boolean animate);

    void setDisplayMatrix(Matrix matrix);

    RectF getDisplayRect();

    void setZoomable(boolean zoomable);

    Bitmap getVisibleBitmap();

    void setAllowParentInterceptOnEdge(boolean allow);

    boolean setSuppMatrix(Matrix matrix);

    void scaleAround(float scaleFactor, float focusX, float focusY);

    ImageView.ScaleType getScaleType();

    float getRotation();

    void setRotationBy(float degrees);

    void setRotationTo(float degrees);

    void setZoomSpeed(float speed);

    void setOnScaleChangeListener(StickerView2.OnScaleChangeListener listener);

    void setOnViewDragListener(StickerView2.OnViewDragListener listener);

    float getMinimumScale();


    void setMinimumScale(float scale);

    float getMediumScale();


    void setMediumScale(float scale);

    void setMaximumScale(float scale);

    float getScale();

    void setDuration(int duration);

    boolean isZoomable();
}
