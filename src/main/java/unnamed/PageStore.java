/*
 * A single shared store of tree nodes, together with the PageCache objects that must follow it.
 * Adding or removing a node changes the store first and then calls refresh on every registered
 * cache, in registration order. close does the same only when notify is true, and only for items
 * that are AddNotification nodes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The session's page store: the nodes that the tool panels list, and the caches that follow it. */
public final class PageStore {

	private static final PageStore instance = new PageStore();

	private final TreeNodeList store = new TreeNodeList();
	private final List<PageCache> caches = new ArrayList<>();

	private PageStore() {
	}

	public static PageStore getInstance() {
		return instance;
	}

	public TreeNodeList getStore() {
		return store;
	}

	/** Keeps {@code cache} in line with the store from now on. */
	public void register(PageCache cache) {
		// A cache registered twice is refreshed twice on every change, and nothing here removes a
		// cache once it is registered.
		caches.add(cache);
	}

	/** Adds a node to the store; the caches take it up. */
	public void add(AddNotification node) {
		store.add(node);
		caches.forEach(PageCache::refresh);
	}

	/** Closes {@code item}: it leaves the store ({@code notify}: the caches follow). */
	public void close(SceneItem item, boolean notify) {
		// Any other kind of SceneItem is left alone, and no cache is refreshed.
		if (item instanceof AddNotification node) {
			store.remove(node);
			if (notify) {
				caches.forEach(PageCache::refresh);
			}
		}
	}

	public void remove(AddNotification node) {
		store.remove(node);
		caches.forEach(PageCache::refresh);
	}
}
