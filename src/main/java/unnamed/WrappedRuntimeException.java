/*
 * Wraps a throwable together with a message and a separate cause into one unchecked exception that
 * can log itself. wrap picks a constructor by the throwable's kind: Errors become
 * RuntimeErrorException, Exceptions are stored as they are, and any other Throwable goes inside an
 * UnsupportedOperationException. lazySupplier defers a loader call and turns its checked failures
 * into such wrappers. log reports cancellations briefly at info level and everything else in
 * detail at error level.
 */
package unnamed;

import annotations.NotNull;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

/**
 * Contains an exception or error, together with a message and a cause, as a RuntimeException.
 */
public class WrappedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 5323222760649590505L;
    
    /**
     * Separate from Throwable's own cause: super() is called with no cause and initCause is never
     * called here, so getCause() returns null.
     */
    @NotNull public final Throwable cause;
    @NotNull public final Exception exception;
    /**
     * getMessage is not overridden here, so this text reaches callers only through log.
     */
    @NotNull private final String message;
    
    WrappedRuntimeException(@NotNull String message, @NotNull Throwable cause, @NotNull Exception exception) {
        super();
        // Each argument is checked for null, so a NullPointerException is thrown before the
        // instance can be used.
        this.exception = Objects.requireNonNull(exception);
        this.cause = Objects.requireNonNull(cause);
        this.message = Objects.requireNonNull(message);
    }
    
    WrappedRuntimeException(@NotNull String message, @NotNull Throwable cause, @NotNull Error error) {
        // The Error becomes the RuntimeErrorException's target, and the Error's own message
        // becomes that exception's message.
        this(message, cause, new RuntimeErrorException(error, error.getMessage()));
    }
    
    /**
     * Wraps an exception.
     * @throws NullPointerException if message or cause is {@code null}
     */
    public static RuntimeException wrap(@NotNull String message, Throwable throwable, @NotNull Throwable cause) {
        // Example: an OutOfMemoryError takes the Error branch and an IOException the Exception
        // branch. A null throwable matches neither instanceof test, so it lands in the last branch
        // as a null cause inside the UnsupportedOperationException.
        if (throwable instanceof Error) {
            return new WrappedRuntimeException(message, cause, (Error) throwable);
        } else if (throwable instanceof Exception) {
            return new WrappedRuntimeException(message, cause, (Exception) throwable);
        } else {
            return new WrappedRuntimeException(message, cause, new UnsupportedOperationException(messages[5], throwable));
        }
    }
    
    public static <TKey,TData> Supplier<TData> lazySupplier(final @NotNull ResourceLoader2<TKey,TData> loader, final TKey key, final Throwable cause) {
        // Nothing loads until get is called, and each get runs loader.load again with no caching.
        return () -> {
            try {
                return loader.load(key);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag so callers can still see it; the supplier then
                // yields null instead of throwing.
                Thread.currentThread().interrupt();
                return null;
            } catch (ExecutionException | IOException ex) {
                final String resourceLoaderName = loader.toString();
                // A null key throws NullPointerException here instead of a wrapper. Unchecked
                // exceptions from load pass through unwrapped.
                final String keyName = key.toString();
                throw WrappedRuntimeException.wrap(resourceLoaderName + messages[2] + keyName, ex, cause);
            }
        };
    }
    
    public void log(final @NotNull Logger logger) {
        // Cancelled results log only the message at info level. Any other result logs a header,
        // the message, the exception and the cause's stack trace at error level.
        if (isCancelled()) logger.info(messages[4], message);
        else {
            logger.error(messages[0]);
            logger.error(messages[1], message);
            logger.error(messages[7], exception);
            logger.error(messages[3], Log.stackTrace(cause,messages[6]));
        }
    }
    
    private boolean isCancelled() {
        // Looks one level deep: a CancellationException counts when it is the exception itself or
        // its immediate cause, and not when it sits further down the chain.
        return exception instanceof CancellationException || exception.getCause() instanceof CancellationException;
    }
    
    private static final String[] messages;
    // Decodes the message table from its two encoded sources.
    static
    {
        // Entries are unpacked as in the other tables. The first length comes from firstLengths,
        // and each later length is the char after the previous entry. Chars are XORed with the
        // seed and masks[n % 7], and an empty source fills every slot with an empty string.
        final String[] decoded = new String[8];
        final String[] sources = {"", ""};
        final int[] firstLengths = {37, 31};
        final int[] seeds = {58, 45};
        final int[] masks = {112, 2, 95, 4, 64, 42, 64};
        int count = 0;
        for (int source = 0; source < sources.length; source++)
        {
            final String encoded = sources[source];
            int start = 0;
            int length = firstLengths[source];
            for (;;)
            {
                if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
                final char[] chars = encoded.substring(start, start + length).toCharArray();
                int n = 0;
                do
                {
                    chars[n] = (char) (chars[n] ^ (seeds[source] ^ masks[n % 7]));
                    n++;
                }
                while (n < chars.length);
                decoded[count++] = new String(chars).intern();
                final int end = start + length;
                if (end >= encoded.length()) break;
                length = encoded.charAt(end);
                start = end + 1;
            }
        }
        messages = decoded;
    }
}
