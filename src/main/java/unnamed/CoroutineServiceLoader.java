/*
 * Each method builds a new one-element iterator over a hard-coded Android implementation and turns
 * any construction failure into ServiceConfigurationError, the error ServiceLoader uses.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/*
 * Supplies fixed service instances in place of ServiceLoader lookups.
 */
public final class CoroutineServiceLoader {

	public static Iterator loadMainDispatcherFactories() {
		try {
			// A new factory is constructed on every call, so callers never share an instance.
			return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
		} catch(Throwable t) {
			// Catching Throwable also wraps Errors thrown during construction, keeping message and
			// cause.
			throw new ServiceConfigurationError(t.getMessage(), t);
		}
	}
	
	public static Iterator loadExceptionHandlers() {
		try {
			return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
		} catch(Throwable t) {
			throw new ServiceConfigurationError(t.getMessage(), t);
		}
	}
	
}
