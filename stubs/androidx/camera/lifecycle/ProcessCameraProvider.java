// Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider): binds use cases to the
// stand-in camera until they are unbound or the owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    /**
     * A plain holder, not the ListenableFuture CameraX returns, so it has no cancel or isDone.
     */
    public static Future getInstance(Context context) {
        return new Future(INSTANCE);
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector camera, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalStateException("Not bound to a valid Camera: the owner is destroyed");
        }
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            useCase.bind(camera);
            bound.add(useCase);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Destroying any bound owner unbinds every use case, not only that owner's as in
            // CameraX.
            if (event == Lifecycle.Event.ON_DESTROY) unbindAll();
        });
    }

    public void unbindAll() {
        for (UseCase useCase : bound) useCase.unbind();
        bound.clear();
    }

    /** The provider, ready at once: listeners run on their executor. */
    public static final class Future {
        private final ProcessCameraProvider provider;

        Future(ProcessCameraProvider provider) { this.provider = provider; }

        public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }

        public ProcessCameraProvider get() { return provider; }
    }
}
