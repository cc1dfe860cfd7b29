// Stand-in for CameraX (androidx.camera.core.ImageAnalysis): hands each frame's rotation to the
// analyzer, once when it is bound.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void bind(CameraSelector camera) {
        super.bind(camera);
        if (analyzer != null) {
            final ImageProxy frame = new ImageProxy(targetRotation);
            executor.execute(() -> analyzer.analyze(frame));
        }
    }

    public static final class Builder {
        private final ImageAnalysis analysis = new ImageAnalysis();

        public Builder setTargetResolution(Size size) { analysis.targetResolution = size; return this; }

        public Builder setTargetRotation(int rotation) { analysis.targetRotation = rotation; return this; }

        /**
         * Returns the same instance on each call, unlike CameraX, whose build creates a new use
         * case.
         */
        public ImageAnalysis build() { return analysis; }
    }
}
