/*
 * Holds one value, fixed at construction, and hands it back through getValue.
 */
package app.image;

/**
 * The value that a bound request asks for.
 */
public final class DialogListener<T> {

    private final T value;

    public DialogListener(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
