/*
 * A single-method contract, one load call per key, which may block and may fail with interruption,
 * execution or I/O errors.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Loads the data kept under a key (the generic loader that
 * {@link WrappedRuntimeException#lazySupplier} takes).
 */
public interface ResourceLoader2<TKey, TData> {

	TData load(TKey key) throws InterruptedException, ExecutionException, IOException;
}
