/*
 * Checks WrappedRuntimeException's helpers. lazySupplier calls its loader only on get, passing it
 * the given key, and wraps a checked failure together with the caller's Throwable. wrap puts an
 * Error inside a RuntimeErrorException held in the wrapper's exception field.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.function.Supplier;

import javax.management.RuntimeErrorException;

import org.junit.jupiter.api.Test;

class WrappedRuntimeExceptionTest {

    @Test
    void lazySupplierLoadsOnlyWhenAskedAndWrapsLoadFailures() {
        Throwable cause = new Throwable("caller");
        int[] calls = {0};
        Supplier<String> ok = WrappedRuntimeException.lazySupplier(key -> { calls[0]++; return "data:" + key; }, 7, cause);
        // No load has happened yet, since the loader is first called by get.
        assertEquals(0, calls[0]);
        assertEquals("data:7", ok.get());

        IOException failure = new IOException("gone");
        Supplier<String> bad = WrappedRuntimeException.lazySupplier(key -> { throw failure; }, 7, cause);
        WrappedRuntimeException wrapped = assertThrows(WrappedRuntimeException.class, bad::get);
        assertSame(failure, wrapped.exception);
        assertSame(cause, wrapped.cause);
    }

    @Test
    void wrapTurnsAnErrorIntoARuntimeErrorException() {
        Error error = new AssertionError("boom");
        // wrap returns a wider type, hence the cast. The Error is carried inside a
        // RuntimeErrorException, whose getTargetError gives back the same instance.
        WrappedRuntimeException wrapped = (WrappedRuntimeException) WrappedRuntimeException.wrap("m", error, new Throwable());
        assertSame(error, ((RuntimeErrorException) wrapped.exception).getTargetError());
    }
}
