/*
 * Shows a toggle for the RuleManager's enabled state, a chooser for a file path, a button that
 * loads that path into the manager, and a text area with the manager's messages. The constructor
 * stores the manager and calls buildUi, which first seeds selectedPath from the manager's current
 * file. The chooser callback replaces selectedPath, and the button passes it to RuleManager.load.
 * The checkbox writes the enabled flag back to the manager and greys out the nested controls. The
 * summary text is refreshed after each of those two actions.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FilePickerPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    protected JButton chooseButton;
    /**
     * Kept non-null: updatePath fills it before any other use, and setPath rejects null.
     */
    @NotNull protected Path selectedPath;

    @NotNull protected final RuleManager project;
    private JPanel controlsPanel;
    private JTextArea summaryArea;

    /**
     * String table filled once by the static block below and indexed by position for layout
     * constraints, texts and the filter.
     */
    private static final String[] LABELS;

    // Decodes the string table used for layout constraints, labels and filters.
    static {
        // Cuts the data string into chunks, where the char after each chunk gives the next chunk's
        // length. Each char is XORed with the seed combined with one of seven masks, chosen by its
        // index modulo 7, and the result is interned into the next slot. A second data string,
        // with its own seed and first length, is processed the same way before the loop stops.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '\r';
        // Starts at -1 because each pass increments position first, which skips the length char
        // that precedes every chunk after the first.
        int position = -1;
        int seed = 91;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = ')';
            position = -1;
            seed = 98;
            secondBlock = true;
        }
        LABELS = decoded;
    }

    public FilePickerPanel(@NotNull RuleManager proj) {
        // Throws NullPointerException on a null manager before any UI is built.
        project = Objects.requireNonNull(proj);

        buildUi();
    }

    public final JPanel buildUi() {
        // Must run before the PathChooserField is created, because that field receives
        // selectedPath as its starting value.
        selectedPath = updatePath();
        setLayout(new LayoutBuilder(LABELS[3], LABELS[10], LABELS[6]).build());
        // The initial tick comes from the manager rather than defaulting to unchecked.
        JCheckBox chk = new JCheckBox((Icon) null, project.isEnabled());
        chk.setText(Messages.format(LABELS[11]));
        chk.setToolTipText(Messages.format(LABELS[4]));
        chk.addActionListener(e -> {
            setActive(chk.isSelected());
        });
        add(chk);
        controlsPanel = new JPanel();
        controlsPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        controlsPanel.setLayout(new MigLayout(LABELS[0], LABELS[1], LABELS[5]));
        add(controlsPanel);

        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        // JavaFX filter with one description and one extension pattern; the list is then passed to
        // Kind.addFilters before the chooser field receives it.
        FileChooser.ExtensionFilter modelFiles = new FileChooser.ExtensionFilter(LABELS[12], LABELS[2]);
        filters.add(modelFiles);
        Kind.addFilters(filters);

        // acceptPath is handed over as the callback for a chosen path; a null path leaves
        // selectedPath unchanged and reports false.
        PathChooserField fileBox = new PathChooserField(
                selectedPath, new
                Messages(LABELS[9]), filters, this::acceptPath);

        controlsPanel.add(fileBox);

        chooseButton = new JButton(Messages.format(LABELS[7]));
        chooseButton.setToolTipText(LABELS[8]);
        chooseButton.addActionListener(e -> {
            applyPath();
        });
        controlsPanel.add(chooseButton);

        summaryArea = new JTextArea("");
        JScrollPane jScrollPane = new JScrollPane(summaryArea);
        jScrollPane.setPreferredSize(new Dimension(300, 200));
        controlsPanel.add(jScrollPane);
        // Has to come after summaryArea exists, since setActive writes to it; it also writes the
        // current enabled flag back to the manager.
        setActive(project.isEnabled());
        return this;
    }

    private void setActive(boolean en) {
      project.setEnabled(en);
      summaryArea.setText(project.getMessages().getText());
        // Enables or disables the nested controls panel together with the checkbox state.
        Borders.setEnabled(controlsPanel, en);
    }

    private boolean acceptPath(@Nullable Path newPath) {
        return setPath(newPath);
    }

    private boolean setPath(@Nullable Path newPath) {
        if (newPath == null) {
            return false;
        }
        selectedPath = newPath;
        return true;
    }

    private void applyPath() {
        // Loads whatever path was last accepted, even if the chooser was never used, and then
        // shows the manager's messages, so load results appear in the text area.
        project.load(selectedPath.toFile());
        summaryArea.setText(project.getMessages().getText());
    }

    @NotNull
    public Path updatePath() {
        File subFile = project.getFile();
        // Updates the field as well as returning it; with no file in the manager, the result is an
        // empty relative path.
        return selectedPath = subFile != null ? subFile.toPath()
            : Paths.get("");
    }
}
