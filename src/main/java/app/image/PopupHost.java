/*
 * Holds the future of an asset while its fetch runs, so callers can wait on it or chain to it.
 */
package app.image;

import java.util.concurrent.CompletableFuture;

/**
 * A fetch under way: the future of its asset.
 */
final class PopupHost {

    final CompletableFuture<Asset> future;

    PopupHost(CompletableFuture<Asset> future) {
        this.future = future;
    }
}
