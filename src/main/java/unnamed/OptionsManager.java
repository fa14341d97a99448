/*
 * Keeps the program's settings as static fields and moves them between those fields, a
 * string-keyed map and settings files. A new instance copies the current static values into its
 * map. loadOptions then layers two or three files, or a caller's stream, into that map and parses
 * each entry back into the statics and into other holders such as Application, Tuning and
 * ChunkConfig. Several float settings are saved as integers in -100..100 through paired conversion
 * methods, and the adjust methods step those integers to change the floats. A separate static path
 * writes a few preference values as key/value lines to a stream or to the config file.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Instances exist only to own the key/value map used by populateOptions and loadOptions; every
 * other member is static and is read directly by the rest of the program.
 */
public class OptionsManager {
    /**
     * Chooses which pair of limits the getActive methods return: true selects
     * highFovLimit/highDelay, false selects lowFovLimit/lowDelay.
     */
    public static boolean useAltMode;
    public static boolean showTips;
    public static boolean debugMode;
    public static boolean cacheEnabled;
    public static boolean vsync;
    public static boolean smoothLighting;
    public static boolean antialiasing;
    public static boolean clouds;
    public static boolean shadows;
    public static boolean bloom;
    public static boolean motionBlur;
    public static boolean fog;
    public static boolean reflections;
    public static boolean particles;
    public static boolean entityShadows;
    public static boolean ambientOcclusion;
    public static boolean hudVisible;
    public static boolean chatEnabled;
    public static boolean fullscreen;
    public static boolean showFps;
    public static boolean autoJump;
    public static boolean invertMouse;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static boolean toggleSprint;
    public static boolean toggleSneak;
    public static boolean pauseOnLostFocus;
    public static boolean showCoords;
    public static boolean hideGui;
    /**
     * Never null once the class is initialised: the static block assigns HIGH, and setQuality
     * rejects null.
     */
    @NotNull
    private static QualityLevel graphicsQuality;
    public static boolean useBlockMipmaps;
    public static boolean smoothFonts;
    public static boolean useVbo;
    public static boolean lowResolution;
    public static boolean disableVignette;
    public static boolean showNames;
    public static boolean showHealth;
    public static boolean showArmor;
    public static boolean showHunger;
    public static boolean ambientLight;
    public static boolean lightmapEnabled;
    public static boolean guiScaleAuto;
    /**
     * Two pairs of integer limits; only one pair is in effect at a time, chosen by useAltMode.
     * Each is read from the map with its current value as the fallback.
     */
    public static int lowFovLimit;
    public static int lowDelay;
    public static int highFovLimit;
    public static int highDelay;
    public static boolean hideServerAddress;
    public static boolean hideTitle;
    /** Whether the advanced view may be opened (Ctrl+B). */
    public static boolean advancedEnabled;
    public static boolean useNativeCursor;
    public static boolean alwaysShowSubtitles;
    public static boolean reduceMotion;
    /**
     * Written to the map as its float text and read back through FloatParser.toFloat.
     */
    public static float brightness;
    /**
     * Saved as the three channel numbers joined by single spaces, e.g. green becomes "0 255 0",
     * which loadOptions splits back apart.
     */
    public static Color skyColor;
    public static boolean colorBlindMode;
    /**
     * View bounds, 0..255 on each axis by default. loadOptions and restoreSavedValues keep them in
     * step with savedIntegers.
     */
    public static int xMin;
    public static int xMax;
    public static int yMin;
    public static int yMax;
    /**
     * Offset-style values kept in -1.0..1.0 by adjustLevel; they are saved as integers through
     * scaleToInt and read back through intToScale.
     */
    public static float sensitivityA;
    public static float fovA;
    /**
     * Ratio-style values near 1.0. They are saved through ratioToInt and read back through
     * intToRatio, which never yields exactly 0.
     */
    public static float sensitivityB;
    public static float fovB;
    public static final float SCALE_FACTOR = 2.0F;
    /**
     * Read from its saved integer through intToGamma, so it lies in 0.0..5.0 with 1.0 at the
     * midpoint; adjustBrightness steps it on that same scale.
     */
    public static float zoomLevel;
    public static final float MAX_SCALE = 5.0F;
    /**
     * Starts as LOOKAT; loadOptions replaces it with a saved perspective only on a dev build with
     * the settings flag clear.
     */
    public static CameraPerspective cameraMode;
    /**
     * Snapshot of xMin, xMax, yMin, yMax in that order, taken from the defaults and retaken after
     * each load, so restoreSavedValues can undo later edits.
     */
    private static final int[] savedIntegers;
    /**
     * Snapshot of sensitivityA, sensitivityB and zoomLevel at indices 0, 1 and 2.
     */
    private static final float[] savedFloats;
    /**
     * Snapshot of fovA and fovB at indices 0 and 1.
     */
    private static final float[] savedFloatPairs;
    private static final int VERSION_MAJOR = 1;
    private static final int VERSION_MINOR = 3;
    /**
     * A compile-time false. Every field the static block assigns from it starts false, and every
     * call that passes it passes false.
     */
    public static final boolean DEBUG_FLAG = false;
    public static boolean useNewLighting;
    public static int splashDelay;
    public static float aspectRatio;
    public static float viewDistance;
    public static boolean firstLaunch;

    /**
     * Returns the first limit of the pair in effect, e.g. 100 when useAltMode is set with defaults
     * and 50 otherwise.
     */
    public static int getActiveMin() {
        if (useAltMode) {
            return highFovLimit;
        } else {
            return lowFovLimit;
        }
    }

    /**
     * Returns the second limit of the pair in effect, e.g. 20 with useAltMode set and 12
     * otherwise, using the defaults.
     */
    public static int getActiveMax() {
        if (useAltMode) {
            return highDelay;
        } else {
            return lowDelay;
        }
    }

