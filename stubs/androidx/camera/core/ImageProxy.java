// Stand-in for CameraX (androidx.camera.core.ImageProxy): a frame's rotation.
package androidx.camera.core;

/**
 * A final class here, while CameraX's ImageProxy is an interface.
 */
public final class ImageProxy {
    public static final class ImageInfo {
        private final int rotationDegrees;

        ImageInfo(int rotationDegrees) { this.rotationDegrees = rotationDegrees; }

        public int getRotationDegrees() { return rotationDegrees; }
    }

    private final ImageInfo imageInfo;

    ImageProxy(int rotation) { imageInfo = new ImageInfo(rotation * 90); }

    public ImageInfo getImageInfo() { return imageInfo; }
}
