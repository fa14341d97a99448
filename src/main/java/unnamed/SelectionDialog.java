package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class SelectionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {

    private boolean confirmed = false;
    private Object[] options = {strings[11], strings[8]};
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButtonMenuItem[] menuItems = null;

    JOptionPane optionPane;

    public JOptionPane getOptionPane() {
        return this.optionPane;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getSelectedIndex() {
        int index = 0;
        Enumeration<AbstractButton> enumeration = buttonGroup.getElements();
        while (enumeration.hasMoreElements()) {
            AbstractButton button = enumeration.nextElement();
            if (button.isSelected()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public SelectionDialog(Window parent, Component parentComponent, String title, String message, String[] radioOptions, int param) {
        super(parent, ModalityType.APPLICATION_MODAL);
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setTitle(title);

        // Use the parent component to determine the preferred location
        // of our dialog. This may not be relative to the parent window.
        Dimension pos = null;
        if (parentComponent != null) {
            pos = parentComponent.getSize(); // Size of the component
        } else {
            pos = new Dimension(0, 0);
        }

        if (pos != null) {
            setLocationRelativeTo(parentComponent);
        }

        // Set a reasonable size for the window
        setBounds(pos.width / 2, pos.height / 2, 300, 300);

        JPanel radioPanel = new JPanel(new GridLayout(0, 1));
        Border border = BorderFactory.createTitledBorder(message);
        radioPanel.setBorder(border);

        for (int i = 0; i < radioOptions.length; i++) {
            AbstractButton button = new JRadioButton(radioOptions[i]);
            radioPanel.add(button);
            buttonGroup.add(button);
            if (i == param) {
                button.setSelected(true);
            }
        }

        Image transparentImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        ImageIcon icon = new ImageIcon(transparentImage);

        // Option pane holding the radio buttons
        optionPane = new JOptionPane(new JScrollPane(radioPanel),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                icon,
                options,
                options[0]);

        setContentPane(optionPane);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloseListener2(this));
        addComponentListener(new ComponentResizeListener(this));
        optionPane.addPropertyChangeListener(this);

        if (parent != null) {
            setLocationRelativeTo(parent);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * This method reacts to state changes in the option pane.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {

        String prop = e.getPropertyName();

        if (this.isVisible()
                && (e.getSource() == optionPane)
                && (strings[10].equals(prop) || strings[0].equals(prop))) {
            Object value = optionPane.getValue();
            if (value instanceof String && strings[4].equals((String) value)) {
                confirmed = true;
            }

            if (Application.getDialogStack() != null) {
                Application.getDialogStack().remove(this);
            }
            setVisible(false);
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        return isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        // Push the dialog onto the stack when it is shown
        if (visible && Application.getDialogStack() != null) {
            Application.getDialogStack().push(this);
        }
        // Remove the dialog from the stack when it is hidden
        if (!visible && Application.getDialogStack() != null) {
            Application.getDialogStack().remove(this);
        }
        super.setVisible(visible);
    }

    public static void main(String[] args) {
        // Example usage of the SelectionDialog class

        String title = strings[2];
        String message = strings[9];
        String[] radioOptions = {strings[12], strings[6], strings[3], strings[7]};

        SelectionDialog dialog = new SelectionDialog(null, null, title, message, radioOptions, 0);

        dialog.setVisible(true);

        if (dialog.isConfirmed()) {
            int result = dialog.getSelectedIndex();
            System.out.println(strings[5] + result);
        }
    }

    private static final String[] strings;

    private static final String defaultOption, secondaryOption;

    static {
        String[] decodedStrings = new String[13];
        int index = 0;

        String key = "";
        int totalLength = key.length();

        int j = -1;
        int m = 10; // Length of the next part
        int key3 = 36;
        boolean lastKey = false;

        while (true) { // Loop to process the entire key
            if (key.isEmpty()) { java.util.Arrays.fill(decodedStrings, ""); break; }
            j++;
            String part = key.substring(j, j + m);

            char[] array = part.toCharArray();

            int arrayLength = array.length;
            int k = 0;

            // Decryption loop
            while (true) { // Loop to decode each character in the part

                int key2;
                switch (k % 7) {
                    case 0:
                        key2 = 61;
                        break;
                    case 1:
                        key2 = 84;
                        break;
                    case 2:
                        key2 = 64;
                        break;
                    case 3:
                        key2 = 125;
                        break;
                    case 4:
                        key2 = 25;
                        break;
                    case 5:
                        key2 = 45;
                        break;
                    default:
                        key2 = 15;
                        break;
                }

                // Generate a key using the current index in the part
                int decryptionKey = key3 ^ key2;

                // XOR operation to apply the key to the character for decoding
                array[k] = (char) (array[k] ^ decryptionKey);

                k++;

                if (arrayLength <= k) {
                    break; // Exit loop if all characters are processed
                }
            }

            // Convert the decoded part to a string.
            String decodedPart = new String(array).intern();

            decodedStrings[index++] = decodedPart;

            // Update j and m to get the next part of the string
            j += m;

            if (j < totalLength) {
                m = key.charAt(j); // Length of the next part
                continue;
            }

            if (lastKey) {
                break; // Break the loop if we've reached the end
            }

            // Continue with the second encoded string and its key
            key = "";

            totalLength = key.length();

            m = 2;

            j = -1;

            key3 = 88;

            lastKey = true;
        }

        // Store the decoded strings array in the global strings variable
        strings = decodedStrings;

        defaultOption = strings[11];
        secondaryOption = strings[1];

    }

}