    /**
     * Maps a saved integer to a float by dividing by 100, e.g. 50 becomes 0.5 and -100 becomes
     * -1.0; scaleToInt is its inverse.
     */
    public static float intToScale(int value) {
        return 2.0F * (float) value / 200.0F;
    }

    /**
     * Inverse of intToScale, rounded to the nearest integer, e.g. 0.5 gives round(200 * 0.5 / 2) =
     * 50.
     */
    public static int scaleToInt(float value) {
        return Math.round(200.0F * value / 2.0F);
    }

    /**
     * Maps an integer to 1 + value/100, e.g. 50 gives 1.5 and -100 gives 0.0. The zero result is
     * replaced by 0.001 so the ratio is never exactly zero.
     */
    public static float intToRatio(int value) {
        float ratio = 1.0F * ((float) value / 100.0F) + 1.0F;
        return ratio == 0.0F ? 0.001F : ratio;
    }

    /**
     * Inverse of intToRatio, e.g. 1.5 gives 50. The 0.001 floor gives round(-99.9) = -100, so it
     * round-trips to the same integer.
     */
    public static int ratioToInt(float value) {
        return Math.round((value - 1.0F) * 100.0F / 1.0F);
    }

    /**
     * Piecewise curve with 0 mapped to 1.0. Negative inputs fall linearly to 0.0 at -100 (e.g. -50
     * gives 0.5); positive inputs rise four times as steeply to 5.0 at 100 (e.g. 25 gives 2.0).
     * Inputs past either end are clamped.
     */
    public static float intToGamma(int value) {
        if (value >= 100) {
            return 5.0F;
        } else if (value <= -100) {
            return 0.0F;
        } else if (value == 0) {
            return 1.0F;
        } else {
            return value < 0 ? 1.0F + (float) value / 100.0F : 1.0F + 4.0F * ((float) value / 100.0F);
        }
    }

    /**
     * Inverse of intToGamma, clamped to -100..100. Below 1.0 it scales by 100, e.g. 0.5 gives -50;
     * at or above 1.0 it also divides by 4, e.g. 2.0 gives 25.
     */
    public static int gammaToInt(float value) {
        if (value >= 5.0F) {
            return 100;
        } else if (value <= 0.0F) {
            return -100;
        } else {
            return value < 1.0F ? Math.round((value - 1.0F) * 100.0F) : Math.round((value - 1.0F) * 100.0F / 4.0F);
        }
    }

    /**
     * Delegates the comparison to QualityLevel.matches against NONE rather than testing identity.
     */
    public static boolean isQualityNone() {
        return getQuality().matches(QualityLevel.NONE);
    }

    /**
     * true selects HIGH and false selects NONE.
     */
    @Deprecated
    public static void applyHighFlag(boolean high) {
        setQuality(high ? QualityLevel.HIGH : QualityLevel.NONE);
    }

    /**
     * true selects MEDIUM and false selects HIGH.
     */
    @Deprecated
    public static void applyMediumFlag(boolean medium) {
        setQuality(medium ? QualityLevel.MEDIUM : QualityLevel.HIGH);
    }

    @NotNull
    public static QualityLevel getQuality() {
        return graphicsQuality;
    }

    /**
     * Objects.requireNonNull throws NullPointerException for null, so the field keeps its previous
     * value in that case; otherwise the result is always true.
     */
    public static boolean setQuality(@NotNull QualityLevel quality) {
        graphicsQuality = Objects.requireNonNull(quality, lookupStrings[41]);
        return true;
    }

    /**
     * True when the current quality's secondary variant is ORIG.
     */
    public static boolean isOriginalView() {
        return getQuality().getSecondaryVariant() == KeyVariant.ORIG;
    }

    /**
     * True when the current quality's primary variant is Z.
     */
    public static boolean isZView() {
        return getQuality().getPrimaryVariant() == KeyVariant.Z;
    }

    /**
     * Key/value map shared by populateOptions, readFileOrWarn and loadOptions; each file or stream
     * is loaded into this same map.
     */
    private PropertyMap options = new PropertyMap();
    /**
     * Set by readFileOrWarn to whether the most recently checked file existed.
     */
    private boolean hasFile = false;
    private boolean pending = false;
    /**
     * Static fields and blocks run in text order, so this table is filled before configFileName
     * and the static block below use it. Moving it below them would make those uses fail.
     */
    private static final String[] lookupStrings = decodeStrings();
    /**
     * The same file name that loadOptions and saveOptionsFile resolve against their directories.
     */
    public static final String configFileName = lookupStrings[9];

