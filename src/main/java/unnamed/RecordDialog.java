/*
 * Builds a Swing dialog for choosing a reference preset and an output path, then recording,
 * pausing and finalizing through three buttons that share one ButtonGroup. The constructor lays
 * out every panel, fills the preset combo from the application's references, wires the buttons to
 * startRecording, pauseRecording and finalizeRecording, applies the initial state and shows the
 * dialog. Starting runs prepareOutput, which works out an output path that does not clash with
 * existing files and creates a Recorder whose progress callback drives the progress bar. The
 * recorder and state fields are the shared state: applyState maps state onto which controls are
 * enabled and selected, and recorder is non-null only between a successful start and a stop or
 * reset. A static initializer fills the strings table before any instance exists, and that table
 * supplies message keys, layout constraints and file name parts.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog {

    private static final String EMPTY_STRING = "";

    /**
     * Set at the end of the static initializer to strings[13], so it is only valid once that block
     * has run.
     */
    protected static final String TITLE_KEY;

    /**
     * Holds the same value that prepareOutput appends when it replaces a file's extension
     * (strings[28]).
     */
    protected static final String EXTENSION_KEY;

    /**
     * Holds the same value that prepareOutput compares a new file's extension against, ignoring
     * case (strings[7]).
     */
    protected static final String PREFIX_KEY;

    private final JPanel mainPanel = new JPanel();

    private PathSelectorPanel fileField;
    /**
     * Its items are exactly the keys of presetsByName, so a selected item can always be looked up
     * there.
     */
    JComboBox<String> profileCombo;
    /**
     * Non-null only between a successful start in prepareOutput and finishRecording or reset;
     * prepareOutput refuses to create a second one while this is set.
     */
    private Recorder recorder;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private AbstractButton finalizeButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    /**
     * Changed through applyState, except in reset, which writes READY directly without refreshing
     * the controls.
     */
    private RecordingState state = RecordingState.READY;
    /**
     * A HashMap, so the combo lists names in hash order rather than reference order. If two
     * references share a name, the later one overwrites the earlier and only one is offered.
     */
    Map<String, Reference> presetsByName = new HashMap<>();

    /**
     * Range 0 to 100, matching the progress callback, which scales a fraction by 100.
     */
    private JProgressBar progressBar = new JProgressBar(0, 100);

    /**
     * Static, so every dialog instance sees the same value; only the static accessors below touch
     * it.
     */
    private static String sharedKey = RecordDialog.EMPTY_STRING;

    private static final String[] strings;
    public RecordDialog(Window owner) {
        // The title lookup can index strings here because the static initializer has already run
        // before any constructor.
        super(owner, Messages.get(strings[42]));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setSize(new Dimension(410, 450));
        if (owner != null)
            setLocationRelativeTo(owner);

        LayoutBuilder mainLayoutBuilder = new LayoutBuilder(RecordDialog.EMPTY_STRING, strings[1], strings[44]);
        getContentPane().setLayout(mainLayoutBuilder.build());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[40]);
        LayoutBuilder Layout3 = new LayoutBuilder(RecordDialog.EMPTY_STRING, strings[41], strings[35]);
        mainPanel.setLayout(Layout3.build());

        addWindowFocusListener(new DialogFocusHandler(this, Guard.current()));
        addComponentListener(new ComponentResizeHandler(this));

        /* Settings panel */
        {
            JPanel optionsPanel = new JPanel();
            optionsPanel.setBorder(new TitledBorder(null,
                    Messages.get(strings[24]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            mainPanel.add(optionsPanel, strings[45]);
            optionsPanel.setLayout(new MigLayout(RecordDialog.EMPTY_STRING, strings[31], strings[25]));

            JLabel lblProfile = new JLabel(
                    Messages.get(strings[22]));
            optionsPanel.add(lblProfile, strings[5]);

            /* Collect the reference presets by name */
            for (Reference preset : AppContext.getInstance().getReferences().toArray(new Reference[0])) {
                // The combo model is filled from this map's keys, so a duplicate name leaves one
                // entry that points at the last reference with that name.
                presetsByName.put(preset.getName(), preset);
            }

            /* Populate the combo box */
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(
                    presetsByName.keySet().toArray(new String[0]));
            // A DefaultComboBoxModel built from a non-empty array starts with its first item
            // selected. prepareOutput reads that selection when recording starts.
            profileCombo = new JComboBox<>(model);
            profileCombo.addActionListener(e -> {
                // Runs on every selection change, but selectPreset only acts while a recorder
                // exists, so choosing a preset before recording changes nothing until
                // prepareOutput reads the combo.
                Reference selected = presetsByName.get(profileCombo.getSelectedItem());
                selectPreset(selected);
            });
            optionsPanel.add(profileCombo, strings[16]);

            // Add a default path to the file selection field
            ActiveItem activeDir = App.getCurrent().getActive();
            // The default path is the active item's location resolved against strings[10]. It is
            // both passed to the constructor and set as the field's text.
            String defaultPath = Environment.get().locate(activeDir)
                    .resolve(strings[10]).toString();

            /* PathSelectorPanel control */
            fileField = new PathSelectorPanel(this, null, null,
                    Messages.get(strings[14]), defaultPath, strings[36], false, false, true);
            fileField.setTitle(Messages.get(strings[51]));
            fileField.setPathText(defaultPath);
            mainPanel.add(fileField, strings[8]);

            /* Video settings */
            JPanel videoSettingsPanel = new JPanel();
            videoSettingsPanel.setBorder(new TitledBorder(null,
                    Messages.get(strings[32]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            mainPanel.add(videoSettingsPanel, strings[26]);

            videoSettingsPanel.setLayout(new MigLayout(RecordDialog.EMPTY_STRING, strings[39], strings[20]));
            String ffmpegPrefix = Messages.get(strings[33]);
            JTextArea taFFmpegSettings = new JTextArea(ffmpegPrefix);
            taFFmpegSettings.setEditable(false);
            taFFmpegSettings.setOpaque(false);
            taFFmpegSettings.setBorder(null);
            videoSettingsPanel.add(taFFmpegSettings, strings[23]);

            JPanel progressPanel = new JPanel();
            progressPanel.setLayout(new MigLayout(RecordDialog.EMPTY_STRING, strings[46], strings[11]));

            // This caption only shows once setStringPainted(true) is called in the RECORDING or
            // FINALIZING state.
            progressBar.setString(Messages.get(strings[54]));
            progressBar.setVisible(false);
            progressBar.setValue(0);
            progressPanel.add(progressBar, strings[45]);
            mainPanel.add(progressPanel, strings[48]);

            /* Recording control buttons */
            {
                JPanel recordButtonsPanel = new JPanel();
                ((FlowLayout) recordButtonsPanel.getLayout()).setVgap(0);
                ((FlowLayout) recordButtonsPanel.getLayout()).setHgap(0);
                mainPanel.add(recordButtonsPanel, strings[49]);
                JPanel modeBar = new JPanel();
                recordButtonsPanel.add(modeBar);

                /* Record button */
                {
                    // Grouping keeps at most one of the three buttons selected; clearSelection is
                    // used elsewhere to pop a toggle back up when an action fails.
                    modeGroup.add(recordButton);
                    recordButton.setBounds(new Rectangle(2, 2, 2, 2));
                    modeBar.add(recordButton);
                    recordButton.setPreferredSize(new Dimension(64, 64));
                    recordButton.setToolTipText(
                            Messages.get(strings[4]));
                    recordButton.setIcon(IconLoader.load(strings[37],
                            strings[52], 64));
                    recordButton.setSelectedIcon(
                            IconLoader.load(strings[21], strings[34], 64));

                    // If prepareOutput fails, startRecording clears the group so the record toggle
                    // does not stay pressed without a recording.
                    recordButton.addActionListener(_unused -> startRecording());
                }

                /* Pause button */
                {
                    modeGroup.add(pauseButton);
                    pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
                    modeBar.add(pauseButton);
                    pauseButton.setPreferredSize(new Dimension(64, 64));
                    pauseButton.setToolTipText(
                            Messages.get(strings[30]));
                    pauseButton.setIcon(
                            IconLoader.load(strings[21], strings[17], 64));
                    pauseButton.setSelectedIcon(
                            IconLoader.load(strings[21], strings[2], 64));

                    pauseButton.addActionListener(_unused -> pauseRecording());
                }

                /* Finalize button */
                {
                    modeGroup.add(finalizeButton);
                    finalizeButton.setBounds(new Rectangle(2, 2, 2, 2));
                    modeBar.add(finalizeButton);
                    finalizeButton.setPreferredSize(new Dimension(64, 64));
                    finalizeButton.setToolTipText(
                            Messages.get(strings[50]));
                    finalizeButton.setIcon(IconLoader.load(strings[21],
                            strings[9], 64));
                    // This is a plain JButton, so it gets a pressed icon instead of the selected
                    // icon the two toggles use.
                    finalizeButton.setPressedIcon(IconLoader.load(strings[21],
                            strings[6], 64));

                    finalizeButton.addActionListener(_unused -> finalizeRecording());
                }
            }

            JPanel buttonsPanel = new JPanel();
            getContentPane().add(buttonsPanel, strings[18]);
            buttonsPanel.setLayout(new MigLayout(RecordDialog.EMPTY_STRING, strings[19], strings[15]));
            JButton cancelButton = new JButton(Messages.get(strings[29]));
            cancelButton.setActionCommand(strings[47]);
            // Closing stops any recorder through reset and then hides the dialog rather than
            // disposing it.
            cancelButton.addActionListener(event -> closeDialog());
            buttonsPanel.add(cancelButton, strings[12]);
        }
        addWindowListener(createWindowListener());

        // Passing null keeps the current READY state but still syncs every control to it.
        applyState(null);

        // Constructing the dialog also shows it, so callers do not need to call setVisible
        // themselves.
        setVisible(true);
    }

    private WindowAdapter createWindowListener() {
        return new WindowCloseHandler(this);
    }

    /**
     * Does nothing without an active recorder. Otherwise it swaps the recorder's reference only
     * when the new one differs from the current one.
     */
    private void selectPreset(Reference ref) {
        if ((recorder != null) && !recorder.getReference().equals(ref))
            recorder.setReference(ref);
    }

    /* Apply state, update states of UI elements */
    private void applyState(RecordingState nextState) {

        if (nextState != null)
            state = nextState;

        pauseButton.setVisible(false);

        switch (state) {
        case RECORDING:
            recordButton.setEnabled(true);
            // While recording, the record button's disabled look is its selected icon; FINALIZING
            // sets it back to the plain icon.
            recordButton.setDisabledIcon(recordButton.getSelectedIcon());
            pauseButton.setEnabled(true);
            finalizeButton.setEnabled(true);
            recordButton.setSelected(true);
            pauseButton.setSelected(false);
            finalizeButton.setSelected(false);

            fileField.setEnabled(false);
            progressBar.setVisible(true);
            progressBar.setStringPainted(true);
            break;
        case PAUSED:
            recordButton.setEnabled(true);
            pauseButton.setEnabled(false);
            finalizeButton.setEnabled(true);
            recordButton.setSelected(false);
            pauseButton.setSelected(true);
            finalizeButton.setSelected(false);
            break;
        case FINALIZING:
            progressBar.setVisible(true);
            progressBar.setStringPainted(true);
            setButtonsEnabled(false);
            recordButton.setDisabledIcon(recordButton.getIcon());
            recordButton.setSelected(false);
            pauseButton.setSelected(false);
            finalizeButton.setSelected(false);
            break;
        case REINITIALIZING:
            progressBar.setValue(0);
            progressBar.setVisible(false);
            recordButton.setEnabled(false);
            pauseButton.setEnabled(false);
            finalizeButton.setEnabled(false);
            recordButton.setSelected(false);
            pauseButton.setSelected(false);
            finalizeButton.setSelected(false);
            // The recursion ends because the READY case never calls applyState again.
            applyState(RecordingState.READY);
            break;
        case READY:
            profileCombo.setEnabled(true);
            fileField.setEnabled(true);
            recordButton.setEnabled(true);
            pauseButton.setEnabled(false);
            finalizeButton.setEnabled(false);
            recordButton.setSelected(false);
            pauseButton.setSelected(false);
            finalizeButton.setSelected(false);
            break;
        default:
            // Only reached if RecordingState gains a constant that has no case here.
            Log.logger.error(strings[27]);
            break;
        }

        // Visibility changes to the progress bar alter the layout, so the dialog is revalidated
        // and repainted after every state change.
        revalidate();
        repaint();
    }

    private void startRecording() {
        if (prepareOutput()) {
            applyState(RecordingState.RECORDING);
        } else {
            modeGroup.clearSelection();
        }
    }

    /**
     * Chooses the output path in one of three ways. For a directory, a name is built from the
     * directory, the preset name, strings[53], a counter and lowercased strings[3]. The first try
     * has no counter, then 1, 2 and so on; if the bare name and 1 exist, 2 is used. For an
     * existing file, its folder and base name get a counter and strings[43]. For a new file, an
     * extension other than strings[7] is replaced with strings[28], and a missing extension aborts
     * with an error message.
     */
    private boolean prepareOutput() {
        Path o = fileField.getPath();
        String presetName = profileCombo.getSelectedItem().toString();

        /* If no file name has been specified, generate a sequential name */
        File outputFile = null;
        if (o.toFile().isDirectory()) {
            int j = 0;
            String appended = RecordDialog.EMPTY_STRING;
            do {
                outputFile = new File(
                        o.toString() + RecordDialog.EMPTY_STRING + presetName
                                + strings[53] + appended + RecordDialog.EMPTY_STRING +
                                strings[3].toLowerCase());
                // The counter is bumped after each candidate is built, so the candidates run: no
                // suffix, then 1, then 2.
                appended = "" + ++j;
            } while (outputFile.exists());
            o = Paths.get(outputFile.toString());

            try {
                // If any non existent folder in the path, create it
                Files.createDirectories(o.getParent());
            } catch (IOException e) {
                // A failure to create the folders is only printed, and the method goes on to start
                // the recorder with the same path.
                e.printStackTrace();
            }
        } else {
            if (o.toFile().exists()) {
                int j = 0;
                String appended = RecordDialog.EMPTY_STRING;
                do {
                    outputFile = new File(
                            FilenameUtils.getFullPath(o.toString()) + RecordDialog.EMPTY_STRING
                                    + FilenameUtils.getBaseName(o.toString()) + appended
                                    + strings[43]);
                    appended = "" + ++j;
                } while (outputFile.exists());
                o = Paths.get(outputFile.toString());
            } else {
                if (!FilenameUtils.getExtension(o.toString()).equalsIgnoreCase(strings[7])) {
                    if (RecordDialog.EMPTY_STRING.equals(
                            FilenameUtils.getExtension(o.toString()))) {
                        // File has no extension
                        JOptionPane.showMessageDialog(this,
                                Messages.get(strings[0]),
                                Messages.get(strings[38]),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    // Change extension
                    o = Paths.get(
                            FilenameUtils.getFullPath(o.toString()) + FilenameUtils.
                                    getBaseName(o.toString()) + strings[28]);
                }
            }
        }

        /* Check for existing recorder and create a new instance if needed */
        ProgressCallback cb = (progress, caption) -> {
            // A null progress means the amount of work is unknown, so the bar switches to
            // indeterminate mode; a number is a fraction, so 0.456 shows as 45.
            boolean deterministic = (progress != null);

            progressBar.setIndeterminate(!deterministic);
            if (deterministic) {
                progressBar.setValue((int) (progress * 100));
            }
            // A null caption keeps the text already on the bar.
            if (caption != null) {
                progressBar.setString(caption);
            }
        };
        // The path is resolved, and folders may already exist, before this check. When it fails,
        // startRecording clears the button selection.
        if (recorder != null)
            return false;

        recorder = new Recorder(presetsByName.get(presetName), cb);

        if (!recorder.start(o)) {
            recorder = null; // a recorder that did not start is not kept, so a new one can be tried
            return false;
        }
        return true;
    }

    private void finalizeRecording() {
        // The selection is cleared before stopping. If the stop fails, the state stays RECORDING
        // or PAUSED and only the toggles are released.
        modeGroup.clearSelection();
        if (finishRecording()) {
            // FINALIZING is shown only for the time it takes to apply; REINITIALIZING immediately
            // resets the bar and returns the dialog to READY.
            applyState(RecordingState.FINALIZING);
            applyState(RecordingState.REINITIALIZING);
        }
    }

    /**
     * Requires a non-null recorder. This holds when called from the finalize button, which is
     * enabled only in RECORDING and PAUSED. The recorder is cleared only after a successful stop
     * and the hand-off to DialogWindow.close, so a failed stop leaves it in place to try again.
     */
    private boolean finishRecording() {
        /* Stop the recorder; give up if that does not succeed */
        if (!recorder.stop())
            return false;

        DialogWindow.close(recorder.getFile().toPath(), true, RecordDialog.EMPTY_STRING, this);

        recorder = null;
        return true;
    }

    private void pauseRecording() {
        // Only the controls change here; the pause button is disabled and shown as selected until
        // another state is applied.
        applyState(RecordingState.PAUSED);
        canResume();
    }

    private boolean canResume() {
        return false;
    }

    private void closeDialog() {
        reset();
        setVisible(false);
    }

    /**
     * The result of stop is ignored, so the recorder is dropped and the state set to READY even if
     * stopping fails. The controls are not refreshed here.
     */
    final void reset() {
        if (recorder != null) {
            recorder.stop();
        }
        recorder = null;
        state = RecordingState.READY;
    }

    /**
     * The parameter shadows the state field; it only toggles enablement of every button in
     * modeGroup and the preset combo.
     */
    private void setButtonsEnabled(boolean state) {
        Enumeration<AbstractButton> contained = modeGroup.getElements();
        while (contained.hasMoreElements()) {
            AbstractButton button = contained.nextElement();
            button.setEnabled(state);
        }
        profileCombo.setEnabled(state);
    }

    public static void setSharedKey(String key) {
        RecordDialog.sharedKey = key;
    }

    public static String getSharedKey() {
        return RecordDialog.sharedKey;
    }

    static {
        // The table has 55 slots, and one chunk fills each slot, so the data must hold exactly
        // that many chunks in total. If the data is empty, every slot is filled with an empty
        // string and the loop stops.
        String[] decoded = new String[55];
        int count = 0;

        String data = RecordDialog.EMPTY_STRING;
        int dataLength = data.length();
        int chunkLength = '"';
        // Starting at -1 lets the increment at the top of the loop land on the first character.
        // Later the increment steps past the length character read at the end of the previous
        // chunk.
        int offset = -1;
        int key = 16;
        boolean lastBlock = false;

        // Each chunk is XOR-decoded; chunk lengths are stored between the chunks
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position, and each character is XORed
                // with the current block key combined with that mask, so the same character
                // decodes differently at different positions.
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interning makes each decoded string share the pooled instance of equal strings.
            decoded[count++] = new String(chars).intern();

            // If more data follows, the character right after the chunk gives the next chunk's
            // length.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block runs out, decoding continues with a second block that uses key
            // 38 and a first chunk length of 15. lastBlock ensures the loop ends when that block
            // is exhausted.
            data = RecordDialog.EMPTY_STRING;
            dataLength = data.length();
            chunkLength = 15;
            offset = -1;
            key = 38;
            lastBlock = true;
        }

        strings = decoded;
        TITLE_KEY = strings[13];
        EXTENSION_KEY = strings[28];
        PREFIX_KEY = strings[7];
    }
}
