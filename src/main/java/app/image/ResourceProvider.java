/*
 * A cache entry for resource assets: subclasses say where the bytes are and how to wait for a
 * load. getContent waits directly rather than going through the shared load future, and setAsset
 * stores a value through the base class and then notifies onLoaded.
 */
package app.image;

import java.io.IOException;

import unnamed.LoadException;
import unnamed.Log;

/**
 * A cache entry whose value is a resource's asset, read from where its match points.
 */
public abstract class ResourceProvider<T> extends Flags<T> {

    protected ResourceProvider(Class<T> type, ResourceCache cache) {
        super(type, cache);
    }

    /** Where the resource's bytes are. */
    public abstract MatchResult<?> getMatch();

    /** Waits for the asset of the load numbered {@code token}. */
    protected abstract T awaitAsset(int token) throws IOException, LoadException;

    /** True when the resource is read through another one. */
    public abstract boolean isIndirect(boolean fromScheduler);

    /** The spec of an image read from this resource. */
    @Override
    public TextureSpec<Object> getKey() {
        // Builds a new spec on each call, wrapping this provider as a GENERIC source; since
        // TextureSpec compares content with equals, equal keys need equal providers.
        return new TextureSpec<>(SourceKind.GENERIC, this);
    }

    /** The asset, waited for; null (and logged) when it cannot be had. */
    @Override
    public T getContent() {
        try {
            // Each call asks IdGenerator for a new token, which the cast narrows to int.
            return awaitAsset((int) IdGenerator.nextId());
        } catch (IOException | LoadException e) {
            Log.logger.warn(Log.stackTrace(e, String.valueOf(this)));
            return null;
        }
    }

    protected T getAsset() {
        return peekValue();
    }

    protected void setAsset(T asset) {
        setImage(asset);
        // onLoaded runs only for a non-null asset; a null asset still clears the stored value.
        if (asset != null) {
            onLoaded(asset);
        }
    }

    /** Called once the asset is loaded. */
    protected void onLoaded(T asset) {
    }
}