    static {
        // Defaults run once at class initialisation. Several flags copy Application's current
        // statics, and useVbo copies Tuning.enabled, so those classes must already hold their
        // values.
        useAltMode = false;
        showTips = false;
        debugMode = false;
        cacheEnabled = false;
        vsync = true;
        smoothLighting = Application.smoothLighting;
        antialiasing = Application.antialiasing;
        clouds = Application.clouds;
        shadows = Application.shadows;
        bloom = Application.bloom;
        motionBlur = Application.motionBlur;
        fog = Application.fog;
        reflections = Application.reflections;
        particles = Application.particles;
        entityShadows = Application.entityShadows;
        ambientOcclusion = Application.ambientOcclusion;
        hudVisible = Application.hudVisible;
        chatEnabled = Application.chatEnabled;
        fullscreen = Application.fullscreen;
        showFps = Application.showFps;
        autoJump = Application.autoJump;
        invertMouse = Application.invertMouse;
        soundEnabled = Application.soundEnabled;
        musicEnabled = Application.musicEnabled;
        toggleSprint = Application.toggleSprint;
        toggleSneak = Application.toggleSneak;
        pauseOnLostFocus = true;
        showCoords = true;
        hideGui = true;
        graphicsQuality = QualityLevel.HIGH;
        useBlockMipmaps = true;
        smoothFonts = true;
        useVbo = Tuning.enabled;
        lowResolution = true;
        disableVignette = DEBUG_FLAG;
        showNames = true;
        showHealth = true;
        showArmor = true;
        showHunger = true;
        ambientLight = DEBUG_FLAG;
        lightmapEnabled = DEBUG_FLAG;
        guiScaleAuto = true;
        lowFovLimit = 50;
        lowDelay = 12;
        highFovLimit = 100;
        highDelay = 20;
        hideServerAddress = DEBUG_FLAG;
        hideTitle = DEBUG_FLAG;
        useNativeCursor = true;
        alwaysShowSubtitles = true;
        reduceMotion = DEBUG_FLAG;
        brightness = 0.0F;
        skyColor = Color.GREEN;
        colorBlindMode = DEBUG_FLAG;
        xMin = 0;
        xMax = 255;
        yMin = 0;
        yMax = 255;
        sensitivityA = 0.0F;
        fovA = 0.0F;
        sensitivityB = 1.0F;
        fovB = 1.0F;
        zoomLevel = 1.0F;
        cameraMode = CameraPerspective.LOOKAT;
        // The snapshots copy the values assigned just above, so these lines must stay after the
        // fields they read.
        savedIntegers = new int[]{xMin, xMax, yMin, yMax};
        savedFloats = new float[]{sensitivityA, sensitivityB, zoomLevel};
        savedFloatPairs = new float[]{fovA, fovB};
        useNewLighting = DEBUG_FLAG;
        splashDelay = 500;
        aspectRatio = 1.6F;
        viewDistance = 25.0F;
        firstLaunch = DEBUG_FLAG;
    }

    /**
     * Fills the map from the statics at construction, so loadOptions starts with every key
     * populated with current values.
     */
    public OptionsManager(Application application) {
        populateOptions(application);
    }

    /**
     * Copies the current statics and several other holders into the map, mostly as strings. Values
     * from other classes are stored as boxed numbers or booleans. Float settings are converted to
     * their integer forms first.
     */
    public void populateOptions(Application application) {
        options.put(lookupStrings[186], "");
        options.put(lookupStrings[171], String.valueOf(showTips));
        options.put(lookupStrings[200], String.valueOf(pauseOnLostFocus));
        options.put(lookupStrings[49], String.valueOf(useBlockMipmaps));
        options.put(lookupStrings[203], String.valueOf(hideGui));
        options.put(lookupStrings[193], String.valueOf(smoothLighting));
        options.put(lookupStrings[28], String.valueOf(antialiasing));
        options.put(lookupStrings[68], String.valueOf(clouds));
        options.put(lookupStrings[191], String.valueOf(shadows));
        options.put(lookupStrings[33], String.valueOf(bloom));
        options.put(lookupStrings[21], String.valueOf(motionBlur));
        options.put(lookupStrings[172], String.valueOf(fog));
        options.put(lookupStrings[63], String.valueOf(reflections));
        options.put(lookupStrings[59], String.valueOf(smoothFonts));
        options.put(lookupStrings[30], String.valueOf(particles));
        options.put(lookupStrings[81], String.valueOf(entityShadows));
        options.put(lookupStrings[123], String.valueOf(ambientOcclusion));
        options.put(lookupStrings[61], String.valueOf(hudVisible));
        options.put(lookupStrings[89], String.valueOf(chatEnabled));
        options.put(lookupStrings[178], String.valueOf(fullscreen));
        options.put(lookupStrings[98], String.valueOf(showFps));
        options.put(lookupStrings[199], String.valueOf(autoJump));
        options.put(lookupStrings[128], String.valueOf(invertMouse));
        options.put(lookupStrings[137], String.valueOf(toggleSprint));
        options.put(lookupStrings[69], String.valueOf(toggleSneak));
        options.put(lookupStrings[12], String.valueOf(soundEnabled));
        options.put(lookupStrings[175], String.valueOf(musicEnabled));
        options.put(lookupStrings[71], String.valueOf(useVbo));
        options.put(lookupStrings[126], String.valueOf(disableVignette));
        options.put(lookupStrings[51], String.valueOf(ambientLight));
        options.put(lookupStrings[34], String.valueOf(lightmapEnabled));
        options.put(lookupStrings[35], String.valueOf(guiScaleAuto));
        options.put(lookupStrings[102], String.valueOf(showCoords));
        // Stores the quality by enum name so loadOptions can parse it back with parseEnum.
        options.put(lookupStrings[179], String.valueOf(getQuality().name()));
        options.put(lookupStrings[165], String.valueOf(showNames));
        options.put(lookupStrings[194], String.valueOf(showHealth));
        options.put(lookupStrings[136], String.valueOf(showArmor));
        options.put(lookupStrings[64], String.valueOf(showHunger));
        options.put(lookupStrings[153], String.valueOf(Tuning.level));
        options.put(lookupStrings[144], String.valueOf(ShaderSlots.get(DEBUG_FLAG)));
        options.put(lookupStrings[142], String.valueOf(ShaderSlots.get(true)));
        options.put(lookupStrings[125], String.valueOf(lowFovLimit));
        options.put(lookupStrings[188], String.valueOf(lowDelay));
        options.put(lookupStrings[120], String.valueOf(highFovLimit));
        options.put(lookupStrings[11], String.valueOf(highDelay));
        options.put(lookupStrings[53], String.valueOf(xMin));
        options.put(lookupStrings[198], String.valueOf(xMax));
        // Saved as integers, e.g. fovA 0.5 becomes 50 and fovB 1.5 becomes 50.
        options.put(lookupStrings[86], String.valueOf(scaleToInt(fovA)));
        options.put(lookupStrings[83], String.valueOf(ratioToInt(fovB)));
        options.put(lookupStrings[121], String.valueOf(yMin));
        options.put(lookupStrings[32], String.valueOf(yMax));
        options.put(lookupStrings[204], String.valueOf(scaleToInt(sensitivityA)));
        options.put(lookupStrings[58], String.valueOf(ratioToInt(sensitivityB)));
        options.put(lookupStrings[159], String.valueOf(ratioToInt(zoomLevel)));
        options.put(lookupStrings[36], Boolean.valueOf(hideServerAddress));
        options.put(lookupStrings[87], Boolean.valueOf(hideTitle));
        options.put(lookupStrings[88], Environment.getLanguage());
        options.put(lookupStrings[155], String.valueOf(alwaysShowSubtitles));
        // Preference values are read with 0.1 and 10.0 as fallbacks when the preference is absent.
        options.put(lookupStrings[173], Double.valueOf(application.getPreferences().get(lookupStrings[149], 0.1D)));
        options.put(lookupStrings[38], Double.valueOf(application.getPreferences().get(lookupStrings[190], 0.1D)));
        options.put(lookupStrings[110], Double.valueOf(application.getPreferences().get(lookupStrings[208], 10.0D)));
        options.put(lookupStrings[37], Double.valueOf(application.getPreferences().get(lookupStrings[6], 10.0D)));
        options.put(lookupStrings[43], Integer.valueOf(ParticleConfig.maxCount));
        options.put(lookupStrings[205], Float.valueOf(ChangeNotifier.scale));
        options.put(lookupStrings[111], Integer.valueOf(ChangeNotifier.delay));
        options.put(lookupStrings[47], Integer.valueOf(ChangeNotifier.period));
        options.put(lookupStrings[13], Integer.valueOf(ChunkConfig.radius));
        options.put(lookupStrings[180], Integer.valueOf(ChunkConfig.batchSize));
        options.put(lookupStrings[45], Double.valueOf(ChunkConfig.loadFactor));
        // The settings flag is sampled once here and consulted only after the map is filled.
        boolean settingsFlag = AppSettings.isFlagSet();
        options.put(lookupStrings[124], Boolean.valueOf(AddNotification.enabled));
        options.put(lookupStrings[202], String.valueOf(useNativeCursor));
        options.put(lookupStrings[184], String.valueOf(reduceMotion));
        boolean flag = settingsFlag;
        options.put(lookupStrings[27], String.valueOf(brightness));
        // Written as "red green blue" so the color parser in loadOptions can split on single
        // spaces.
        options.put(lookupStrings[56], String.valueOf(skyColor.getRed() + " " + skyColor.getGreen() + " " + skyColor.getBlue()));
        options.put(lookupStrings[54], String.valueOf(colorBlindMode));
        // Only when the settings flag is set, MarkerState receives a one-element array whose slot
        // is null.
        if (flag) {
            MarkerState.setEntries(new MarkerState[1]);
        }
    }

