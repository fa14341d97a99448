/*
 * Loads the asset behind an image resource asynchronously on ResourceCache's executor. The
 * resource's match id selects either a file source or inline bytes. Unless streaming is wanted,
 * the bytes are read fully into memory before the future completes. The future is handed back
 * wrapped in a PopupHost.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import unnamed.InlineData;
import unnamed.Item;

/**
 * Fetches the asset of an image resource on the caches' threads, from where its match points.
 */
final class BundleFetcher {

    private BundleFetcher() {
    }

    /** Starts fetching {@code resource}'s asset; a streamed one is read when it is opened, another at once. */
    static PopupHost submit(ImageResource resource, boolean streamed) {
        return new PopupHost(CompletableFuture.supplyAsync(() -> {
            final Asset asset = open(resource.getMatch());
            try {
                // A streamed asset defers reading until it is opened. Otherwise the future
                // completes with an in-memory copy, and read failures become the future's
                // exception.
                return streamed ? asset : read(asset);
            } catch (IOException e) {
                // CompletionException carries the checked IOException out of the supplier, which
                // cannot throw checked exceptions.
                throw new CompletionException(e);
            }
        }, ResourceCache.executor));
    }

    private static Asset open(MatchResult<?> match) {
        final Object id = match.getId();
        if (id instanceof FileSource file) {
            return new FileInputSource(file);
        }
        if (id instanceof InlineData data) {
            return bytes(data.getBytes());
        }
        // Any other kind of id fails the future, with the match's text as the message.
        throw new CompletionException(new IOException(String.valueOf(match)));
    }

    private static Asset read(Asset asset) throws IOException {
        try (InputStream in = asset.open()) {
            // A null stream from open is treated as a failure rather than as an empty asset.
            if (in == null) {
                throw new IOException(String.valueOf(asset));
            }
            return bytes(in.readAllBytes());
        }
    }

    /**
     * Each openStream returns a fresh stream over the same array, so the asset can be read any
     * number of times. Its item is always null, so its name is "null".
     */
    private static Asset bytes(byte[] data) {
        return new Asset() {
            @Override
            public InputStream openStream() {
                return new ByteArrayInputStream(data);
            }

            @Override
            public Item getMetadata() {
                return null;
            }
        };
    }
}
