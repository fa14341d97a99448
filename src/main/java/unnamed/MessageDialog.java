package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class MessageDialog extends JDialog {

    public static final Dimension initialMinimumSize = new Dimension(350, 100);
    public static final Dimension expandedSize = new Dimension(350, 250);
    public static final Dimension collapsedSize = new Dimension(350, 100);
    public static final Dimension maximumSize = new Dimension(800, 600);
    public static final Dimension compactSize = new Dimension(350, 80);

    private JScrollPane scrollPane;
    private JTextArea textArea;
    ActionListener closeListener = e -> setVisible(false);

    /**
     * Constructs a MessageDialog with the specified title, message, details and
     * parent window.
     * 
     * @param title   the title of the dialog
     * @param message the message to display in the dialog
     * @param details additional details to display in the dialog (optional)
     * @param parent  the parent window of the dialog
     */
    public MessageDialog(String title, String message, String details, Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);

        if (parent != null) {
            setLocationRelativeTo(parent);
        }

        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        getRootPane().registerKeyboardAction(closeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setMinimumSize(initialMinimumSize);

        setTitle(title);

        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        if (message != null) {
            textArea.setText(message);
        } else {
            textArea.setText("");
        }

        JButton closeButton = new JButton(strings[9]);
        JButton detailsButton = new JButton(strings[11]);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        buttonPanel.add(detailsButton);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(textArea, strings[12]);
        mainPanel.add(buttonPanel, strings[3]);

        getContentPane().add(mainPanel, strings[4]);

        // Create and initially hide the scroll pane
        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[0]);

        this.textArea = new JTextArea();
        this.textArea.setEditable(false);
        if (details != null) {
            this.textArea.setText(details);
        } else {
            this.textArea.setText("");
        }
        scrollPane.setViewportView(this.textArea);

        // Hide the scroll pane initially
        scrollPane.setVisible(false);

        // Add listener to the close button
        closeButton.addActionListener(e -> {
            setVisible(false);
        });

        // Handle the "Enter" key press on the button panel
        buttonPanel.registerKeyboardAction(e -> closeButton.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Add listener to the details button
        detailsButton.addActionListener(e -> {
            if (scrollPane.isVisible()) {
                // Hide the scroll pane
                scrollPane.setVisible(false);
                detailsButton.setText(strings[10]);
                setMinimumSize(collapsedSize); // Set minimum size when collapsed
            } else {
                // Show the scroll pane with the details
                scrollPane.setVisible(true);
                detailsButton.setText(strings[5]);
                setMinimumSize(expandedSize); // Set minimum size when expanded
                setMaximumSize(maximumSize); // Set maximum size
            }

            // Adjust the dialog size
            setPreferredSize(compactSize);
            revalidate();
            repaint();
            pack(); // Pack to adjust to new content size
        });

        scrollToTop(); // Scroll to the top
    }

    /**
     * Shows the icon of the resource {@code name} as the dialog's icon (none when it is missing).
     */
    public void setIconName(String name) {
        java.net.URL url = IconResources.toUrl(name);
        if (url != null) {
            setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(url));
        }
    }

    /**
     * Scrolls the text area to the top.
     */
    public void scrollToTop() {
        textArea.setCaretPosition(0);
    }

    /**
     * Saves the text from the text area to a file.
     * The file is named with the formatted current date appended to the provided
     * filename.
     *
     * @param fileName the base name of the file to save the text to
     */
    public void saveTextToFile(String fileName) {

        // Get the log file path from the Environment class
        Path logFilePath = Environment.getInstance().getLogFile();
        Path parentDirectory = logFilePath.getParent(); // Get the parent directory of the log file

        // Create a new Date object to represent the current date and time
        Date currentDate = new Date();

        // Create a SimpleDateFormat object to format the date
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[1]);

        // Format the current date and append it to the file name
        String formattedDate = dateFormat.format(currentDate);
        String finalFileName = fileName
                + "" + formattedDate.replace("", "").replace("", "")
                + ReportFormat.DEFAULT.extension();

        // Attempt to write the text area content to the file
        try (PrintWriter writer = new PrintWriter(new FileWriter(parentDirectory.resolve(finalFileName).toFile(),
                true))) {
            writer.println(textArea.getText());
            writer.flush();
        } catch (IOException e) {
            // Log an error message if an IOException occurs
            Log.logger.error(strings[2] + e.getMessage());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * The main method for testing the MessageDialog.
     * 
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        String title = strings[7];
        String message = strings[8];
        String details = strings[6];

        MessageDialog dialog = new MessageDialog(title, message, details, null);

        dialog.setVisible(true);
    }

    /**
     * Strings used by the dialog, decoded in the static initializer.
     */
    private static final String[] strings;

    /**
     * Static initializer block to decode and initialize the strings array.
     * This block is executed when the class is loaded.
     */
    static {
        String[] decodedStrings = new String[13]; // Array to hold decoded strings
        int index = 0; // Index for the decodedStrings array

        String key = ""; // Encoded strings
        int totalLength = key.length(); // Length of the entire key string

        int chunkSize = 6; // Size of the next chunk to process
        int startIdx = -1; // Starting index for substring extraction
        int keyComponent2 = 127; // Key of the current encoded string
        boolean lastKey = false; // Whether the second encoded string is being processed

        // Main loop to process the entire key
        while (true) {
            if (key.isEmpty()) { java.util.Arrays.fill(decodedStrings, ""); break; }
            startIdx++; // Skip to the first character of the chunk
            String part = key.substring(startIdx, startIdx + chunkSize); // Extract the chunk

            char[] array = part.toCharArray(); // Convert part to character array
            int arrayLength = array.length;
            int loopVar = 0; // Control variable for decryption loop

            // Decryption loop to decode each character in the part
            while (true) {
                int keyComponent1; // Base key component
                switch (loopVar % 7) { // Use loopVar to select key component
                    case 0:
                        keyComponent1 = 102;
                        break;
                    case 1:
                        keyComponent1 = 60;
                        break;
                    case 2:
                        keyComponent1 = 121;
                        break;
                    case 3:
                        keyComponent1 = 44;
                        break;
                    case 4:
                        keyComponent1 = 61;
                        break;
                    case 5:
                        keyComponent1 = 32;
                        break;
                    default:
                        keyComponent1 = 106;
                        break;
                }

                // Generate a key using the current index in the part
                int currentKey = keyComponent2 ^ keyComponent1;

                // XOR operation to apply the key to the character for decoding
                array[loopVar] = (char) (array[loopVar] ^ currentKey);

                loopVar++; // Increment decryption loop variable

                if (arrayLength <= loopVar) {
                    break; // Exit loop if all characters are processed
                }
            }

            // Convert the decoded part to a string and intern it
            String decodedPart = new String(array).intern();

            // Add decoded string to array.
            decodedStrings[index++] = decodedPart;

            // Update starting index to the length of the next chunk
            startIdx += chunkSize;

            // Check if we've reached the end of the string
            if (startIdx < totalLength) {
                chunkSize = key.charAt(startIdx); // Get the next chunk size
                continue;
            }

            if (lastKey) {
                break; // Break the main loop if we've reached the end
            }

            // Continue with the second encoded string and its key
            key = "";
            totalLength = key.length(); // Update total length
            chunkSize = 9;
            startIdx = -1;
            keyComponent2 = 106;
            lastKey = true;
        }

        // Store the decoded strings array in the global strings variable
        strings = decodedStrings;

    }

}