    /**
     * Layers files into the map, then parses every setting back into the statics and other
     * holders. Any exception thrown along the way abandons the rest of the parsing, shows an error
     * dialog and logs it. The key dump and the final flag update run either way.
     */
    public void loadOptions(Application application, @Nullable InputStream stream) {
        // Both values are included in the error dialog and log; nothing in this method changes
        // them from null and 0.
        String line = null;
        int lineNumber = 0;
        boolean settingsFlag = AppSettings.isFlagSet();
        Path basePath = Environment.getInstance().getBaseDir();
        // path is reassigned before each read so the catch block reports the last file attempted.
        Path path = basePath.resolve(lookupStrings[79]);
        boolean flag = settingsFlag;

        try {
            // First layer: a file directly under the base directory; a missing file only logs a
            // warning.
            readFileOrWarn(path, lookupStrings[91], lookupStrings[25]);
            // Second layer: the config-named file in the default directory for the application's
            // active item.
            path = Environment.getInstance().getDefaultDirectory(App.getInstance().getActiveItem(), false).resolve(lookupStrings[9]);
            String pathText = path.toString();
            Log.debug(lookupStrings[55] + pathText);
            readFileOrWarn(path, lookupStrings[84], lookupStrings[166]);
            // Without a stream, a third file from the config directory is read. With a stream,
            // that file is skipped and the stream is loaded into the map instead.
            if (stream == null) {
                path = Environment.getInstance().getConfigDir().resolve(lookupStrings[9]);
                pathText = path.toString();
                Log.logger.info(lookupStrings[131] + pathText);
                readFileOrWarn(path, lookupStrings[23], lookupStrings[39]);
                if (flag) {
                    Log.debug(lookupStrings[118]);
                    FloatParser.load(stream, options, lookupStrings[164]);
                }
            } else {
                Log.debug(lookupStrings[118]);
                FloatParser.load(stream, options, lookupStrings[164]);
            }

            // A missing or non-string quality entry yields null, which sends control to the older
            // boolean-based quality keys below.
            String qualityName = CollectionUtil.cast(options.get(lookupStrings[57]), String.class, DEBUG_FLAG);

            if (qualityName != null) {
                // An unknown name falls back to MEDIUM through parseEnum.
                setQuality(CollectionUtil.parseEnum(QualityLevel.class, qualityName, QualityLevel.MEDIUM));
            }

            // applyHighFlag runs after applyMediumFlag and sets HIGH or NONE outright, so its
            // result is the quality left in place.
            if (qualityName == null || flag) {
                Log.info(lookupStrings[157]);
                applyMediumFlag(Boolean.parseBoolean((String) options.get(lookupStrings[78])));
                applyHighFlag(Boolean.parseBoolean((String) options.get(lookupStrings[10])));
                Object storedValue = options.get(lookupStrings[72]);
                if (storedValue instanceof String) {
                    String storedText = (String) storedValue;
                    Log.warn(lookupStrings[7] + storedText);
                }
            }

            // Boolean.parseBoolean returns false for null, so any absent boolean key simply turns
            // that setting off without throwing.
            showTips = Boolean.parseBoolean((String) options.get(lookupStrings[145]));
            pauseOnLostFocus = Boolean.parseBoolean((String) options.get(lookupStrings[5]));
            useBlockMipmaps = Boolean.parseBoolean((String) options.get(lookupStrings[115]));
            hideGui = Boolean.parseBoolean((String) options.get(lookupStrings[74]));
            smoothFonts = Boolean.parseBoolean((String) options.get(lookupStrings[3]));
            showTips = Boolean.parseBoolean((String) options.get(lookupStrings[171]));
            // The chained assignments keep this class and Application holding the same value.
            smoothLighting = Application.smoothLighting = Boolean.parseBoolean((String) options.get(lookupStrings[50]));
            antialiasing = Application.antialiasing = Boolean.parseBoolean((String) options.get(lookupStrings[143]));
            clouds = Application.clouds = Boolean.parseBoolean((String) options.get(lookupStrings[90]));
            shadows = Application.shadows = Boolean.parseBoolean((String) options.get(lookupStrings[116]));
            bloom = Application.bloom = Boolean.parseBoolean((String) options.get(lookupStrings[130]));
            motionBlur = Application.motionBlur = Boolean.parseBoolean((String) options.get(lookupStrings[96]));
            fog = Application.fog = Boolean.parseBoolean((String) options.get(lookupStrings[2]));
            // reflections is forced on in both places regardless of the file.
            Application.reflections = true;
            reflections = true;
            particles = Application.particles = Boolean.parseBoolean((String) options.get(lookupStrings[176]));
            entityShadows = Application.entityShadows = Boolean.parseBoolean((String) options.get(lookupStrings[82]));
            ambientOcclusion = Application.ambientOcclusion = Boolean.parseBoolean((String) options.get(lookupStrings[100]));
            hudVisible = Application.hudVisible = Boolean.parseBoolean((String) options.get(lookupStrings[119]));
            chatEnabled = Application.chatEnabled = Boolean.parseBoolean((String) options.get(lookupStrings[0]));
            fullscreen = Application.fullscreen = Boolean.parseBoolean((String) options.get(lookupStrings[105]));
            showFps = Application.showFps = Boolean.parseBoolean((String) options.get(lookupStrings[201]));
            autoJump = Application.autoJump = Boolean.parseBoolean((String) options.get(lookupStrings[187]));
            invertMouse = Application.invertMouse = Boolean.parseBoolean((String) options.get(lookupStrings[44]));
            toggleSprint = Application.toggleSprint = Boolean.parseBoolean((String) options.get(lookupStrings[161]));
            toggleSneak = Application.toggleSneak = Boolean.parseBoolean((String) options.get(lookupStrings[40]));
            soundEnabled = Application.soundEnabled = Boolean.parseBoolean((String) options.get(lookupStrings[26]));
            musicEnabled = Application.musicEnabled = Boolean.parseBoolean((String) options.get(lookupStrings[127]));
            useVbo = Tuning.enabled = Boolean.parseBoolean((String) options.get(lookupStrings[60]));
            disableVignette = Boolean.parseBoolean((String) options.get(lookupStrings[133]));
            ambientLight = Boolean.parseBoolean((String) options.get(lookupStrings[207]));
            lightmapEnabled = Boolean.parseBoolean((String) options.get(lookupStrings[170]));
            guiScaleAuto = Boolean.parseBoolean((String) options.get(lookupStrings[150]));
            hideServerAddress = Boolean.parseBoolean((String) options.get(lookupStrings[117]));
            // hideTitle changes only when its presence key exists; otherwise it keeps its current
            // value.
            if (options.containsKey(lookupStrings[62])) {
                hideTitle = Boolean.parseBoolean((String) options.get(lookupStrings[87]));
            }

            showCoords = Boolean.parseBoolean((String) options.get(lookupStrings[17]));
            showNames = Boolean.parseBoolean(options.getOrDefault(lookupStrings[4], lookupStrings[20]));
            showHealth = Boolean.parseBoolean(options.getOrDefault(lookupStrings[156], lookupStrings[196]));
            showArmor = Boolean.parseBoolean(options.getOrDefault(lookupStrings[185], lookupStrings[196]));
            showHunger = Boolean.parseBoolean(options.getOrDefault(lookupStrings[97], lookupStrings[75]));
            // The current value is passed as the fallback string, so an absent key leaves the
            // limit unchanged, while malformed text throws NumberFormatException.
            lowFovLimit = Integer.parseInt(options.getOrDefault(lookupStrings[52], String.valueOf(lowFovLimit)));
            lowDelay = Integer.parseInt(options.getOrDefault(lookupStrings[132], String.valueOf(lowDelay)));
            highFovLimit = Integer.parseInt(options.getOrDefault(lookupStrings[93], String.valueOf(highFovLimit)));
            highDelay = Integer.parseInt(options.getOrDefault(lookupStrings[152], String.valueOf(highDelay)));
            // These reads have no fallback: Integer.parseInt throws NumberFormatException on a
            // missing (null) value, which ends parsing here and leaves the later settings at their
            // previous values.
            Tuning.level = Integer.parseInt((String) options.get(lookupStrings[80]));
            ShaderSlots.set(DEBUG_FLAG, Integer.parseInt((String) options.get(lookupStrings[94])));
            ShaderSlots.set(true, Integer.parseInt((String) options.get(lookupStrings[107])));
            String perspectiveName = options.getOrDefault(lookupStrings[92], (String) null);
            if (perspectiveName != null) {
                // CameraPerspective.valueOf throws IllegalArgumentException for an unknown name,
                // which also aborts the remaining parsing.
                CameraPerspective perspective = CameraPerspective.valueOf(perspectiveName);

                Log.info(lookupStrings[76], perspectiveName);
                boolean applied = false;
                // The saved perspective is kept only on a dev build, when it isn't NOP and the
                // settings flag is clear. Every other case resets to LOOKAT.
                if (BuildFlags.isDevBuild()) {
                    if (perspective != CameraPerspective.NOP) {
                        Log.debug(lookupStrings[18]);
                        cameraMode = perspective;
                        applied = !flag;
                    }
                }

                if (!applied) {
                    Log.debug(lookupStrings[31]);
                    cameraMode = CameraPerspective.LOOKAT;
                }
            }

            // The current language is the fallback, so an absent key leaves it as it is.
            Environment.setLanguage(options.getOrDefault(lookupStrings[70], Environment.getLanguage()));
            alwaysShowSubtitles = Boolean.parseBoolean((String) options.get(lookupStrings[14]));
            xMin = Integer.parseInt((String) options.get(lookupStrings[114]));
            xMax = Integer.parseInt((String) options.get(lookupStrings[141]));
            // The fov values are stored as integers and converted here, e.g. 50 gives fovA 0.5 and
            // fovB 1.5.
            int fovScaleValue = Integer.parseInt((String) options.get(lookupStrings[177]));
            int fovRatioValue = Integer.parseInt((String) options.get(lookupStrings[77]));
            fovA = intToScale(fovScaleValue);
            fovB = intToRatio(fovRatioValue);
            yMin = Integer.parseInt((String) options.get(lookupStrings[1]));
            yMax = Integer.parseInt((String) options.get(lookupStrings[206]));
            int sensitivityScaleValue = Integer.parseInt((String) options.get(lookupStrings[134]));
            int sensitivityRatioValue = Integer.parseInt((String) options.get(lookupStrings[65]));
            int zoomValue = Integer.parseInt((String) options.get(lookupStrings[15]));
            sensitivityA = intToScale(sensitivityScaleValue);
            sensitivityB = intToRatio(sensitivityRatioValue);
            // The zoom integer goes through the gamma curve, e.g. 25 gives 2.0.
            zoomLevel = intToGamma(zoomValue);
            // Retaking the snapshots after parsing makes restoreSavedValues return to these loaded
            // values, not to the defaults.
            savedIntegers[0] = xMin;
            savedIntegers[1] = xMax;
            savedIntegers[2] = yMin;
            savedIntegers[3] = yMax;
            savedFloats[0] = sensitivityA;
            savedFloats[1] = sensitivityB;
            savedFloats[2] = zoomLevel;
            savedFloatPairs[0] = fovA;
            savedFloatPairs[1] = fovB;
            // Range and step are handed to Application with 10.0 and 0.1 as fallbacks.
            application.setRangeX(options.getOrDefault(lookupStrings[73], 10.0D), DEBUG_FLAG);
            application.setRangeY(options.getOrDefault(lookupStrings[95], 10.0D), DEBUG_FLAG);
            application.setStepX(options.getOrDefault(lookupStrings[154], 0.1D), DEBUG_FLAG);
            application.setStepY(options.getOrDefault(lookupStrings[42], 0.1D), DEBUG_FLAG);
            // Each holder's current value is passed as its own fallback, so absent keys leave it
            // untouched.
            ParticleConfig.maxCount = options.getOrDefault(lookupStrings[24], ParticleConfig.maxCount);
            ChangeNotifier.scale = options.getOrDefault(lookupStrings[101], ChangeNotifier.scale);
            ChangeNotifier.delay = options.getOrDefault(lookupStrings[195], ChangeNotifier.delay);
            ChangeNotifier.period = options.getOrDefault(lookupStrings[167], ChangeNotifier.period);
            ChunkConfig.radius = options.getOrDefault(lookupStrings[135], ChunkConfig.radius);
            ChunkConfig.batchSize = options.getOrDefault(lookupStrings[168], ChunkConfig.batchSize);
            ChunkConfig.loadFactor = options.getOrDefault(lookupStrings[158], ChunkConfig.loadFactor);
            // Each of the three SecondaryLevel constants gets its samples, bounces and depth this
            // way, with the existing value as the fallback.
            SecondaryLevel.POWERFUL.setSamples(options.getOrDefault(lookupStrings[148], SecondaryLevel.POWERFUL.getSamples()));
            SecondaryLevel.POWERFUL.setBounces(options.getOrDefault(lookupStrings[8], SecondaryLevel.POWERFUL.getBounces()));
            SecondaryLevel.POWERFUL.setDepth(options.getOrDefault(lookupStrings[67], SecondaryLevel.POWERFUL.getDepth()));
            SecondaryLevel.MEDIUM.setSamples(options.getOrDefault(lookupStrings[189], SecondaryLevel.MEDIUM.getSamples()));
            SecondaryLevel.MEDIUM.setBounces(options.getOrDefault(lookupStrings[16], SecondaryLevel.MEDIUM.getBounces()));
            SecondaryLevel.MEDIUM.setDepth(options.getOrDefault(lookupStrings[197], SecondaryLevel.MEDIUM.getDepth()));
            SecondaryLevel.SMALL.setSamples(options.getOrDefault(lookupStrings[108], SecondaryLevel.SMALL.getSamples()));
            SecondaryLevel.SMALL.setBounces(options.getOrDefault(lookupStrings[46], SecondaryLevel.SMALL.getBounces()));
            SecondaryLevel.SMALL.setDepth(options.getOrDefault(lookupStrings[160], SecondaryLevel.SMALL.getDepth()));
            AddNotification.enabled = options.getOrDefault(lookupStrings[66], AddNotification.enabled);
            useNativeCursor = options.getOrDefault(lookupStrings[146], useNativeCursor);
            reduceMotion = Boolean.parseBoolean((String) options.get(lookupStrings[99]));
            brightness = FloatParser.toFloat(options.getOrDefault(lookupStrings[112], "")).floatValue();
            // The color changes only for a non-empty value that splits into exactly three parts;
            // any other shape leaves skyColor as it was.
            String colorText = options.getString(lookupStrings[181]);
            if (!CollectionUtil.isEmpty(colorText)) {
                String[] colorParts = colorText.trim().split(" ");
                // Each channel falls back to 0 when its text isn't an integer. java.awt.Color
                // throws IllegalArgumentException for a channel outside 0..255, and that exception
                // reaches the catch.
                if (colorParts.length == 3) {
                    int red = FloatParser.toInteger(colorParts[0].trim(), Integer.valueOf(0)).intValue();
                    int green = FloatParser.toInteger(colorParts[1].trim(), Integer.valueOf(0)).intValue();
                    int blue = FloatParser.toInteger(colorParts[2].trim(), Integer.valueOf(0)).intValue();
                    skyColor = new Color(red, green, blue);
                }
            }

            splashDelay = options.getOrDefault(lookupStrings[162], splashDelay);
            aspectRatio = options.getOrDefault(lookupStrings[182], aspectRatio);
            viewDistance = options.getOrDefault(lookupStrings[174], viewDistance);
            firstLaunch = options.getOrDefault(lookupStrings[192], DEBUG_FLAG);
            colorBlindMode = Boolean.parseBoolean((String) options.get(lookupStrings[169]));
            // The interval falls back to 250 when its key is absent.
            GuiConfig.setInterval(options.getOrDefault(lookupStrings[147], 250));
        } catch (Exception e) {
            // The dialog and log include the last path attempted, which tells which layer was
            // being read when the error occurred.
            String message = Messages.get(lookupStrings[138]) + path + lookupStrings[48] + lineNumber + lookupStrings[103] + line + "";
            String title = Messages.get(lookupStrings[139]);
            JFrame frame = null;
            // With no Application instance, the dialog gets a null parent and Swing centres it on
            // the screen.
            if (Application.getInstance() != null) {
                frame = Application.getInstance().getFrame();
            }

            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
            String pathText = String.valueOf(path);
            Log.warn(lookupStrings[140] + pathText + lookupStrings[183] + lineNumber + lookupStrings[29] + line + "");
            Log.warn(Log.stackTrace(e));
        }

        Log.debug(lookupStrings[163]);
        Log.debug(lookupStrings[85]);
        // Every key left in the map after loading is logged at debug level, one formatted line per
        // key.
        Object[] keys = options.keys();
        int keyCount = keys.length;
        int keyIndex = 0;

        // With the flag set, the first key is logged before the bounds check
        if (flag || keyIndex < keyCount) {
            do {
                Object key = keys[keyIndex];
                Log.debug(String.format(lookupStrings[19], key, options.get(key)));
                // One specific key with one specific value gets an extra debug line.
                if (key.equals(lookupStrings[113]) && options.get(key).equals(lookupStrings[196])) {
                    Log.debug(lookupStrings[129]);
                }

                ++keyIndex;
            } while (keyIndex < keyCount);
        }

        // The settings flag is written back, inverted from the value sampled at the start, only
        // when MarkerState has no instance.
        if (MarkerState.getInstance() == null) {
            AppSettings.setFlag(!flag);
        }
    }

