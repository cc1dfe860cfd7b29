// Stand-in for CameraX (androidx.camera.core.Preview): hands the stand-in camera's frame to the
// surface provider (a PreviewView) while bound.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onFrame(Preview preview, CameraSelector camera, Size resolution);
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (provider != null && boundCamera != null) provider.onFrame(this, boundCamera, targetResolution);
    }

    @Override
    public void bind(CameraSelector camera) {
        super.bind(camera);
        if (surfaceProvider != null) surfaceProvider.onFrame(this, camera, targetResolution);
    }

    public static final class Builder {
        private final Preview preview = new Preview();

        public Builder setTargetRotation(int rotation) { preview.targetRotation = rotation; return this; }

        public Builder setTargetResolution(Size size) { preview.targetResolution = size; return this; }

        /**
         * Hands back the same Preview on every call, unlike CameraX, whose build() makes a new
         * one.
         */
        public Preview build() { return preview; }
    }
}
