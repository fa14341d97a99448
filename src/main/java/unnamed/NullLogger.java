/*
 * Logger2 whose two log methods discard every message, argument and throwable passed to them.
 */
package unnamed;

public class NullLogger implements Logger2 {

    @Override
    public void log(String message, Object... args) {

    }

    @Override
    public void log(Throwable error, String message, Object... args) {

    }
}