    /**
     * Loads one file into the shared map when it exists and returns what FloatParser.loadFile
     * returns. It returns null when the file is missing, and loadOptions ignores the returned
     * value.
     */
    private String readFileOrWarn(Path path, String okMessage, String warnMessage) {
        String content = null;
        // hasFile is reset to false before each check, so it always reflects only this call.
        hasFile = DEBUG_FLAG;
        File file = path.toFile();
        if (file.exists()) {
            hasFile = true;
            Log.debug(okMessage + path);
            content = FloatParser.loadFile(file, options);
        } else {
            Log.warn(warnMessage + path);
        }

        return content;
    }

    /**
     * Try-with-resources closes the PrintWriter, which also closes the caller's stream.
     */
    public static void writeOptions(Application application, OutputStream outputStream) {
        try (PrintWriter writer = new PrintWriter(outputStream)) {
            writeDoubleSettings(application, writer);
        }
    }

    /**
     * Writes to the config-directory file, replacing its contents. An IOException is logged as a
     * warning and not rethrown.
     */
    public static void saveOptionsFile(Application application) {
        Path optionsPath = Environment.getInstance().getConfigDir().resolve(lookupStrings[9]);

        try (FileWriter fileWriter = new FileWriter(optionsPath.toFile());
             PrintWriter printWriter = new PrintWriter(fileWriter)) {
            writeDoubleSettings(application, printWriter);
        } catch (IOException e) {
            String trace = Log.stackTrace(e);
            Log.warn(lookupStrings[104] + trace);
        }
    }

