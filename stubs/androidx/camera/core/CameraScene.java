// Stand-in for the camera sensor behind CameraX: the scene that the stand-in camera sees. The
// system property camera.scene names an image file to use as the scene; without it the scene is a
// plain frame that differs between the front and back lens.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Size;

public final class CameraScene {
    private CameraScene() {}

    public static Bitmap frame(CameraSelector camera, Size resolution, boolean mirrored) {
        int w = resolution != null ? resolution.getWidth() : 480;
        int h = resolution != null ? resolution.getHeight() : 640;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        String scene = System.getProperty("camera.scene");
        Bitmap source = scene != null ? BitmapFactory.decodeFile(scene) : null;
        if (source != null) {
            canvas.drawBitmap(source, null, new android.graphics.Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            boolean front = camera.getLensFacing() == CameraSelector.LENS_FACING_FRONT;
            canvas.drawColor(front ? Color.rgb(250, 214, 165) : Color.rgb(120, 170, 210));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(front ? Color.rgb(200, 80, 90) : Color.rgb(40, 90, 60));
            canvas.drawRect(0, h * 0.6f, w / 3f, h, paint);
        }
        if (!mirrored) return out;
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        return Bitmap.createBitmap(out, 0, 0, w, h, m, false);
    }
}
