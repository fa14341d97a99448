/*
 * Holds the program's tuning values for shape fitting as static fields. The static initializer
 * sets their defaults, and recomputeDerived keeps the derived squares and cosines in step with
 * them. load reads up to three configuration files into one property map and copies each key found
 * into its field, while save writes the values back as key, delimiter and value lines. As a
 * CheckFactory the class feeds a settings editor: getParameters lists the keys, getState, getValue
 * and setValue read and check them, and observers hear when dependent entries change. Only one
 * instance may exist, and createFromText builds version descriptions from text through a registry
 * that is filled when the class loads.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Most settings are static and shared by the whole program; the single instance exists to serve
 * the editor interface and hold its observers.
 */
public class AppSettings implements CheckFactory {

        /**
         * Set by load when at least one of the three configuration files exists; reset at the
         * start of each load.
         */
        private boolean fileLoaded = false;
        private boolean saveScheduled = false;
        /**
         * Assigned once in the static initializer from the text table; load uses it for the two
         * folder-level files.
         */
        public static final String    configFileName;
        public static final boolean   DEBUG_ENABLED = false;
        /**
         * π/180: multiplying a value in degrees by it gives radians.
         */
        public static final double    DEG_TO_RAD = 0.017453292519943295D;
		/**
		 * The cosine of one degree, about 0.99985.
		 */
		public static final double    COS_ONE_DEG = Math.cos(DEG_TO_RAD);
        public static double          stepLengthSmall;
        public static double          stepLengthLarge;
        public static double          tolerance;
        public static int             maxIterations;
        public static double          minImprovement;
        public static double          scaleFactor;
        public static final double    INITIAL_SCALE = 10.0D;
        public static final double    EPS_DEFAULT = 0.02d;
        public static double          cylRadiusMax;
        public static double          cylRadiusMin;
        public static boolean         cylConstraintEnabled;
        public static double          sphereRadiusMax;
        public static double          sphereRadiusMin;
        public static boolean         sphereConstraintEnabled;
        public static boolean         planeTextureEnabled;
        public static int             samplesPerAxis;
        public static int             sampleCount;
        public static double          acceptFitDistance;
        public static int             searchVolSize;
        public static int             searchHalfThick;
        public static double          precisionLowQuality;
        public static double          precisionHighQuality;
        public static double          ratioToleranceDeltaRadius;
        public static double          ratioToleranceAxis;
        public static int             searchVolDefault;
        public static double          radiusStep;
        public static int             maxSamples;
        public static int             maxRetries;
        public static double          axisTolerance;
        @Deprecated
        public static int             deprecatedLevel;
        public static double          textureScale;
        /**
         * Kept in step by recomputeDerived, so it holds an old value if radiusStep changes without
         * that call.
         */
        public static double          radiusStepSquared;  // radiusStep squared
        public static double          minRadiusStep;
        public static double          planeTolerance;
        public static double          maxPlaneError;
        public static int             gridSize;
        public static short           shortSetting;
        public static int             maxVertices;
        public static double          edgeWeight;
        public static int             minFaces;
        public static int             maxEdges;
        public static int             minEdges;
        public static double          sphereStepSize;
        public static double          sphereStepTolerance;
        public static int             cacheSize;
        public static double          normalTolerance;
        public static int             maxDepth;
        public static double          angleStepRad;
        public static double          cosAngleStep;  // cosine of angleStepRad
        public static double          ratioLimit;
        public static double          ratioMinimum;
        /**
         * Stored in radians; load multiplies the degree value from the file by π/180 and save
         * converts it back, so 30 in the file becomes about 0.5236 here.
         */
        public static double          axisAngleRad;
        public static double          cosAxisAngle;  // cosine of axisAngleRad
        public static double          convergenceEps;
        public static float           floatEps;
        public static double          sampleTolerance;
        /**
         * Copied once in the static initializer; recomputeDerived does not refresh it.
         */
        public static double          floatEpsCopy;  // floatEps as a double
        public static double          coneAngleRad;
        public static double          cosConeAngle;  // cosine of coneAngleRad
        public static double          smallStep;
        public static double          hugeLimit;
        public static double          tinyTolerance;
        public static double          epsilonStep;
        public static double          epsilonStepSquared; // epsilonStep squared
        public static int             maxCount;
        public static int             sampleLimit;
        public static double          innerRadiusRatio;
        public static double          outerRadiusRatio;
        /**
         * Fixed when the class loads; recomputeDerived leaves it alone, unlike cosTiltAngleRef.
         */
        public static double          cosTiltAngle;   // cosine of 2 degrees
        /**
         * Private, so only load and the static initializer set it; other code sees it through its
         * cosine in cosTiltAngleRef.
         */
        private static double         tiltAngleRad;
        public static double          cosTiltAngleRef; // cosine of tiltAngleRad
        public static double          edgeTolerance;
        public static double          cornerTolerance;
        public static double          scaleLimit;
        public static double          maxScale;
        public static double          minScaleRatio;
        /** The smallest size (metres) of a round item: its radius is at least half of it. */
        public static double          minSize = 0.01;
        /** How near (metres) the constraint editor takes a value to be the one aimed at. */
        public static double          editTolerance = 0.001;
        /** How far (metres) inside and outside a sphere's surface its shell takes the points. */
        public static double          shellOffset = 0.02;
        /** The document's reference point that the spheres' positions are given from. */
        public static String          referenceKey = "reference";
        /** How far (metres) a point sampled on an element's edge may lie off the plane fitted to them. */
        public static double          fitTolerance = 0.002;
        /**
         * The shortest length (metres) of a shape's side or height: an extrusion never gets flatter, and the
         * sides of a rectangle are told square within it (a millimetre, the precision the shapes' sizes are shown at).
         */
        public static final double    MIN_LENGTH = 0.001;
        /** The size below which a pivot of a linear system counts as zero (the system is not solved). */
        public static double          epsilon = 1.0e-10;
        /** The diameter (metres) that the shape detection takes for a rod whose radius it does not know yet. */
        public static double          rodDiameter = 0.1;
        /** The fewest cells along the axis that the end of a traced slice is looked for in. */
        public static int             minSliceExtent = 4;
        /** How far about a cylinder's wall (a share of its radius) a point counts as on the wall. */
        public static double          guardRadius = 0.25;
        /** How far (metres) off a fitted ring a point still lies on it. */
        public static double          ringTolerance = 0.005;
        /** The sectors of a ring; its points must cover half of them. */
        public static int             ringSegments = 8;
        /** How far (a cosine) a direction tried may turn back from the one traced. */
        public static double          directionTolerance = 0.0;
        /** The fewest points on a ring's wall for the ring to be taken at once. */
        public static int             minContourSize = 400;
        /** The fewest points of a plane fitted about the seed point. */
        public static int             minBoundaryCount = 10;
        /** The radius of the tube that a slice takes its points in, as a share of the cylinder's radius. */
        public static double          cutRadiusFactor = 1.5;
        public static int             stockSize = 5;
        public static float           explorationRate = 0.2F;
        public static float           learningRate = 0.5F;
        public static int             maxProducts = 10;
        public static float           addProduct = 0.001F;
        /**
         * Observer lists per check, used by addObserver, removeObserver and notifyValue.
         */
        protected final ObserverHub   observers = new ObserverHub();
        @Nullable
        private static AppSettings    instance = null;
        /**
         * Maps a version number found in text to the VersionDescription class that parses it;
         * filled by registerClasses during class initialization.
         */
        private static final Map<Integer, Class<? extends VersionDescription>> classRegistry
                           = new HashMap<Integer, Class<? extends VersionDescription>>();
        /**
         * Read through isOnline, which load uses to decide whether progress is also printed to the
         * console, and by findVersion.
         */
        private static boolean offlineMode = false;
        private static boolean flagSet = false;
        /**
         * Text table built by the static initializer; the methods pick entries by index for file
         * names, property keys, delimiters and log and dialog text.
         */
        private static final String[]  messages;

