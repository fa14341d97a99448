/*
 * Adds an info submenu for an account preference to an existing menu item list. It builds two
 * commands. One shows the analyzer's description of pref in an information dialog. The other runs
 * every collected slot's entry count through a PageFlags accumulator and shows its total as text.
 * These commands and a trailing separator go into a submenu, which is appended to items followed
 * by another separator. Both actions run only when chosen, read the session from proxy at that
 * moment, and show nothing when owner is null.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class InfoMenuBuilder {
    private static final String[] labels;

    public static void addInfoMenuItems(@NotNull Account pref, Reference proxy, Point point, List<ScanResult> items, JFrame owner) {
        // The selection text is read before the menu is built and is used only at the end to
        // decide whether the MarkerState entries are reset.
        String arg = SelectionUtils.getText();
        ArrayList<ScanResult> subMenuItems = new ArrayList<ScanResult>();
        Runnable fnAnalyzePreference = () -> {
            String result = proxy.getSession().getAnalyzer().describe(pref);
            if (owner != null) {
                JOptionPane.showMessageDialog(owner, result, labels[5], JOptionPane.INFORMATION_MESSAGE);
            }
        };
        subMenuItems.add((ScanResult)new CommandItem(new Messages(labels[4]), labels[6], fnAnalyzePreference));
        Runnable fnExportPreference = () -> {
            NodeView exportBlock = proxy.getSession().getAnalyzer().collect(pref);
            PageFlags preferenceTotal = new PageFlags();
            // Each slot adds its entry's count to the same accumulator, so the dialog shows one
            // combined figure for the whole collected block.
            exportBlock.forEach(slot -> preferenceTotal.add(slot.getEntry().getCount()), false);
            String result = String.valueOf(preferenceTotal.total());
            if (owner != null) {
                JOptionPane.showMessageDialog(owner, result, labels[0], JOptionPane.INFORMATION_MESSAGE);
            }
        };
        subMenuItems.add((ScanResult)new CommandItem(new Messages(labels[1]), labels[3], fnExportPreference));
        subMenuItems.add((ScanResult)new Separator());
        if (CollectionUtil.isEmpty(subMenuItems)) {
            return;
        }
        // The submenu and the export command get labels[3] as the same second argument.
        MenuNode subMenu = MenuFactory.createMenu(new Messages(labels[2]), labels[3]);
        subMenu.addItems(subMenuItems);
        items.add((ScanResult)subMenu);
        items.add((ScanResult)new Separator());
        if (arg == null) {
            // This reset to a fresh four-slot array happens only when no selection text was
            // available at the start of the call.
            MarkerState.setEntries(new MarkerState[4]);
        }
    }

    // decodes the label table from two length-prefixed parts with different keys
    static {
        String[] values = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first part begins with this preset chunk length, and every later chunk length is
        // read from the data itself.
        char chunkLength = '\u0016';
        int position = -1;
        int key = 78;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(values, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // Unlike the single-part decoder, the current part's key is mixed into each mask,
                // so the two parts decode with different keys.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first part runs out, the loop resets data, length, chunk size and key for
            // the second part and sets lastPart. The next exhaustion then ends the loop. Strings
            // from both parts fill values in order.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            position = -1;
            key = 102;
            lastPart = true;
        }
        labels = values;
    }
}
