/*
 * Builds the entries of an import context menu from the provider behind a click context, and
 * returns an empty list unless that provider is a FolderObject. For a folder, the regular
 * selection entries are added only when every child is undeleted and no child is a BaseConfig
 * matching RecycleBin. Separately, a command that opens the folder is appended when
 * hasPendingItems finds any qualifying child, so a folder can get both kinds of entry, either one,
 * or neither. Menu text comes from the labels table, which the static initializer fills once when
 * the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ImportMenuBuilder {
    private static final String[] labels;

    public static List<ScanResult> buildImportMenu(@NotNull ClickContext menu, @NotNull AppContext env) {
        ArrayList<ScanResult> items = new ArrayList<ScanResult>();
        ListUtil tc = menu.getProvider();
        if (tc instanceof FolderObject cat) {
            List<SceneItem> children = cat.getChildren();
            // allMatch returns true for an empty stream, so a folder with no children still passes
            // this check and goes to buildEntries with an empty list.
            boolean isGroup = children.stream().allMatch(c -> !c.isDeleted() && (!(c instanceof BaseConfig) || !ElementType2.RecycleBin.matches((BaseConfig)c)));
            if (isGroup) {
                SelectionMenu.buildEntries(items, children, menu, null);
            }
            // This check does not depend on isGroup, so the open command can follow the selection
            // entries or stand alone.
            if (ImportMenuBuilder.hasPendingItems(children)) {
                // The lambda captures cat and opens it only when the command is chosen, not while
                // the menu is built.
                items.add((ScanResult)new CommandItem(new Messages(labels[0]), false, labels[1], () -> ComponentFactory.open(cat)));
            }
        }
        return items;
    }

    /**
     * Returns true as soon as one non-null item qualifies, and false for an empty list or a list
     * of nulls only.
     */
    private static boolean hasPendingItems(List<SceneItem> list) {
        return list.stream().anyMatch(item -> {
            if (item == null) {
                return false;
            }
            boolean isLinkable = false;
            boolean isTreeGroup = false;
            boolean isImported = false;
            if (item instanceof BaseConfig) {
                BaseConfig c = (BaseConfig)item;
                isLinkable = c.isLinked();
                isImported = ElementType2.ImportedFiles.matches(c);
                isTreeGroup = ElementType2.RecycleBin.matches(c);
            }
            // An item qualifies if its ImportedFiles flag equals 1, it is a BaseConfig matching
            // ImportedFiles or RecycleBin, it is a non-folder that is not linked, or it is a
            // deleted folder. Because isLinkable stays false for anything that is not a
            // BaseConfig, every non-folder of another type qualifies. For example, a BaseConfig
            // non-folder with isLinked() false returns true here.
            return item.getFlag(ElementType2.ImportedFiles) == 1 || isImported || !item.isFolder() && !isLinkable || item.isFolder() && item.isDeleted() || isTreeGroup;
        });
    }

    // decodes the label table from length-prefixed chunks
    static {
        String[] values = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(values, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                // The position within the chunk, taken modulo 7, picks one of seven masks, and
                // each char is XORed with the fixed 72 combined with that mask.
                chars[charIndex] = (char) (chars[charIndex] ^ (72 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            values[count++] = new String(chars).intern();
            // After a chunk, position points at the char that holds the next chunk's length, and
            // the increment at the top of the loop steps past it.
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        labels = values;
    }
}