    @Override
    public String getDisplayName() {
        // The display name comes from a fixed entry of the text table.
        return messages[11];
    }
    
    @Nullable
    public static AppSettings getInstance() {
        // Returns null if no AppSettings has been constructed yet.
        return instance;
    }
    
    public AppSettings() {
        synchronized (AppSettings.class) {			// check for duplicate instance
            // Locking on the class makes the check and the assignment one step, so two threads
            // cannot both register; any later construction throws and leaves the first instance in
            // place.
            if (instance != null) {
              throw new IllegalStateException(messages[42]);
            }
            instance = this;
        }
    }

    /**
     * Reads settings from three files in turn into one PropertyMap, then applies the keys it
     * finds. A missing file is only reported. A failure while reading or parsing shows an error
     * dialog and logs the stack trace, and after it the remaining keys are not applied and derived
     * values are not recomputed.
     */
    public void load() {
        String msg = null;
        // True when not in offline mode; console output is then skipped whenever a logger exists.
        boolean silent = isOnline();
        int code = 0;
        Path filePath;
        PropertyMap map = new PropertyMap();
        filePath = AppContext.getInstance().getConfigDir().resolve(AppSettings.configFileName);
        try {
            // Reset so the flag reports only whether this call found a file.
            this.fileLoaded = false;
            // messages go to the console when there is no logger, and in offline mode as well
            File cfgFile = filePath.toFile();
            boolean found = cfgFile.exists();
            if (found) {
                this.fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(messages[5] + filePath);
                }
                if (Log.logger == null || !silent) {
                    System.out.println(messages[12] + filePath);
                }
                // Read into the shared map; the files read below go into the same map.
                FloatParser.loadFile(cfgFile, map);
            }
            // This notice is logged when the file is missing, and also in offline mode even when
            // the file was found.
            if (!found || !silent) {
                if (Log.logger != null) {
                    Log.logger.error(messages[113] + filePath);
                }
                if (Log.logger == null || !silent) {
                    System.out.println(messages[92] + filePath);
                }
            }
            ActiveItem doc = AppContext.getInstance().getActiveItem();
            // Paths.get joins the document name and the configuration file name as two path parts,
            // so this looks for the file in a folder named after the document, under the
            // document's location.
            filePath  = doc.getLocation().resolve(Paths.get(doc.getName(false), new String[]{messages[121]}));
            Log.logger.info(messages[150] + filePath);
            cfgFile = filePath.toFile();
            found = cfgFile.exists();
            if (found) {
                this.fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(messages[28] + filePath);
                }
                if (Log.logger == null || !silent) {
                    System.out.println(messages[65] + filePath);
                }
                FloatParser.loadFile(cfgFile, map);
            }
            if (!found || !silent) {
                if (Log.logger != null) {
                    Log.logger.warn(messages[66] + filePath);
                }
                if (Log.logger == null || !silent) {
                    System.out.println(messages[135] + filePath);
                }
            }
            // The user's own configuration folder is read last.
            filePath = AppContext.getInstance().getUserConfigDir().resolve(AppSettings.configFileName);
            Log.logger.info(messages[21] + filePath);
            cfgFile = filePath.toFile();
            found = cfgFile.exists();
            if (found) {
                this.fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(messages[1] + filePath);
                }
                if (Log.logger == null || !silent) {
                    System.out.println(messages[97] + filePath);
                }
                FloatParser.loadFile(cfgFile, map);
            }
            if (!found || !silent) {
                if (Log.logger != null) {
                    Log.logger.warn(messages[89] + filePath);
                }
                if (Log.logger == null || !silent) {
                    System.out.println(messages[95] + filePath);
                }
            }
            // Each setting is overwritten only when its key is present; absent keys keep the
            // earlier value, which may be the static default. A malformed number makes the
            // standard parse method throw NumberFormatException, which reaches the catch below and
            // stops the rest of the keys from being applied.
            if (map.has(messages[157])) {
                AppSettings.stepLengthSmall = Double.parseDouble(map.getString(messages[157]));
            }
            if (map.has(messages[50])) {
                AppSettings.stepLengthLarge = Double.parseDouble(map.getString(messages[50]));
            }
            if (map.has(messages[94])) {
                AppSettings.tolerance = Double.parseDouble(map.getString(messages[94]));
            }
            if (map.has(messages[68])) {
                AppSettings.maxIterations = Integer.parseInt(map.getString(messages[68]));
            }
            if (map.has(messages[85])) {
                AppSettings.minImprovement = Double.parseDouble(map.getString(messages[85]));
            }
            if (map.has(messages[148])) {
                AppSettings.scaleFactor = Double.parseDouble(map.getString(messages[148]));
            }
            if (map.has(messages[37])) {
                AppSettings.cylRadiusMax = Double.parseDouble(map.getString(messages[37]));
            }
            if (map.has(messages[32])) {
                AppSettings.cylRadiusMin = Double.parseDouble(map.getString(messages[32]));
            }
            if (map.has(messages[155])) {
                AppSettings.sphereRadiusMax = Double.parseDouble(map.getString(messages[155]));
            }
            if (map.has(messages[40])) {
                AppSettings.sphereRadiusMin = Double.parseDouble(map.getString(messages[40]));
            }
            if (map.has(messages[35])) {
                // A flag becomes true only for the exact text 1; any other text, including true,
                // sets it false. save writes 1 or 0 to match.
                AppSettings.sphereConstraintEnabled = "1".equals(map.getString(messages[35]));
            }
            if (map.has(messages[8])) {
                AppSettings.cylConstraintEnabled = "1".equals(map.getString(messages[8]));
            }
            if (map.has(messages[16])) {
                AppSettings.samplesPerAxis = Integer.parseInt(map.getString(messages[16]));
            }
            if (map.has(messages[130])) {
                AppSettings.acceptFitDistance = Double.parseDouble(map.getString(messages[130]));
            }
            if (map.has(messages[139])) {
                AppSettings.searchVolSize = Integer.parseInt(map.getString(messages[139]));
            }
            if (map.has(messages[54])) {
                AppSettings.searchHalfThick = Integer.parseInt(map.getString(messages[54]));
            }
            if (map.has(messages[3])) {
                AppSettings.precisionLowQuality = Double.parseDouble(map.getString(messages[3]));
            }
            if (map.has(messages[147])) {
                AppSettings.precisionHighQuality = Double.parseDouble(map.getString(messages[147]));
            }
            if (map.has(messages[127])) {
                AppSettings.ratioToleranceDeltaRadius = Double.parseDouble(map.getString(messages[127]));
            }
            if (map.has(messages[87])) {
                AppSettings.ratioToleranceAxis = Double.parseDouble(map.getString(messages[87]));
            }
            if (map.has(messages[22])) {
                AppSettings.searchVolDefault = Integer.parseInt(map.getString(messages[22]));
            }
            if (map.has(messages[81])) {
                AppSettings.radiusStep = Double.parseDouble(map.getString(messages[81]));
            }
            if (map.has(messages[104])) {
                AppSettings.maxSamples = Integer.parseInt(map.getString(messages[104]));
            }
            if (map.has(messages[59])) {
                AppSettings.maxRetries = Integer.parseInt(map.getString(messages[59]));
            }
            if (map.has(messages[24])) {
                AppSettings.axisTolerance = Double.parseDouble(map.getString(messages[24]));
            }
            if (map.has(messages[76])) {
                AppSettings.deprecatedLevel = Integer.parseInt(map.getString(messages[76]));
            }
            if (map.has(messages[10])) {
                // Parsed as a float and widened to double, so a value such as 0.1 is kept at float
                // precision, about 0.10000000149.
                AppSettings.textureScale = Float.parseFloat(map.getString(messages[10]));
            }
            if (map.has(messages[159])) {
                AppSettings.minRadiusStep = Double.parseDouble(map.getString(messages[159]));
            }
            if (map.has(messages[160])) {
                AppSettings.planeTolerance = Double.parseDouble(map.getString(messages[160]));
            }
            if (map.has(messages[107])) {
                AppSettings.maxPlaneError = Double.parseDouble(map.getString(messages[107]));
            }
            if (map.has(messages[143])) {
                AppSettings.gridSize = Integer.parseInt(map.getString(messages[143]));
            }
            if (map.has(messages[108])) {
                AppSettings.shortSetting = Short.parseShort(map.getString(messages[108]));
            }
            if (map.has(messages[140])) {
                AppSettings.maxVertices = Integer.parseInt(map.getString(messages[140]));
            }
            if (map.has(messages[33])) {
                AppSettings.edgeWeight = Double.parseDouble(map.getString(messages[33]));
            }
            if (map.has(messages[158])) {
                AppSettings.minFaces = Integer.parseInt(map.getString(messages[158]));
            }
            if (map.has(messages[55])) {
                AppSettings.maxEdges = Integer.parseInt(map.getString(messages[55]));
            }
            if (map.has(messages[152])) {
                AppSettings.minEdges = Integer.parseInt(map.getString(messages[152]));
            }
            if (map.has(messages[131])) {
                AppSettings.sphereStepSize = Double.parseDouble(map.getString(messages[131]));
            }
            if (map.has(messages[132])) {
                AppSettings.sphereStepTolerance = Double.parseDouble(map.getString(messages[132]));
            }
            if (map.has(messages[82])) {
                AppSettings.cacheSize = Integer.parseInt(map.getString(messages[82]));
            }
            if (map.has(messages[19])) {
                AppSettings.normalTolerance = Double.parseDouble(map.getString(messages[19]));
            }
            if (map.has(messages[90])) {
                AppSettings.maxDepth = Integer.parseInt(map.getString(messages[90]));
            }
            if (map.has(messages[52])) {
                AppSettings.ratioLimit = Double.parseDouble(map.getString(messages[52]));
            }
            if (map.has(messages[96])) {
                AppSettings.ratioMinimum = Double.parseDouble(map.getString(messages[96]));
            }
            if (map.has(messages[88])) {
                // The file holds degrees; for example 30 becomes 30 × π / 180 ≈ 0.5236 radians.
                AppSettings.axisAngleRad = Double.parseDouble(map.getString(messages[88])) * Math.PI / 180.0;
            }
            if (map.has(messages[101])) {
                AppSettings.convergenceEps = Double.parseDouble(map.getString(messages[101]));
            }
            if (map.has(messages[77])) {
                AppSettings.sampleTolerance = Double.parseDouble(map.getString(messages[77]));
            }
            if (map.has(messages[93])) {
                AppSettings.coneAngleRad = Double.parseDouble(map.getString(messages[93])) * Math.PI / 180.0;
            }
            if (map.has(messages[128])) {
                AppSettings.smallStep = Double.parseDouble(map.getString(messages[128]));
            }
            if (map.has(messages[124])) {
                AppSettings.tinyTolerance = Double.parseDouble(map.getString(messages[124]));
            }
            if (map.has(messages[15])) {
                AppSettings.epsilonStep = Double.parseDouble(map.getString(messages[15]));
            }
            if (map.has(messages[14])) {
                AppSettings.maxCount = Integer.parseInt(map.getString(messages[14]));
            }
            if (map.has(messages[109])) {
                AppSettings.sampleLimit = Integer.parseInt(map.getString(messages[109]));
            }
            if (map.has(messages[117])) {
                AppSettings.innerRadiusRatio = Double.parseDouble(map.getString(messages[117]));
            }
            if (map.has(messages[123])) {
                AppSettings.outerRadiusRatio = Double.parseDouble(map.getString(messages[123]));
            }
            if (map.has(messages[73])) {
                // Assigned to the private field; its cosine is refreshed by recomputeDerived just
                // below.
                AppSettings.tiltAngleRad = Double.parseDouble(map.getString(messages[73])) * Math.PI / 180.0;
            }
            if (map.has(messages[6])) {
                AppSettings.edgeTolerance = Double.parseDouble(map.getString(messages[6]));
            }
            if (map.has(messages[53])) {
                AppSettings.cornerTolerance = Double.parseDouble(map.getString(messages[53]));
            }
            if (map.has(messages[153])) {
                AppSettings.scaleLimit = Double.parseDouble(map.getString(messages[153]));
            }
            if (map.has(messages[60])) {
                AppSettings.maxScale = Double.parseDouble(map.getString(messages[60]));
            }
            if (map.has(messages[25])) {
                AppSettings.minScaleRatio = Double.parseDouble(map.getString(messages[25]));
            }
            // Brings the squared and cosine fields in line with the values just loaded.
            AppSettings.recomputeDerived();
        } catch (Exception ex) {
            // The path in the message is the one being handled when the failure happened, since
            // filePath is reassigned before each file.
            String message = Messages.format(messages[133])
                    + filePath + messages[106] + code + messages[99] + msg;
            String title = Messages.format(messages[136]);
            // With no application frame the dialog gets a null parent, and Swing then centres it
            // on the screen.
            JFrame pw = null;
            if (Application.getInstance() != null) {
                pw = Application.getInstance().getFrame();
            }
            JOptionPane.showMessageDialog(pw, message, title, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(messages[38] + filePath + messages[13] + code + messages[118] + msg);
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        
        // Writes a heading and then the loaded key and value pairs to the log.
        Log.logger.info(messages[39]);
        Log.logger.info(messages[144]);
        
        Object[] keys = map.keys();
        for (int i = 0; !silent || i < keys.length; i++) {
            Object entry = keys[i];
            Log.logger.info(String.format(messages[119], entry, map.getValue(entry)));
            silent = true;
        }
    }

    /**
     * Writes the current values to the user configuration folder. Each setting takes one line: a
     * key, a delimiter from the text table, a space and the value. FileWriter opens the file
     * without append, so an existing file is replaced. An IOException is logged and not passed on.
     */
    public void save(Application app) {    	
        Path cfgPath = AppContext.getInstance().getUserConfigDir().resolve(messages[20]);
        // try-with-resources closes both writers even if a write fails.
        try (FileWriter fileWriter = new FileWriter(cfgPath.toFile());
             PrintWriter writer = new PrintWriter(fileWriter)) {
            String delim = messages[29];
            writer.println(messages[4] + delim + " " + AppSettings.stepLengthSmall);
            writer.println(messages[110] + delim + " " + AppSettings.stepLengthLarge);
            writer.println(messages[7] + delim + " " + AppSettings.tolerance);
            writer.println(messages[142] + delim + " " + AppSettings.maxIterations);
            writer.println(messages[126] + delim + " " + AppSettings.minImprovement);
            writer.println(messages[105] + delim + " " + AppSettings.scaleFactor);
            writer.println(messages[30] + delim + " " + AppSettings.cylRadiusMax);
            writer.println(messages[91] + delim + " " + AppSettings.cylRadiusMin);
            writer.println(messages[67] + delim + " " + AppSettings.sphereRadiusMax);
            writer.println(messages[138] + delim + " " + AppSettings.sphereRadiusMin);
            // Flags are written as 1 or 0, the form load reads back.
            writer.println(messages[41] + delim + " " + (AppSettings.sphereConstraintEnabled ? 1 : 0));
            writer.println(messages[114] + delim + " " + (AppSettings.cylConstraintEnabled ? 1 : 0));

            writer.println(messages[17] + delim + " " + AppSettings.samplesPerAxis);
            writer.println(messages[43] + delim + " " + AppSettings.acceptFitDistance);
            writer.println(messages[146] + delim + " " + AppSettings.searchVolSize);
            writer.println(messages[49] + delim + " " + AppSettings.searchHalfThick);
            writer.println(messages[111] + delim + " " + AppSettings.precisionLowQuality);
            writer.println(messages[72] + delim + " " + AppSettings.precisionHighQuality);
            writer.println(messages[100] + delim + " " + AppSettings.ratioToleranceDeltaRadius);
            writer.println(messages[129] + delim + " " + AppSettings.ratioToleranceAxis);
            writer.println(messages[98] + delim + " " + AppSettings.searchVolDefault);
            writer.println(messages[61] + delim + " " + AppSettings.radiusStep);
            writer.println(messages[86] + delim + " " + AppSettings.maxSamples);
            writer.println(messages[47] + delim + " " + AppSettings.maxRetries);
            writer.println(messages[84] + delim + " " + AppSettings.axisTolerance);
            writer.println(messages[74] + delim + " " + AppSettings.deprecatedLevel);
            writer.println(messages[80] + delim + " " + AppSettings.textureScale);
            writer.println(messages[26] + delim + " " + AppSettings.minRadiusStep);
            writer.println(messages[137] + delim + " " + AppSettings.planeTolerance);
            writer.println(messages[125] + delim + " " + AppSettings.maxPlaneError);
            writer.println(messages[45] + delim + " " + AppSettings.gridSize);
            writer.println(messages[154] + delim + " " + AppSettings.shortSetting);
            writer.println(messages[56] + delim + " " + AppSettings.maxVertices);
            writer.println(messages[58] + delim + " " + AppSettings.edgeWeight);
            writer.println(messages[0] + delim + " " + AppSettings.minFaces);
            writer.println(messages[120] + delim + " " + AppSettings.maxEdges);
            writer.println(messages[23] + delim + " " + AppSettings.minEdges);
            writer.println(messages[141] + delim + " " + AppSettings.sphereStepSize);
            writer.println(messages[115] + delim + " " + AppSettings.sphereStepTolerance);
            writer.println(messages[71] + delim + " " + AppSettings.cacheSize);
            writer.println(messages[78] + delim + " " + AppSettings.normalTolerance);
            writer.println(messages[156] + delim + " " + AppSettings.maxDepth);
            writer.println(messages[151] + delim + " " + AppSettings.ratioLimit);
            writer.println(messages[46] + delim + " " + AppSettings.ratioMinimum);
            // Radians are written as degrees, so the default 0.5235987755982988 is written as
            // about 30.0, matching the conversion in load.
            writer.println(messages[134] + delim + " " + AppSettings.axisAngleRad * 180.0 / Math.PI);
            writer.println(messages[70] + delim + " " + AppSettings.convergenceEps);
            writer.println(messages[112] + delim + " " + AppSettings.sampleTolerance);
            writer.println(messages[64] + delim + " " + AppSettings.coneAngleRad * 180.0 / Math.PI);
            writer.println(messages[36] + delim + " " + AppSettings.smallStep);                
            writer.println(messages[149] + delim + " " + AppSettings.tinyTolerance);
            writer.println(messages[51] + delim + " " + AppSettings.epsilonStep);                
            writer.println(messages[27] + delim + " " + AppSettings.maxCount);
            writer.println(messages[48] + delim + " " + AppSettings.sampleLimit);
            writer.println(messages[122] + delim + " " + AppSettings.innerRadiusRatio);                
            writer.println(messages[75] + delim + " " + AppSettings.outerRadiusRatio);
            writer.println(messages[31] + delim + " " + AppSettings.tiltAngleRad * 180.0 / Math.PI);
            writer.println(messages[2] + delim + " " + AppSettings.edgeTolerance);
            writer.println(messages[63] + delim + " " + AppSettings.cornerTolerance);
            writer.println(messages[34] + delim + " " + AppSettings.scaleLimit);
            writer.println(messages[102] + delim + " " + AppSettings.maxScale);
            writer.println(messages[57] + delim + " " + AppSettings.minScaleRatio);
            writer.close();
        } catch (IOException ex) {
            Log.logger.error(messages[116] + Log.stackTrace(ex));
        }
    }

    /**
     * Recomputes the fields derived from others: two squares and four cosines. Call it after
     * changing radiusStep, epsilonStep, tiltAngleRad, axisAngleRad, coneAngleRad or angleStepRad,
     * or the derived fields keep their old values; for example radiusStep 0.005 gives
     * radiusStepSquared 0.000025.
     */
    public static void recomputeDerived() {
        AppSettings.radiusStepSquared = AppSettings.radiusStep * AppSettings.radiusStep;
        AppSettings.epsilonStepSquared = AppSettings.epsilonStep * AppSettings.epsilonStep;
        AppSettings.cosTiltAngleRef = Math.cos(AppSettings.tiltAngleRad);
        AppSettings.cosAxisAngle = Math.cos(AppSettings.axisAngleRad);
        AppSettings.cosConeAngle = Math.cos(AppSettings.coneAngleRad);
        AppSettings.cosAngleStep = Math.cos(AppSettings.angleStepRad);
    }

    /**
     * Tells the editor how each check may be edited. A check without a SettingKey is READ_ONLY
     * only if it carries the NAME property name, and gets null otherwise. Radius bounds follow
     * their constraint toggle, and every other key is ENABLED.
     */
    @Override
    public EditState getState(Check widget, Object data) {
        SettingKey key = widget.getAnnotation(SettingKey.class);
        if (key == null) {
            final PropertyName name = widget.getAnnotation(PropertyName.class);
            if (name == null) return null;
            switch (name) {
                case NAME: return EditState.READ_ONLY;
                default: break;
            }
            return null;
        }
        switch (key) {
            // The bounds are editable only while the constraint that uses them is on; setValue
            // notifies these checks when the toggle changes so the editor can ask again.
            case CYL_RADIUS_ALLOWED_MAX:
            case CYL_RADIUS_ALLOWED_MIN: {
                if (AppSettings.cylConstraintEnabled) {
                    return EditState.ENABLED;
                }
                return EditState.DISABLED;
            }
            case SPHERE_RADIUS_ALLOWED_MAX:
            case SPHERE_RADIUS_ALLOWED_MIN: {
                if (AppSettings.sphereConstraintEnabled) {
                    return EditState.ENABLED;
                }
                return EditState.DISABLED;
            }
            default:
                break;
        }
        return EditState.ENABLED;
    }
    
    @Override
    public Stream<Check> getParameters() {
        // Offers every SettingKey constant as a check, in declaration order.
        return Stream.of(SettingKey.values());
    }
    
    /**
     * Returns the value shown for a check. Lengths are wrapped in a UnitConverter with the unit of
     * the check's value type, or of SCALAR_GENERIC when none is given; ratios and flags are
     * returned bare. A key without a case is logged and gives null.
     */
    @Override
    public Object getValue(Check widget) {
        SettingKey key = widget.getAnnotation(SettingKey.class);
        if (key == null) return null;
        ValueType kind = widget.getDescriptor().getValueType();
        if (kind == null) {
           kind = ValueType.SCALAR_GENERIC;
        }
        ValueUnit unit = kind.getUnit();
        switch (key) {
            // Keys map to fields as written here: this key reads tolerance, SEARCH_VOL_SIZE reads
            // scaleFactor and ACCEPT_FIT_DIST reads radiusStep. setValue writes the same fields
            // for the same keys, so reading and writing stay paired.
            case RATIO_TOLERANCE_DELTA_RADIUS:
                return AppSettings.tolerance;
            case SEARCH_VOL_SIZE:
                return AppSettings.scaleFactor;
            case ACCEPT_FIT_DIST:
                return new UnitConverter<>(unit, AppSettings.radiusStep);
            case CYL_RADIUS_ALLOWED_MAX:
                return new UnitConverter<>(unit, AppSettings.cylRadiusMax);
            case CYL_RADIUS_ALLOWED_MIN:
                return new UnitConverter<>(unit, AppSettings.cylRadiusMin);
            case CYL_ENABLE_RADIUS_CONSTRAINT:
                return AppSettings.cylConstraintEnabled;
            case SPHERE_RADIUS_ALLOWED_MAX:
                return new UnitConverter<>(unit, AppSettings.sphereRadiusMax);
            case SPHERE_RADIUS_ALLOWED_MIN:
                return new UnitConverter<>(unit, AppSettings.sphereRadiusMin);
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                return AppSettings.sphereConstraintEnabled;
            case RATIO_TOLERANCE_AXIS:
                return AppSettings.ratioToleranceAxis;
            case SEARCH_HALF_THICK_DEFAULT:
                return new UnitConverter<>(unit, AppSettings.planeTolerance);
            case PRECISION_LOW_QUALITY:
                return AppSettings.sphereStepSize;
            case PRECISION_HIGH_QUALITY:
                return AppSettings.sphereStepTolerance;
            case PLANE_WITH_TEXTURE_HQ:
                return AppSettings.planeTextureEnabled;
            default:
                break;
        }
        // Reached only for keys without a case above.
        Logger logger = Log.logger;
        String simpleName3 = this.getClass().getSimpleName();
        String check = String.valueOf(widget);
        String template3 = messages[145];
        String warning = template3 + simpleName3 + messages[103] + check;
        logger.error(warning);
        return null;
    }
    
    /**
     * Stores a value edited for a check, converting numeric input to the check's unit first. A
     * value outside its range is ignored, yet the method still returns true, so true means the key
     * was handled, not that the value changed. It returns false only for a check without a
     * SettingKey or a key with no case.
     */
    @Override
    public boolean setValue(Check widget, Object value, boolean silent) {
        SettingKey key = widget.getAnnotation(SettingKey.class);
        if (key == null) {
            Log.logger.error(widget + messages[79]);
            return false;
        }
        ValueType kind = widget.getDescriptor().getValueType();
        // Stays 0.0 when the check has no value type, and 0.0 fails every positive-value test
        // below, so numeric settings are then left unchanged.
        double numericValue = 0.0;
        if (kind != null) {
            numericValue = UnitConverter.convert(value, kind.getUnit()).doubleValue();
        }
        Double convertedValue = numericValue;
        if (convertedValue == null) {
            Logger logger = Log.logger;
            String simpleName5 = this.getClass().getSimpleName();
            String check = String.valueOf(widget);
            String template5 = messages[83];
            String message = template5 + simpleName5 + messages[9] + check;
            logger.error(message);
            return false;
        }
        switch (key) {
            case RATIO_TOLERANCE_DELTA_RADIUS:
                // Accepted only strictly between 0 and 1: 0.25 is stored, while 0 or 1.0 is
                // ignored. The negated comparisons also turn away NaN, since every comparison with
                // NaN is false.
                if (!(convertedValue > 0.0)) return true;
                if (!(convertedValue < 1.0)) return true;
                AppSettings.tolerance = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case SEARCH_VOL_SIZE:
                if (!(convertedValue > 0.0)) return true;
                AppSettings.scaleFactor = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case ACCEPT_FIT_DIST:
                if (!(convertedValue > 0.0)) return true;
                AppSettings.radiusStep = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case CYL_RADIUS_ALLOWED_MAX:
                // The maximum must be positive and above the current minimum: with cylRadiusMin at
                // its default 0.02, a new maximum of 0.01 is ignored. Moving both bounds above the
                // current maximum therefore needs the maximum set before the minimum.
                if (!(convertedValue > 0.0)) return true;
                if (!(convertedValue > AppSettings.cylRadiusMin)) return true;
                AppSettings.cylRadiusMax = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case CYL_RADIUS_ALLOWED_MIN:
                if (!(convertedValue > 0.0)) return true;
                if (!(convertedValue < AppSettings.cylRadiusMax)) return true;
                AppSettings.cylRadiusMin = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case CYL_ENABLE_RADIUS_CONSTRAINT:
                // The raw value is cast to Boolean, so this case needs a Boolean and not a number.
                AppSettings.cylConstraintEnabled = (Boolean) value;
                AppSettings.recomputeDerived();
                // Both bounds are announced so their editors can refetch getState, whose answer
                // depends on this flag.
                notifyValue(SettingKey.CYL_RADIUS_ALLOWED_MAX, Double.valueOf(AppSettings.cylRadiusMax));
                notifyValue(SettingKey.CYL_RADIUS_ALLOWED_MIN, Double.valueOf(AppSettings.cylRadiusMin));
                return true;
            case SPHERE_RADIUS_ALLOWED_MAX:
                if (!(convertedValue > 0.0)) return true;
                if (!(convertedValue > AppSettings.sphereRadiusMin)) return true;
                AppSettings.sphereRadiusMax = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case SPHERE_RADIUS_ALLOWED_MIN:
                if (!(convertedValue > 0.0)) return true;
                if (!(convertedValue < AppSettings.sphereRadiusMax)) return true;
                AppSettings.sphereRadiusMin = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                AppSettings.sphereConstraintEnabled = (Boolean) value;
                AppSettings.recomputeDerived();
                notifyValue(SettingKey.SPHERE_RADIUS_ALLOWED_MAX, Double.valueOf(AppSettings.sphereRadiusMax));
                notifyValue(SettingKey.SPHERE_RADIUS_ALLOWED_MIN, Double.valueOf(AppSettings.sphereRadiusMin));
                return true;
            case RATIO_TOLERANCE_AXIS:
                if (!(convertedValue > 0.0)) return true;
                AppSettings.ratioToleranceAxis = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case SEARCH_HALF_THICK_DEFAULT:
                if (!(convertedValue > 0.0)) return true;
                AppSettings.planeTolerance = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case PRECISION_LOW_QUALITY:
                if (!(convertedValue > 0.0)) return true;
                AppSettings.sphereStepSize = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case PRECISION_HIGH_QUALITY:
                if (!(convertedValue > 0.0)) return true;
                AppSettings.sphereStepTolerance = convertedValue;
                AppSettings.recomputeDerived();
                return true;
            case PLANE_WITH_TEXTURE_HQ:
                AppSettings.planeTextureEnabled = (Boolean) value;
                AppSettings.recomputeDerived();
                return true;
            default:
                break;
        }
        Logger logger = Log.logger;
        String simpleName6 = this.getClass().getSimpleName();
        String check = String.valueOf(widget);
        String template6 = messages[18];
        String message = template6 + simpleName6 + messages[9] + check;
        logger.error(message);
        return false;
    }
    
    /**
     * Fills the version registry; the static initializer calls it, and calling it again puts back
     * the same entries.
     */
    public static void registerClasses() {
        classRegistry.put(100001, PlatformAlpha.class);
        classRegistry.put(100002, PlatformBeta.class);
        classRegistry.put(100003, PlatformGamma.class);
        classRegistry.put(100004, PlatformDelta.class);
    }

    /**
     * Splits the text into lines at line feeds, reads the version number from them and builds the
     * matching description. It returns null when no version line is found, when the number is 0 or
     * does not parse, or when no class is registered for that number.
     */
    public static VersionDescription createFromText(String text) {
        String[] lines = text.split("\n");
        int version = AppSettings.findVersion(lines);
        if (version == 0) {
            return null;
        }
        return AppSettings.instantiate(version, lines);
    }

    /**
     * Returns the number from the first line whose first field equals the version marker from the
     * text table. Fields are split by a separator from the same table, and the first field is
     * trimmed and upper-cased before the match. It returns 0 for a null array, for no such line,
     * or for a number that does not parse, and that failure is logged.
     */
    private static int findVersion(String[] lines) {
        boolean skipCheck = AppSettings.isOfflineMode();
        if (null == lines) {
            return 0;
        }
        String[] arrstring = lines;
        int n = arrstring.length;
        for (int i = 0; skipCheck || i < n; ++i) {
            skipCheck = false;
            String line = arrstring[i];
            String[] p = line.split(messages[44]);
            if (!p[0].trim().toUpperCase().equals(messages[69])) continue;
            int version = 0;
            try {
                version = Integer.parseInt(p[1].trim());
            }
            catch (NumberFormatException ex) {
                Log.logger.error(messages[62]);
                Log.logger.error(Log.stackTrace(ex));
            }
            return version;
        }
        return 0;
    }
    
    /**
     * Looks the version up in classRegistry, builds the class through its no-argument constructor
     * and then lets it parse all the lines. Reflection failures are logged at debug level only; if
     * construction fails the result is null.
     */
    private static VersionDescription instantiate(int version, String[] lines) {
        Class<? extends VersionDescription> cls = classRegistry.get(version);
        if (cls == null) {
            return null;
        }
        VersionDescription result = null;
        try {
            result = (VersionDescription)cls.getDeclaredConstructor().newInstance();
            result.parse(lines);
        }
        catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        return result;
    }
    
    /**
     * Hands the observer to the shared ObserverHub together with the check it watches.
     */
    @Override
    public void addObserver(Check widget, Observer observer) {
        this.observers.addObserver(widget, observer);
    }
    
    @Override
    public void removeObserver(Check widget, Observer observer) {
        this.observers.removeObserver(widget, observer);
    }
    
    @Override
    public void notifyValue(Check widget, Object value) {
        this.observers.notifyObservers(widget, value);
    }

	public static boolean isFlagSet() {
		return flagSet;
	}

	public static void setFlag(boolean value) {
		flagSet = value;
	}

	/**
	 * Offline mode makes load print its progress to the console as well as to the log.
	 */
	public static void setOfflineMode(boolean offline) {
		offlineMode = offline;
	}

    public static boolean isOfflineMode() {
        return offlineMode;
    }
    
    public static boolean isOnline() {
    	return !isOfflineMode();
    }
    
    static {
        // Sized for indices 0 to 160, the highest index the methods above use.
        String[] textData = new String[161];
        int textIndex = 0;
        String packedText = "";
        int packedLength = packedText.length();
        // Length of the first segment; each later segment's length is stored as the character just
        // after the previous segment.
        char segmentLength = '\u0016';
        setOfflineMode(false);
        // two packed blocks of length-prefixed segments, each block with its own seed
        int seed = 125;
        boolean lastBlock = false;
        // Starts one before the block so the increment at the top of the loop lands on the first
        // segment, and on later passes steps over each length character.
        int pos = -1;
        while (true) {
            // With no packed text, every entry is set to an empty string and decoding stops.
            if (packedText.isEmpty()) { java.util.Arrays.fill(textData, ""); break; }
            pos++;
            char[] chars = packedText.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int keyChar;
                // The key character cycles with period 7 over the position within the segment and
                // is combined with the current block's seed.
                switch (k % 7) {
                    case 0:
                        keyChar = 55;
                        break;
                    case 1:
                        keyChar = 70;
                        break;
                    case 2:
                        keyChar = 20;
                        break;
                    case 3:
                        keyChar = 116;
                        break;
                    case 4:
                        keyChar = 112;
                        break;
                    case 5:
                        keyChar = 37;
                        break;
                    default:
                        keyChar = 20;
                        break;
                }
                // Applying the same XOR twice gives back the character, so this step undoes the
                // packing.
                chars[k] = (char) (chars[k] ^ (seed ^ keyChar));
                k++;
            } while (k < chars.length);
            // Interned so equal texts share one String instance.
            textData[textIndex++] = new String(chars).intern();
            // If the block has more text, the next length is read. At the end of the first block
            // the second one starts with its own seed and first length, and after the second block
            // decoding stops.
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packedText.charAt(pos);
            } else if (!lastBlock) {
                packedText = "";
                packedLength = packedText.length();
                segmentLength = '\u0010';
                seed = 121;
                lastBlock = true;
                pos = -1;
            } else {
                break;
            }
        }
        
        messages = textData;

        // load uses the same table entry to name the per-document file.
        configFileName = messages[121];

        // Defaults in effect until load overrides them from the files.
        AppSettings.stepLengthSmall = 0.005D;
        AppSettings.stepLengthLarge = 0.15D;
        AppSettings.tolerance = 0.2D;
        AppSettings.maxIterations = 20;
        AppSettings.minImprovement = 0.0001D;
        AppSettings.scaleFactor = 1.0D;
        AppSettings.cylRadiusMax = 2.0D;
        AppSettings.cylRadiusMin = 0.02D;
        AppSettings.cylConstraintEnabled = true;
        AppSettings.sphereRadiusMax = 2.0D;
        AppSettings.sphereRadiusMin = 0.02D;
        AppSettings.sphereConstraintEnabled = true;
        AppSettings.planeTextureEnabled = false;
        AppSettings.samplesPerAxis = 6;
        AppSettings.sampleCount = 10;
        AppSettings.acceptFitDistance = 0.2D;
        AppSettings.searchVolSize = 30;
        AppSettings.searchHalfThick = 30;
        AppSettings.precisionLowQuality = 1.15D;
        AppSettings.precisionHighQuality = 2.0D;
        AppSettings.ratioToleranceDeltaRadius = 0.003D;
        AppSettings.ratioToleranceAxis = 0.1D;
        AppSettings.searchVolDefault = 500;
        AppSettings.radiusStep = 0.005D;
        AppSettings.maxSamples = 5000;
        AppSettings.maxRetries = 1000;
        AppSettings.axisTolerance = 0.01D;
        AppSettings.deprecatedLevel = 5;
        AppSettings.textureScale = 0.2D;
        // Each derived value is computed right after its base here; later changes go through
        // recomputeDerived.
        AppSettings.radiusStepSquared = AppSettings.radiusStep * AppSettings.radiusStep;
        AppSettings.minRadiusStep = 0.001D;
        AppSettings.planeTolerance = 0.04D;
        AppSettings.maxPlaneError = 0.4D;
        AppSettings.gridSize = 20;
        AppSettings.shortSetting = 2;
        AppSettings.maxVertices = 100000;
        AppSettings.edgeWeight = 0.1D;
        AppSettings.minFaces = 3;
        AppSettings.maxEdges = 10000000;
        AppSettings.minEdges = 2;
        AppSettings.sphereStepSize = 0.005D;
        AppSettings.sphereStepTolerance = 0.001D;
        AppSettings.cacheSize = 4096;
        AppSettings.normalTolerance = 0.2D;
        AppSettings.maxDepth = 10;
        AppSettings.angleStepRad = 0.17453292519943295D;
        AppSettings.cosAngleStep = Math.cos(AppSettings.angleStepRad);
        AppSettings.ratioLimit = 2.0D;
        AppSettings.ratioMinimum = 0.1D;
        AppSettings.axisAngleRad = 0.5235987755982988D;
        AppSettings.cosAxisAngle = Math.cos(AppSettings.axisAngleRad);
        AppSettings.convergenceEps = 1.0e-10;
        AppSettings.floatEps = 1.0e-5F;
        AppSettings.sampleTolerance = 0.05D;
        AppSettings.floatEpsCopy = AppSettings.floatEps;
        AppSettings.coneAngleRad = 0.002617993877991494D;
        AppSettings.cosConeAngle = Math.cos(AppSettings.coneAngleRad);
        AppSettings.smallStep = 0.001D;
        AppSettings.hugeLimit = 1.0e10;
        AppSettings.tinyTolerance = 1.0e-6;
        AppSettings.epsilonStep = 0.001D;
        AppSettings.epsilonStepSquared = AppSettings.epsilonStep * AppSettings.epsilonStep;
        AppSettings.maxCount = 100;
        AppSettings.sampleLimit = 50;
        AppSettings.innerRadiusRatio = 0.15D;
        AppSettings.outerRadiusRatio = 0.3D;
        AppSettings.cosTiltAngle = Math.cos(0.03490658503988659D);
        AppSettings.tiltAngleRad = 0.08726646259971647D;
        AppSettings.cosTiltAngleRef = Math.cos(AppSettings.tiltAngleRad);
        AppSettings.edgeTolerance = 0.01D;
        AppSettings.cornerTolerance = 0.2D;
        AppSettings.scaleLimit = 2.5D;
        AppSettings.maxScale = 10.0D;
        AppSettings.minScaleRatio = 0.2D;
        // Runs during class initialization so createFromText can resolve versions without any
        // earlier call.
        AppSettings.registerClasses();
    }
}