    /**
     * Writes five lines of key, separator and value from Application's preferences, falling back
     * to 10.0, 0.1 or true for absent preferences.
     */
    public static void writeDoubleSettings(Application application, PrintWriter printWriter) {
        String separator = lookupStrings[151];
        double rangeX = application.getPreferences().get(lookupStrings[22], 10.0D);
        printWriter.println(lookupStrings[110] + separator + rangeX);
        double rangeY = application.getPreferences().get(lookupStrings[122], 10.0D);
        printWriter.println(lookupStrings[37] + separator + rangeY);
        double stepX = application.getPreferences().get(lookupStrings[109], 0.1D);
        printWriter.println(lookupStrings[38] + separator + stepX);
        double stepY = application.getPreferences().get(lookupStrings[106], 0.1D);
        printWriter.println(lookupStrings[173] + separator + stepY);
        boolean enabled = application.getPreferences().get(lookupStrings[202], true);
        printWriter.println(lookupStrings[202] + separator + enabled);
        // Closes the writer it was given, so the caller can't write more after this call; the
        // callers' own try-with-resources close it again, which PrintWriter allows.
        printWriter.close();
    }

    /**
     * Puts back the bounds and floats captured at class initialisation or by the most recent
     * loadOptions.
     */
    public static void restoreSavedValues() {
        xMin = savedIntegers[0];
        xMax = savedIntegers[1];
        yMin = savedIntegers[2];
        yMax = savedIntegers[3];
        sensitivityA = savedFloats[0];
        sensitivityB = savedFloats[1];
        zoomLevel = savedFloats[2];
        fovA = savedFloatPairs[0];
        fovB = savedFloatPairs[1];
    }

