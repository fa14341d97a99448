/*
 * Swing action that, when fired while its panel's model is unlocked, records a base file name
 * taken from the firing source's icon, applies a command for the selected item and marks a command
 * as selected, then selects itself in the model. A static block fills two text constants before
 * any instance is used. It splits the packed text into chunks whose lengths are read from the text
 * itself, and unmasks each character with a repeating seven-step key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.commons.io.FilenameUtils;

/**
 * Class <code>IconNameAction</code> is an <b>Action</b> for the panel command, which is
 * activated via an iconic button.
 *
 */
class IconNameAction
        extends AbstractAction
{
    //~ Instance fields ------------------------------------------------------------------------------------------------

    final ModeRadioPanel owner;

    //~ Static initializer ---------------------------------------------------------------------------------------------

    private static final String[] strings;

    static {
        // decode the packed text constants
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is ten characters long, and each later chunk's length is the character
        // just after the previous chunk.
        int chunkLength = '\n';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 12;
                        break;
                }
                // Each character is XORed with 54 combined with the key for its position, so the
                // key pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (54 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    //~ Constructors ---------------------------------------------------------------------------------------------------

    IconNameAction (ModeRadioPanel owner,
                    String         title)
    {
        super(title);
        this.owner = owner;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed (ActionEvent e)
    {
        String fileName;

        // Read before the lock check, and a null value later stops the action from selecting
        // itself.
        fileName = ToolBarRow.current();

        if (!owner.getModel().isLocked()) {
            AddNotification sel = owner.getModel().getSelection();
            // With no selection, -1 is passed as the index.
            final int       staffId = (sel != null) ? sel.getIndex() : (-1);
            final Object    source = e.getSource();
            Icon            icon = null;

            if (source instanceof JButton) {
                final Icon buttonIcon = ((JButton) source).getIcon();

                if (buttonIcon != null) {
                    icon = buttonIcon;
                }
            } else if (source instanceof ActionToolBar) {
                // For a toolbar source, the icon of its item button is used instead.
                icon = ((ActionToolBar) source).getItemButton().getIcon();
            }

            // The icon's string form is reduced to a base file name, and without an icon the
            // second constant is used.
            FileState.fileName = FilenameUtils.getName((icon != null) ? icon.toString() : strings[1]);
            owner.tryApply(staffId, 3202, "");
            owner.setSelectedCommand(strings[0]);

            // Returning here skips the model selection below, while a locked model always reaches
            // it.
            if (fileName == null) {
                return;
            }
        }

        owner.getModel().select(this);
    }
}
