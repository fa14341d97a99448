/*
 * Loads a file into a fresh FeatureFlags session, using default load options and the account's
 * matrix. It then turns every rule in the session's tree into a Witness that carries the rule's
 * value. The static block builds the prefix for the load-failure log line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeLoader {
    private Application context;
    /**
     * Read by getWarnings and getErrors; nothing in this class changes them, so both stay zero.
     */
    private int warnings = 0;
    private int errors = 0;
    private static final String errorPrefix;

    static {
        // decode the error prefix
        char[] chars = "".toCharArray();
        int index = 0;
        // The length guard stops the do-while body, which runs before its condition, from indexing
        // an empty array.
        if (chars.length > 0)
        do {
            int mask;
            // Each character is XORed with 5 ^ mask, where the mask cycles through seven values by
            // position.
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (5 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    public TreeLoader(Application context) {
        this.context = context;
    }

    public int getWarnings() {
        return warnings;
    }

    public int getErrors() {
        return errors;
    }

    /**
     * When the load throws, this logs the file name and the exception message and returns null.
     * Otherwise it returns one Witness per rule, in traversal order.
     */
    public List<Witness> loadItems(String fileName, Account account) {
        LoadOptions loadOptions = new LoadOptions();
        FeatureFlags sd = new FeatureFlags(context, account, false, true, true, loadOptions);

        // The session gets a new Matrix4 built from the matrix that account.getMatrix(true)
        // returns.
        geometry.Matrix4 matrix = account.getMatrix(true);
        sd.setMatrix(new geometry.Matrix4(matrix));
        try {
            sd.load(fileName);
        } catch (Exception exception) {
            Log.logger.error(errorPrefix + fileName);
            Log.logger.error(exception.getMessage());
            return null;
        }
        List<Witness> witnesses = new ArrayList<>();

        // Nodes with a null rule list are skipped. Each rule is prepared before its value is
        // copied into a witness created with null as its first argument.
        sd.getRoot().traverse(node -> {
            final boolean xo1 = FeatureFlags.primaryFlag();
            List<AddNotification> rules = node.getRules();
            if (rules == null) {
                return;
            }
            Iterator<AddNotification> iterator = rules.iterator();
            // With the flag clear, checkNext starts true, so hasNext is checked before every
            // element.
            boolean checkNext = !xo1;
            while (!checkNext || iterator.hasNext()) {
                AddNotification rule = iterator.next();
                rule.prepare();
                Witness witness = new Witness(null, rule);
                witness.setValue(rule.getValue());
                witnesses.add(witness);
                checkNext = true;
            }
        });
        return witnesses;
    }
}
