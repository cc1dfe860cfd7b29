// Stand-in for CameraX (androidx.camera.core.ImageCapture): a capture writes the stand-in camera's
// scene as a JPEG to the requested file, on the given executor, at the target resolution, mirrored
// when the metadata says so, and reports it through the callback. Nothing bound is an error.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    public void setTargetRotation(int rotation) { this.targetRotation = rotation; }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        final CameraSelector camera = boundCamera;
        final Size resolution = targetResolution;
        executor.execute(() -> {
            if (camera == null) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED, "Not bound to a valid Camera", null));
                return;
            }
            Bitmap frame = CameraScene.frame(camera, resolution, options.metadata.isReversedHorizontal());
            try (OutputStream out = new FileOutputStream(options.file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_FILE_IO, "Failed to write " + options.file, e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) { this.savedUri = savedUri; }

        public Uri getSavedUri() { return savedUri; }
    }

    public static final class Metadata {
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() { return reversedHorizontal; }

        public void setReversedHorizontal(boolean reversed) { reversedHorizontal = reversed; }
    }

    public static final class OutputFileOptions {
        final File file;
        final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) { this.file = file; }

            public Builder setMetadata(Metadata metadata) { this.metadata = metadata; return this; }

            public OutputFileOptions build() { return new OutputFileOptions(file, metadata); }
        }
    }

    public static final class Builder {
        private final ImageCapture capture = new ImageCapture();

        /**
         * Both setters ignore their argument in this stub, unlike CameraX, where the capture mode
         * trades quality against latency and the flash mode controls the flash when capturing.
         */
        public Builder setCaptureMode(int mode) { return this; }

        public Builder setFlashMode(int mode) { return this; }

        public Builder setTargetRotation(int rotation) { capture.targetRotation = rotation; return this; }

        public Builder setTargetResolution(Size size) { capture.targetResolution = size; return this; }

        /**
         * Returns the same instance on each call, unlike CameraX, which builds a new use case
         * every time.
         */
        public ImageCapture build() { return capture; }
    }
}
