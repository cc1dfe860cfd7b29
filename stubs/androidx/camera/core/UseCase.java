// Stand-in for CameraX (androidx.camera.core.UseCase): what a use case holds once it is bound to
// the stand-in camera.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    CameraSelector boundCamera;
    Size targetResolution;
    int targetRotation;

    public int getTargetRotation() { return targetRotation; }

    public void bind(CameraSelector camera) { boundCamera = camera; }

    public void unbind() { boundCamera = null; }

    public CameraSelector getBoundCamera() { return boundCamera; }
}
