// Stand-in for CameraX (androidx.camera.view.PreviewView): shows the stand-in camera's frame while
// a Preview is bound.
package androidx.camera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.CameraScene;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    /**
     * Paints each frame as the view's background bitmap, where CameraX's PreviewView draws into a
     * Surface.
     */
    private final Preview.SurfaceProvider surfaceProvider = (preview, camera, resolution) ->
            post(() -> setBackground(new BitmapDrawable(getResources(), CameraScene.frame(camera, resolution,
                    camera.getLensFacing() == androidx.camera.core.CameraSelector.LENS_FACING_FRONT))));

    public PreviewView(Context context) { super(context); }

    public PreviewView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Preview.SurfaceProvider getSurfaceProvider() { return surfaceProvider; }
}