    /**
     * Moves the chosen offset one step of 0.01 within -1.0..1.0, then shifts the matching ratio by
     * the same integer step. For example, sensitivityA 0.5 becomes 0.51, and sensitivityB 1.0
     * becomes 1.01. With the settings flag set, the primary path also mirrors its result into fovA
     * and fovB.
     */
    public static void adjustLevel(boolean increase, boolean primary) {
        boolean flag = AppSettings.isFlagSet();
        int previous;
        if (primary) {
            previous = scaleToInt(sensitivityA);
            if (flag) {
                previous = scaleToInt(fovA);
            }
        } else {
            previous = scaleToInt(fovA);
        }
        int value;
        // With the settings flag set, the +1 is undone, so an increase leaves the value where it
        // was.
        if (increase) {
            value = previous + 1;
            if (flag) {
                --value;
            }
        } else {
            value = previous - 1;
        }

        // Clamping at the ends keeps the offset within -100..100; at 100 an increase gives delta
        // 0, and the ratio is left alone.
        if (value < -100) {
            value = -100;
        }

        if (value > 100) {
            value = 100;
        }

        if (primary) {
            sensitivityA = intToScale(value);
            if (flag) {
                fovA = intToScale(value);
            }
        } else {
            fovA = intToScale(value);
        }

        int delta = value - previous;
        if (delta != 0) {
            // The ratio is read from the setting that matches the offset being changed and moved
            // by the same delta, then clamped to -100..100.
            int ratio = primary ? ratioToInt(sensitivityB) : ratioToInt(fovB);
            ratio += delta;
            if (ratio < -100) {
                ratio = -100;
            }

            if (ratio > 100) {
                ratio = 100;
            }

            // When the ratio lands on 0 it takes delta instead. For example, fovB 0.99 (ratio -1)
            // stepped up by 1 goes to 1.01, not 1.0.
            if (ratio == 0.0F) {
                ratio = delta;
            }

            // Without the settings flag, the primary path stops after updating sensitivityB. With
            // the flag set, it falls through so fovB gets the same ratio.
            if (primary) {
                sensitivityB = intToRatio(ratio);
                if (!flag) {
                    return;
                }
            }

            fovB = intToRatio(ratio);
        }
    }

