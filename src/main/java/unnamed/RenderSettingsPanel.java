/*
 * Builds sliders for the rendering quality level, the GPU level, two shader-slot counts and a view
 * depth, along with Apply and Reset buttons. Each slider change rebuilds draftSettings from the
 * slider values through one shared listener, then flags every view of the model for an update.
 * Apply copies the draft into settings and writes it to a file in the config directory. Reset
 * loads the saved copy into settings, writes it, and moves the sliders back while a guard flag
 * keeps the shared listener from reacting. When GraphicsSettings reports an override, only a label
 * is shown and the panel is disabled.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * Panel to configure detail and speed parameters of the 3D views.
 */
public class RenderSettingsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    @NotNull protected final AppContext3 owner;

    /**
     * Slider to adjust the level of detail that the rendering process uses.
     */
    private LabeledSlider qualityBox;
    /**
     * Chooses the GPU level from the speedLevels list; its value also decides whether the two
     * shader-slot sliders are enabled.
     */
    private LabeledSlider detailBox;
    private LabeledSlider primarySpinner;
    private LabeledSlider secondarySpinner;
    private LabeledSlider viewDepthSpinner;
    private JButton applyButton;
    private JButton resetButton;

    /* package */ GraphicsSettings draftSettings;
    /* package */ GraphicsSettings settings;

    private static final String[] LABELS;

    // Decodes the string table used for labels, tooltips and file names.
    static {
        // Same chunked XOR decoding as in FilePickerPanel, with its own seeds, masks and first
        // chunk lengths; fills 18 slots.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '\u0010';
        int position = -1;
        int seed = 45;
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
                        mask = 48;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 32;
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
            chunkLength = '5';
            position = -1;
            seed = 31;
            secondBlock = true;
        }
        LABELS = decoded;
    }

    /**
     * Looks the model up through the owner on each call, so listeners always act on the owner's
     * current model.
     */
    @NotNull private AppContext getModel() {
        return owner.getModel();
    }

    public RenderSettingsPanel(@NotNull AppContext3 context) {
        owner = Objects.requireNonNull(context);

        buildUi();
    }

    public final JPanel buildUi() {
        // Resolved once here and captured by both the Apply and Reset listeners.
        final File file= owner.getEnvironment().getConfigDir()
            .resolve(LABELS[14]).toFile();

        // settings holds committed values and draftSettings holds live slider edits; each is a
        // separate working copy, so edits stay out of settings until Apply.
        settings = GraphicsSettings.createWorkingCopy();
        draftSettings = GraphicsSettings.createWorkingCopy();
        String[] detailLevels = new String[] {
            QualityLevel.NONE.getLabel().toString(), QualityLevel.MEDIUM.getLabel().toString(),
                QualityLevel.HIGH.getLabel().toString() };
        // Drops labels above the highest supported quality level. For example, if
        // highQuality.ordinal() is 1, copyOfRange(0, 2) keeps only the first two labels.
        if (GraphicsSettings.highQuality.ordinal() < QualityLevel.HIGH.ordinal()) {
            detailLevels = Arrays.copyOfRange(detailLevels, 0, GraphicsSettings.highQuality.ordinal() + 1);
        }
        qualityBox = new LabeledSlider(
                Localizer.translate(LABELS[6]),
                detailLevels,
                settings.getQuality().ordinal());

        String[] speedLevels = new String[] { Localizer.translate(LABELS[1]),
            Localizer.translate(LABELS[2]),
            Localizer.translate(LABELS[7]) };
        // Caps the speed labels the same way, using the maximum GPU level that GraphicsSettings
        // allows.
        if (GraphicsSettings.maxGpuLevel.ordinal() < GpuLevel.MEDIUM.ordinal()) {
            speedLevels = Arrays.copyOfRange(speedLevels, 0, GraphicsSettings.maxGpuLevel.ordinal() + 1);
        }
        detailBox = new LabeledSlider(
            Localizer.translate(LABELS[15]),
            speedLevels,
            settings.getGpuLevel().ordinal());
        primarySpinner = new LabeledSlider(
            Localizer.translate(LABELS[10]), 1, Tuning.maxValue,
            ShaderSlots.get(false));
        secondarySpinner = new LabeledSlider(
            Localizer.translate(LABELS[12]), 1, Tuning.maxValue,
            ShaderSlots.get(true));
        viewDepthSpinner = new LabeledSlider(
            Localizer.translate(LABELS[0]),
            1, 15, 50);
        // While set, the shared listener returns at once, so any action events raised when Reset
        // moves the sliders do not rewrite the draft or the shader slots.
        final AtomicBoolean lockGuard = new AtomicBoolean(false);
        // The primary slider needs a GPU level above 0 and the secondary one a level above 1; the
        // listener below repeats this check on every change.
        primarySpinner.setEnabled(detailBox.getValue().intValue() > 0);
        secondarySpinner.setEnabled(detailBox.getValue().intValue() > 1);
        applyButton = new JButton(Messages.format(LABELS[4]));
        applyButton.setToolTipText(LABELS[11]);
        resetButton = new JButton(Messages.format(LABELS[13]));
        resetButton.setToolTipText(LABELS[16]);

        ActionListener restart = e -> {
            if (lockGuard.get()) {
                return;
            }
            draftSettings.set(QualityLevel.fromIndex(qualityBox.getValue().intValue()),
                    GpuLevel.fromIndex(detailBox.getValue().intValue()), false, primarySpinner.getValue().intValue(),
                    secondarySpinner.getValue().intValue());
            Integer advancedValue = detailBox.getValue();
            primarySpinner.setEnabled(advancedValue.intValue() > 0);
            secondarySpinner.setEnabled(advancedValue.intValue() > 1);

            // Only the two shader-slot sliders set this. The model is then refreshed right away
            // and once more 2000 ms later by a non-repeating Swing Timer.
            boolean needRyw = false;
            if (e.getSource() == primarySpinner) {
                needRyw = true;
                ShaderSlots.set(false, primarySpinner.getValue().intValue());
            }
            if (e.getSource() == secondarySpinner) {
                needRyw = true;
                ShaderSlots.set(true, secondarySpinner.getValue().intValue());
            }
            if (e.getSource() == viewDepthSpinner) {
                // Depth changes go only to the 3D views: each one gets the new depth and is marked
                // invalid so it redraws.
                Iterator panels = getModel()
                    .getViews(ViewMode.VIEW3D).iterator();
                while (panels.hasNext()) {
                    Reference g = (Reference) panels.next();
                    g.setViewDepth(viewDepthSpinner.getValue().intValue());
                    g.setValid(false);
                }
            }
            if (needRyw) {
                Runnable r = getModel()::refresh;
                getModel().refresh();
                Timer tim = new Timer(2000, event -> r.run());
                tim.setRepeats(false);
                tim.start();
            }
            // Runs for every accepted slider event, whichever slider fired it.
            applyToViews(draftSettings);
            applyButton.setEnabled(isReady());
        };
        detailBox.addActionListener(restart);
        qualityBox.addActionListener(restart);
        primarySpinner.addActionListener(restart);
        secondarySpinner.addActionListener(restart);
        viewDepthSpinner.addActionListener(restart);
        applyButton.addActionListener(e -> {
            // Commits the draft into the committed settings and then saves them; a write failure
            // is only logged.
            settings.copyFrom(draftSettings);
            writeSettings(settings, file);
        });

        resetButton.addActionListener(e -> {
            // Replaces the committed settings with the saved copy and writes them straight back to
            // the same file.
            final GraphicsSettings input = GraphicsSettings.createSavedCopy();
            settings.copyFrom(input);
            applyToViews(draftSettings);
            writeSettings(settings, file);

            // The finally block clears the guard even if a slider update throws, so later slider
            // events are handled again.
            try {
                lockGuard.set(true);
                detailBox.setSliderValue(settings.getGpuLevel().ordinal());
                qualityBox.setSliderValue(settings.getQuality().ordinal());
                primarySpinner.setValue(settings.scaleLow);
                secondarySpinner.setSliderValue(settings.scaleHigh);
            } finally {
                lockGuard.set(false);
            }
        });

        setLayout(new MigLayout(LABELS[8], LABELS[9], ""));
        // In override mode none of the sliders or buttons are added, so only the label appears.
        if (!GraphicsSettings.isOverride()) {
            add(qualityBox);
            add(detailBox);
            add(primarySpinner);
            add(secondarySpinner);
            add(applyButton);
            add(resetButton);
            applyButton.setEnabled(isReady());
            this.addComponentListener(new RenderSettingsListener(this));
        } else {
            setEnabled(false);
            add(new JLabel(LABELS[17]));
        }
        return this;
    }

    private boolean isReady() {
        return true;
    }

    @Override
    public void doLayout() {
        // Lays out each slider before the panel's own layout pass.
        detailBox.doLayout();
        qualityBox.doLayout();
        primarySpinner.doLayout();
        secondarySpinner.doLayout();
        viewDepthSpinner.doLayout();
        super.doLayout();
    }

    private static void writeSettings(GraphicsSettings graphicsSettings, final File def) {
        // try-with-resources closes the writer. A file that cannot be opened raises
        // FileNotFoundException, which is an IOException, so it is caught too. Errors are logged
        // at debug level and not rethrown, so callers cannot detect a failed save.
        try (PrintWriter out = new PrintWriter(def)) {
            graphicsSettings.writeTo(out);
        } catch (IOException err) {
            Log.logger.debug(LABELS[5]);
            Log.logger.debug(Log.stackTrace(err));
        }
    }

    /**
     * Writes the given settings to the settings file of the context.
     * @param context
     * @param graphicsSettings
     */
    public static void saveSettings(AppContext3 context,
            GraphicsSettings graphicsSettings) {
        // Uses the file name at index 3, not the index 14 that buildUi uses for its own saves.
        writeSettings(
                /* render settings */
                graphicsSettings,
                /* file to write to */
                context.getEnvironment().getConfigDir().resolve(LABELS[3])
                    .toFile());
    }

    private void applyToViews(GraphicsSettings draftSettings) {
        // Marks the given settings as changed and flags every view of the model, not only the 3D
        // ones, as needing an update.
        draftSettings.setChanged(true);
        Iterator list = getModel().getViews().iterator();
        while (list.hasNext()) {
            ((Reference) list.next()).setNeedsUpdate(true);
        }
    }
}
