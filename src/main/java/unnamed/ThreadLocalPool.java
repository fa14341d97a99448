package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class ThreadLocalPool<T> {

    	/**
	 * List of instances registered.
	 */
	@NotNull
	protected final List<T> instances = Collections.synchronizedList(new ArrayList());

	/**
	 * Instance of the current thread, created on first access.
	 */
	@NotNull
	protected final ThreadLocal<T> localInstances;

	ThreadLocalPool(final Supplier<? extends T> instanceProducer) {
		final Supplier<? extends T> checkedProducer = Objects.<Supplier<? extends T>>requireNonNull(instanceProducer);
		localInstances = ThreadLocal.<T>withInitial(() -> {
			final T instance = checkedProducer.get();
			instances.add(instance);
			return instance;
		});
	}

	/**
	 * Returns the instance relevant for current thread.
	 * @return instance
	 */
	public T get() {
		return localInstances.get();
	}

	/**
	 * Returns list of registered instances.
	 * @return list of registered instances
	 */
	@NotNull
	public List<T> getInstances() {
		return instances;
	}
}
