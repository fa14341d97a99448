/*
 * Builds the exception that a failed resource load completes with. The real cause is unwrapped
 * from a CompletionException and wrapped in a LoadException named after the resource, and an
 * earlier failure is attached as suppressed.
 */
package app.image;

import java.util.concurrent.CompletionException;

import unnamed.LoadException;

/**
 * Turns the failure of a resource's load into the exception that its future ends with.
 */
final class ImageMouseHandler {

    private ImageMouseHandler() {
    }

    /** The failure of {@code resource}'s load, with the failure of a load before it as suppressed. */
    static CompletionException wrapFailure(ImageResource resource, Throwable failure, Throwable before) {
        // Unwraps only one level, and only when a cause exists; any other throwable is used as it
        // is.
        final Throwable cause = failure instanceof CompletionException && failure.getCause() != null ? failure.getCause() : failure;
        final LoadException exception = new LoadException(String.valueOf(resource), cause);
        if (before != null) {
            exception.addSuppressed(before);
        }
        return new CompletionException(exception);
    }
}
