/*
 * Stand-in for the crop library's activity (not served): it shows no crop frame. It reads the
 * picture at "image-path", writes it back there (scaled down to the screen when "scale" is true)
 * and finishes with RESULT_OK and the same "image-path"; RESULT_CANCELED when it can't be decoded.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image-path");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Extras such as aspectX, aspectY, outputX and outputY are ignored here, while the real
        // activity crops to them.
        if (getIntent().getBooleanExtra("scale", false)) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            float f = Math.min(1f, Math.min(screen.widthPixels / (float) bitmap.getWidth(),
                    screen.heightPixels / (float) bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                    Math.max(1, Math.round(bitmap.getHeight() * f)), true);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        finish();
    }
}
