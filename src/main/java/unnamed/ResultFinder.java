/*
 * Finds the Handler for a point by projecting the point onto an item and passing the projection's
 * key to that item's DocumentWriter, either for one given item or by scanning the current App's
 * items. All members are static, and a MarkerState pool shared through getPool and setPool is
 * created when the class loads if none exists yet.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Vector3;

import java.util.Iterator;

public class ResultFinder {
    private static MarkerState[] pool;
    private static final String errorMessage;
    static {
        // A three-slot pool is created only if none was set before.
        if (getPool() == null)
            setPool(new MarkerState[3]);
        errorMessage = unmask("");
    }

    // Reverses the per-character XOR masking of a stored text
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (66 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private ResultFinder() {
        // Throwing here means this constructor can never produce an instance.
        throw new IllegalStateException(errorMessage);
    }

    @Nullable
    public static Handler findFirst(@Nullable Vector3 point) {
        if (point == null) return null;
        return findIn(point, null);
    }

    /**
     * With no account or an unrestricted one, returns the first non-null handler found among the
     * App's items in iteration order; if none is found, or the account is restricted, the account
     * itself is tried through findFor.
     */
    @Nullable
    public static Handler findIn(@NotNull Vector3 point, @Nullable Account account) {
        MarkerState[] currentPool = getPool();
        if (account == null || account.isUnrestricted()) {
            Iterator i = App.getCurrent().items().iterator();
            // without a pool the first item is taken without checking for one
            boolean checkNext;
            if (currentPool != null) {
                checkNext = true;
            } else {
                MarkerState.setPool(new MarkerState[1]);
                checkNext = false;
            }

            while (!checkNext || i.hasNext()) {
                checkNext = true;
                Handler handler = findFor((ActiveItem) i.next(), point);
                if (handler != null)
                    return handler;
            }
        }

        return findFor(account, point);
    }

    /**
     * Returns null when item, point or the item's writer is null; otherwise the key of the point's
     * projection onto the item selects the result from the writer.
     */
    @Nullable
    public static Handler findFor(@Nullable ActiveItem item, @Nullable Vector3 point) {
        if (item == null || point == null) return null;

        DocumentWriter writer = item.getWriter();

        if (writer == null) return null;

        int key = ActiveItem.project(point, item).key();

        return writer.write(key);
    }

    public static void setPool(MarkerState[] pool) {
        ResultFinder.pool = pool;
    }

    public static MarkerState[] getPool() {
        return pool;
    }
}