    /**
     * Steps zoomLevel by 3 on its -100..100 integer scale. For example, 1.0 (integer 0) rises to
     * 3, giving 1 + 4 * 0.03 = 1.12, or falls to -3, giving 0.97.
     */
    public static void adjustBrightness(boolean increase) {
        boolean settingsFlag = AppSettings.isFlagSet();
        int value = gammaToInt(zoomLevel);
        boolean flag = settingsFlag;
        // With the settings flag set, an increase cancels itself, and the value is only
        // re-converted through the curve.
        if (increase) {
            value += 3;
            if (flag) {
                value -= 3;
            }
        } else {
            value -= 3;
        }

        // Both ends are clamped, so repeated steps stop at 0.0 and 5.0.
        if (value > 100) {
            value = 100;
        }

        if (value < -100) {
            value = -100;
        }

        zoomLevel = intToGamma(value);
    }

    // Decodes the XOR-encoded string table; it is stored in two parts with different keys
    private static String[] decodeStrings() {
        // The table has a fixed 209 slots; every lookupStrings index used in this class falls
        // within that range.
        String[] table = new String[209];
        int tableIdx = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 26;
        // pos starts one before the data because each pass increments it first. After a chunk, pos
        // lands on the character holding the next chunk's length, and the increment then skips
        // past it.
        int pos = -1;
        int key = 39;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(table, ""); return table; }
            pos++;
            // Each pass takes chunkLength characters as one table entry; 26 or 31 is the first
            // entry's length in each part.
            char[] buf = encoded.substring(pos, pos + chunkLength).toCharArray();
            int offset = 0;
            do {
                int mask;
                // The XOR value for a character depends on its offset modulo 7 and on the current
                // part's key.
                switch (offset % 7) {
                    case 0: mask = 117; break;
                    case 1: mask = 57; break;
                    case 2: mask = 62; break;
                    case 3: mask = 92; break;
                    case 4: mask = 70; break;
                    case 5: mask = 8; break;
                    default: mask = 42; break;
                }
                buf[offset] = (char) (buf[offset] ^ (key ^ mask));
                offset++;
            } while (offset < buf.length);
            // Entries are interned, so equal strings from the table share one instance.
            String decoded = new String(buf).intern();

            table[tableIdx++] = decoded;
            // While data remains, the character after the chunk gives the next chunk's length as
            // its numeric value.
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // The second part ends decoding; the first part instead switches to the second part's
            // data, key and starting length.
            if (secondPart) {
                return table;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 31;
            pos = -1;
            key = 111;
            secondPart = true;
        }
    }
}
