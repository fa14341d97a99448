/*
 * Loads one workspace's settings file into a property map and answers queries about it. The
 * constructor seeds defaults first. The first isReady call then locates and parses the file,
 * overlaying values and filling three structures: an include/exclude glob list, a glob-keyed
 * mapping table and a path list. After loading, a few values are pushed into global state.
 * isAllowed and findMapping match names against the parsed globs through matchesGlob, while the
 * getters read typed values, with defaults, from the same map. Parsing happens only once per
 * instance, so everything read after the first isReady reflects that single load.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Instances are bound to the ActiveItem given to the constructor, which findSettingsFile and the
 * path and string resolvers use.
 */
public class SettingsLoader {
   private static final String versionKey;
   private static final String titleKey;
   private static final String flagKey;
   private static final String updateKey;
   private static final String enabledKey;
   private static final String valueKey;
   private static final String hostKey;
   private static final String pathsKey;
   @Deprecated
   private static final String legacyKey;
   private static final String emptyKey;
   private static final String pathKey;
   private static final String exportKey;
   private static final String viewKey;
   /**
    * Keys in this list are still stored when parsed, but they are logged at info level instead of
    * being warned about as unknown.
    */
   private static final List<String> ignoredNames;
   public static final String locationKey;
   /**
    * Holds both ordinary values and companion entries named key + keySuffix, which mark a key as
    * locked against later non-overriding writes.
    */
   private PropertyMap settings = new PropertyMap();
   /**
    * Filter-block keys whose first value field selects inclusion; isAllowed checks excludes before
    * these.
    */
   private List<String> includes = new ArrayList<>(50);
   private List<String> excludes = new ArrayList<>(50);
   /**
    * Maps a glob key to the full raw value; findMapping returns the value of the first glob that
    * matches.
    */
   private PropertyMap mappings = new PropertyMap();
   public static final String settingsFileName;
   public static final String defaultKey;
   /**
    * Overwritten by the key handled in the -1252203087 branch of parseFile and returned by
    * getValue.
    */
   private String lastValue = strings[97];
   private ActiveItem workspace;
   private boolean loaded;
   /**
    * Null until isReady first runs; it caches false as well as true, so a failed load is never
    * retried.
    */
   private Boolean cachedResult;
   private static String keySuffix;
   static final Pattern wildcardPattern;
   static final Pattern postPattern;
   static final Pattern prePattern;
   static final Pattern midPattern;
   static final String regexPrefix;
   private static final String[] strings;

   /**
    * Returns true only when the companion entry exists and Boolean.valueOf accepts it, i.e. it
    * equals "true" ignoring case.
    */
   public boolean isEnabled(String key) {
      String value = (String) this.settings.get(key + keySuffix);
      return value != null && Boolean.valueOf(value);
   }

   /**
    * A locked key refuses writes unless override is set. Rewriting the same text is silent, while
    * a different value is reported as an error to the logger, or to stderr when no logger exists.
    * value must be non-null because toString is called on it.
    */
   public void setValue(Object key, Object value, boolean override) {
      String key1 = key.toString();
      if (!override && isEnabled(key1.toString())) {
         if (this.settings.getText(key1).equals(value.toString())) {
            return;
         }
         if (Log.logger != null) {
            Log.logger.error(strings[53] + key1.toString() + strings[80] + value.toString() + "");
            return;
         }

         System.err.println(strings[55] + key1.toString() + strings[15] + value.toString() + "");
         return;
      }

      // A value carrying the prefix locks its key by writing strings[18] to key + keySuffix, and
      // is then stored without its first character.
      if (value.toString().startsWith("")) {
         this.settings.put(key1 + keySuffix, strings[18]);
         value = value.toString().substring(1, value.toString().length());
      }

      this.settings.put(key1, value);
   }

   /**
    * Defaults are applied here so that values parsed later replace them; no key is locked yet, so
    * every default write goes through.
    */
   public SettingsLoader(ActiveItem workspace) {
      this.workspace = workspace;
      this.applyDefaults();
   }

   /**
    * Values have mixed types (strings, Booleans, an empty list); getPaths later reads the list
    * seeded under strings[86].
    */
   public void applyDefaults() {
      this.setValue(strings[11], strings[68], false);
      this.setValue(strings[82], strings[79], false);
      this.setValue(strings[93], strings[29], false);
      this.setValue(strings[92], false, false);
      this.setValue(strings[86], new ArrayList(), false);
      this.setValue(strings[22], strings[60], false);
      this.setValue(strings[87], strings[57], false);
      this.setValue(strings[73], strings[7], false);
      this.setValue(strings[84], strings[43], false);
      this.setValue(strings[3], "", false);
      this.setValue(strings[24], true, false);
      this.setValue(strings[96], true, false);
      this.setValue(strings[41], false, false);
   }

   /**
    * Loading runs only on the first call, so moveOldDir has effect only then; the null check on
    * the cache guards the boxed Boolean.
    */
   public boolean isReady(boolean moveOldDir) {
      if (this.cachedResult == null) {
         this.cachedResult = this.loadFrom(this.workspace, moveOldDir);
      }

      return CollectionUtil.defaultIfNull(this.cachedResult, false);
   }

   /**
    * If locating the file throws, an error dialog is shown and logged, and an empty path is used
    * instead. The result is false when parsing fails; otherwise it is whether a non-empty settings
    * path was used, so a run with no file still applies the global side effects but reports false.
    */
   private boolean loadFrom(ActiveItem workspaceItem, boolean moveOldDir) {
      Path settingsFile;
      try {
         settingsFile = this.findSettingsFile(workspaceItem, moveOldDir);
      } catch (Exception e) {
         String errorMessage = Messages.get(strings[37]) + workspaceItem;
         String title = Messages.get(strings[10]);
         JFrame frame = Application.getInstance() == null ? null : Application.getInstance().getFrame();
         JOptionPane.showMessageDialog(frame, errorMessage, title, JOptionPane.ERROR_MESSAGE);
         if (Log.logger != null) {
            Log.logger.error(errorMessage);
         }

         settingsFile = Path.of("");
      }

      if (!this.parseFile(moveOldDir, settingsFile)) {
         return false;
      } else {
         // These global settings are pushed only after parsing, so file values take precedence
         // over the defaults.
         ImageUtil.a(this.settings.get(strings[65], false));
         OptionsManager.useNewLighting = this.settings.get(strings[75], false);
         boolean legacyEnabled = this.settings.get(strings[35], false);
         AppContext.e(legacyEnabled);
         return !CollectionUtil.isEmpty(settingsFile);
      }
   }

   /**
    * An empty path counts as success with nothing read. Any exception aborts the loop, shows a
    * dialog naming the file, line number and line text, logs the stack trace and returns false;
    * entries stored before the failing line remain in the map.
    */
   private boolean parseFile(boolean moveOldDir, Path settingsFile) {
      // Declared outside the try so the catch block can report the line that failed.
      String line = null;
      int numberLine = 0;
      if (CollectionUtil.isEmpty(settingsFile)) {
         return true;
      }

      try (BufferedReader reader = new BufferedReader(new FileReader(settingsFile.toFile()))) {
         // Entries between the block markers go to the include/exclude lists or to the mappings.
         boolean inFilterBlock = false;
         boolean inMappingBlock = false;

         while ((line = reader.readLine()) != null) {
            // Counted before the skip checks, so the reported number matches the physical line in
            // the file.
            ++numberLine;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("")) {
               continue;
            }

            String[] args = line.split(strings[48]);
            // String.split drops trailing empty strings, so a line made up only of separator
            // matches yields an empty array.
            if (args.length == 0) {
               continue;
            }

            String key = args[0].trim();
            String value;
            // A key without a separator is stored with an empty value.
            if (args.length == 1) {
               value = "";
            } else {
               String[] parts = StringSplitter.split(args[1], strings[0], true);
               // The splitter's second part replaces the raw value only when it is non-empty;
               // otherwise the raw value is kept and trimmed.
               if (!parts[1].isEmpty()) {
                  args[1] = parts[1];
               }
               value = args[1].trim();
            }

            // Keys that are stored directly, but not inside a block.
            boolean plainKey = false;
            String lowercase;
            // The hash selects a candidate and equals confirms it, so an unrelated key with a
            // colliding hash falls through to generic handling.
            switch ((lowercase = key).hashCode()) {
            case -1906374391:
               plainKey = lowercase.equals(strings[27]);
               break;
            case -1322483956:
               if (lowercase.equals(strings[50])) {
                  // Like every special key, this one is rejected inside a block; outside, its
                  // value is stored under strings[78], which getDefaultList reads.
                  if (inFilterBlock || inMappingBlock) {
                     if (Log.logger != null) {
                        Log.logger.error(strings[21]);
                     }
                     continue;
                  }

                  this.setValue(strings[78], value, moveOldDir);
                  continue;
               }
               break;
            case -1308707683:
               if (lowercase.equals(strings[8])) {
                  // The blocks cannot nest: each one opens only while the other is closed, and an
                  // unrecognised block value is logged and skipped.
                  if (value.equals(strings[28]) && !inMappingBlock) {
                     inFilterBlock = true;
                     continue;
                  }
                  if (value.equals(strings[38]) && !inFilterBlock) {
                     inMappingBlock = true;
                     continue;
                  }
                  if (Log.logger != null) {
                     Log.logger.error(strings[16]);
                  }
                  continue;
               }
               break;
            case -1252203087:
               if (lowercase.equals(strings[85])) {
                  if (inFilterBlock || inMappingBlock) {
                     if (Log.logger != null) {
                        Log.logger.error(strings[36]);
                     }
                     continue;
                  }

                  // Besides being stored, the value is kept in lastValue for getValue.
                  this.lastValue = value;
                  this.setValue(key, value, moveOldDir);
                  continue;
               }
               break;
            case 409087827:
               plainKey = lowercase.equals(strings[40]);
               break;
            case 919293910:
               if (lowercase.equals(strings[30])) {
                  // Each close is accepted only while the other block is closed; closing a block
                  // that is not open succeeds silently.
                  if (value.equals(strings[17]) && !inMappingBlock) {
                     inFilterBlock = false;
                     continue;
                  }
                  if (value.equals(strings[49]) && !inFilterBlock) {
                     inMappingBlock = false;
                     continue;
                  }
                  if (Log.logger != null) {
                     Log.logger.error(strings[67]);
                  }
                  continue;
               }
               break;
            case 1009377883:
               plainKey = lowercase.equals(strings[87]);
               break;
            case 1370845245:
               plainKey = lowercase.equals(strings[73]);
               break;
            case 1577575597:
               if (lowercase.equals(strings[86])) {
                  if (inFilterBlock || inMappingBlock) {
                     if (Log.logger != null) {
                        Log.logger.error(strings[59]);
                     }
                     continue;
                  }

                  // Resolution sees only settings read so far, so entries it depends on must
                  // appear earlier in the file. An optional third field is passed to addPath, and
                  // unresolved paths are dropped without a message.
                  FileOpener colorVar = (new FileOpener(value, Path.class)).resolve(this.settings, this.workspace);
                  String cxName = args.length >= 3 ? args[2].trim() : null;
                  if (colorVar.isResolved()) {
                     // The key argument is null, so addPath records the path without writing
                     // anything back to the file.
                     this.addPath(colorVar.getPath(), null, cxName);
                  }
                  continue;
               }
               break;
            case 1839921367:
               plainKey = lowercase.equals(strings[3]);
               break;
            }

            // These five keys are stored directly after a text replacement, and are refused inside
            // blocks.
            if (plainKey) {
               if (inFilterBlock || inMappingBlock) {
                  if (Log.logger != null) {
                     Log.logger.error(key + strings[61]);
                  }
                  continue;
               }

               value = value.replaceAll("", "");
               this.setValue(key, value, moveOldDir);
               continue;
            }

            if (inFilterBlock) {
               String[] rawValues = value.split("");
               if (rawValues.length <= 0) {
                  continue;
               }

               // The key itself is the glob. A first field equal to strings[90] after trimming and
               // lower-casing makes it an include; any other value makes it an exclude.
               if (rawValues[0].trim().toLowerCase().equals(strings[90])) {
                  this.includes.add(key);
               } else {
                  this.excludes.add(key);
               }
               continue;
            }

            if (inMappingBlock) {
               String[] rawValues = value.split("");
               // Only entries whose first field matches strings[1] are kept, and the whole value
               // is stored, not just that field.
               if (rawValues.length > 0 && rawValues[0].trim().toLowerCase().equals(strings[1])) {
                  this.mappings.put(key, value);
               }
               continue;
            }

            // A prefixed key is stored without its first character and without a warning. A listed
            // name is only logged at info level, and a key that has no earlier entry, for example
            // from a default, is warned about. All three are still stored.
            if (key.startsWith("")) {
               key = key.substring(1, key.length());
            } else if (ignoredNames.contains(key)) {
               if (Log.logger != null) {
                  Log.logger.info(strings[5] + key + strings[6] + value);
               }
            } else if (!this.settings.has(key) && Log.logger != null) {
               Log.logger.warn(strings[91] + key + strings[76] + value);
            }

            // moveOldDir doubles as the override flag, so loading from the base directory can
            // overwrite locked keys.
            this.setValue(key, value, moveOldDir);
         }

         return true;
      } catch (Exception e) {
         String errorMessage = Messages.get(strings[32]) + settingsFile + strings[62] + numberLine + strings[70] + line + "";
         String title = Messages.get(strings[51]);
         JOptionPane.showMessageDialog(CollectionUtil.mapOrDefault(Application.getInstance(), Application::getFrame, null), errorMessage, title, JOptionPane.ERROR_MESSAGE);
         if (Log.logger != null) {
            Log.logger.error(strings[74] + settingsFile + strings[4] + numberLine + strings[31] + line + "");
            Log.logger.error(Log.stackTrace(e));
         }

         return false;
      }
   }

   /**
    * Always targets the workspace file, because moveOldDir is false. It returns false for null
    * text or when no file is found; exceptions from the lookup propagate to the caller.
    */
   public boolean saveValue(@Nullable String toSave) {
      if (toSave == null) {
         return false;
      } else {
         Path settingsPath = this.findSettingsFile(this.workspace, false);
         if (settingsPath == null) {
            return false;
         } else {
            FileHelpers.write(settingsPath, toSave, true);
            return true;
         }
      }
   }

   public static Path resolveSettingsFile(Path dirPath) {
      // Builds the path only; its existence is not checked.
      return (new Account(null, dirPath, false)).getLocation().resolve(strings[25]);
   }

   @Nullable
   private Path findSettingsFile(@Nullable ActiveItem workspaceItem, boolean moveOldDir) {
      // Null means not found. With moveOldDir false the workspace directory is searched and a
      // missing file is logged as an error; with it true only the environment's base directory is
      // checked and a hit is printed to stdout.
      if (workspaceItem == null) {
         return null;
      }

      Path path;
      if (!moveOldDir) {
         Path dir = workspaceItem.getLocation();
         if (CollectionUtil.isEmpty(dir)) {
            return null;
         }

         path = dir.resolve(strings[81]);
         if (path.toFile().exists()) {
            if (Log.logger != null) {
               Log.logger.info(strings[14] + path);
            }

            return path;
         }

         if (Log.logger != null) {
            Log.logger.error(strings[98] + path);
         }

         return null;
      }

      path = Paths.get(Environment.current().getBaseDirectory(), strings[56]);
      if (path.toFile().exists()) {
         System.out.println(strings[83] + path);
         return path;
      }

      return null;
   }

   public boolean isAllowed(String path) {
      // Unrestricted accounts bypass all filtering. Otherwise an exclude match always denies, even
      // when an include also matches. Without either match, access is allowed when strings[71] is
      // unset, and otherwise its boolean value decides, with strings[63] as the default.
      if (this.workspace instanceof Account account && account.isUnrestricted()) {
         return true;
      } else {
         String key = strings[71];
         return matchesAny(path, this.excludes) ? false : matchesAny(path, this.includes) || !this.settings.has(key) || Boolean.parseBoolean(this.settings.getString((Object) key, strings[63]));
      }
   }

   private static boolean matchesAny(String path, Iterable<String> globs) {
      // The first matching glob ends the scan; an empty list yields false.
      Iterator iterator = globs.iterator();

      String glob;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         glob = (String) iterator.next();
      } while (!matchesGlob(glob, path));

      return true;
   }

   /**
    * A glob without wildcards must equal the path. Wildcard markers at both ends, at the start or
    * at the end turn the test into containment, suffix or prefix, recursing while markers remain.
    * One interior marker splits the glob into a head and a tail that are matched against the
    * path's ends. Anything else is compared position by position.
    */
   static boolean matchesGlob(String glob, String path) {
      if ("".equals(glob)) {
         return true;
      } else if (hasWildcard(glob)) {
         if (glob.startsWith("") && glob.endsWith("")) {
            glob = glob.substring(1, glob.length() - 1);
            return hasWildcard(glob) ? matchesGlob(glob, path) : path.contains(glob);
         } else if (glob.startsWith("")) {
            glob = glob.substring(1, glob.length());
            return hasWildcard(glob) ? matchesGlob(glob, path) : path.endsWith(glob);
         } else if (glob.endsWith("")) {
            glob = glob.substring(0, glob.length() - 1);
            return hasWildcard(glob) ? matchesGlob(glob, path) : path.startsWith(glob);
         } else if (glob.contains("")) {
            String[] split = wildcardPattern.split(glob);
            switch (split.length) {
            case 1:
               // A single piece means the marker sat at one end, so only the matching end of the
               // path is compared.
               if (glob.startsWith(split[0]) && path.startsWith(split[0])) {
                  return true;
               }

               return glob.endsWith(split[0]) && path.endsWith(split[0]);
            case 2:
               // The glob is at least head + tail + 1 characters long, so once it is no longer
               // than the path, both substrings are within bounds.
               return glob.length() > path.length() ? false : matchesGlob(split[0], path.substring(0, split[0].length())) && matchesGlob(split[1], path.substring(path.length() - split[1].length()));
            default:
               Log.logger.warn(strings[19] + glob + strings[33]);
            }
         }

         // Positional comparison needs equal lengths. '?' accepts any character, and '+' requires
         // a digit and then falls through to the '?' break: "a+?" matches "a7x" but not "abx".
         if (path.length() != glob.length()) {
            return false;
         } else {
            for (int i = 0; i < path.length(); ++i) {
               char globChar = glob.charAt(i);
               char pathChar = path.charAt(i);
               switch (globChar) {
               case '+':
                  if (pathChar < '0' || pathChar > '9') {
                     return false;
                  }
               case '?':
                  break;
               default:
                  if (pathChar != globChar) {
                     return false;
                  }
               }
            }

            return true;
         }
      } else {
         return path.equals(glob);
      }
   }

   static Pattern globToPattern(String glob) {
      // The three replacements run in a fixed order, pre then mid then post, each working on the
      // previous output. Flag 8 is Pattern.MULTILINE.
      String regex = midPattern.matcher(prePattern.matcher(glob).replaceAll(strings[12])).replaceAll(strings[95]);
      String finalRegex = postPattern.matcher(regex).replaceAll(strings[23]);
      return Pattern.compile(strings[94] + finalRegex + strings[88], 8);
   }

   private static boolean hasWildcard(String str) {
      // Drives the recursion in matchesGlob: recursion stops once stripping a marker leaves none
      // of these three.
      return str.contains("") || str.contains("") || str.contains("");
   }

   public String findMapping(String name) {
      // Among overlapping globs, the iteration order of the mapping's entry set decides which one
      // wins; with no match, strings[46] is returned.
      Iterator iterator = this.mappings.entrySet().iterator();

      Map.Entry mapping;
      do {
         if (!iterator.hasNext()) {
            return strings[46];
         }

         mapping = (Map.Entry) iterator.next();
      } while (!matchesGlob(mapping.getKey().toString(), name));

      return mapping.getValue().toString();
   }

   public boolean containsPath(@Nullable Path path) {
      // Comparison uses Path.equals, so a null argument is never found and differently written
      // forms of one location count as distinct.
      Iterator iterator = this.getPaths().iterator();

      Path p;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         p = (Path) iterator.next();
      } while (!p.equals(path));

      return true;
   }

   public List<Path> getPaths() {
      return this.settings.getList(strings[86], Path.class);
   }

   @Nullable
   public Path getFirstPath() {
      List<Path> list = this.getPaths();
      return list.isEmpty() ? null : list.get(0);
   }

   /**
    * A duplicate is logged and returns SKIP without side effects. Otherwise the path is registered
    * with the session and appended to the list under strings[44]. A non-null key is written to the
    * settings file, and SUCCESS or FAIL reflects that write.
    */
   public ExportResult addPath(@Nullable Path path, @Nullable String key, @Nullable String value) {
      if (this.containsPath(path)) {
         Log.logger.error(strings[72], path);
         return ExportResult.SKIP;
      } else {
         AppSession.getInstance().addPath(path, value);
         this.settings.getList(strings[44], Path.class).add(path);
         if (key != null) {
            return this.saveValue(key) ? ExportResult.SUCCESS : ExportResult.FAIL;
         } else {
            return ExportResult.SUCCESS;
         }
      }
   }

   public Object getValue() {
      return this.lastValue;
   }

   public Path getViewPath(Account account) {
      // Returns null whenever the DEMOL_VIEW check is disabled, without consulting the settings.
      return !CheckItem.DEMOL_VIEW.isEnabled() ? null : Environment.resolvePath(this.settings, strings[69], false, account);
   }

   public String getPathSetting(Account account) {
      String pathValue = this.settings.getString((Object) strings[22], strings[66]);
      // Resolved with the false flag and the caller's account, unlike resolveString, which uses
      // true and the workspace.
      pathValue = Environment.resolve(this.settings, false, account, pathValue);
      return pathValue;
   }

   public String getTitle() {
      return this.settings.getString((Object) strings[52], strings[2]);
   }

   public String getVersion() {
      return this.settings.getString((Object) strings[47], strings[20]);
   }

   public Path getExportPath(Account account) {
      return Environment.resolvePath(this.settings, strings[89], false, account);
   }

   public boolean isUpdateEnabled() {
      // The three boolean getters default to true, true and false when their keys are absent.
      return this.settings.get(strings[42], true);
   }

   public boolean isCheckEnabled() {
      return this.settings.get(strings[54], true);
   }

   public boolean isDebugEnabled() {
      return this.settings.get(strings[64], false);
   }

   public List<String> getDefaultList() {
      // Wraps the single stored string in a one-element unmodifiable list; the value is not split.
      return Collections.unmodifiableList(Arrays.asList(this.settings.getString((Object) strings[78], "")));
   }

   public String resolveString(String key) {
      return Environment.resolve(this.settings, true, this.workspace, key);
   }

   static {
      // Decodes the string table: each source holds length-prefixed pieces XOR-ed with a per-source key.
      String[] decoded = new String[99];
      // Index of the next free table slot; pieces from both sources fill the table consecutively.
      int count = 0;
      String[] sources = {"", ""};
      int[] firstLengths = {11, 7};
      int[] keys = {87, 43};
      int[] masks = {13, 69, 79, 3, 87, 21, 66};
      for (int pass = 0; pass < sources.length; pass++) {
         String data = sources[pass];
         int dataLength = data.length();
         int pieceLength = firstLengths[pass];
         int position = -1;
         while (true) {
            if (data.isEmpty()) { Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
               chars[index] = (char) (chars[index] ^ (keys[pass] ^ masks[index % 7]));
               index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) >= dataLength) {
               break;
            }
            // After the first piece, each piece's length is read from the character just before
            // it, which the next position++ skips.
            pieceLength = data.charAt(position);
         }
      }

      // The named constants below read from the table, so they can only be assigned after it is
      // filled.
      strings = decoded;
      flagKey = strings[41];
      emptyKey = strings[3];
      pathsKey = strings[86];
      locationKey = strings[27];
      exportKey = strings[87];
      pathKey = strings[73];
      titleKey = strings[82];
      enabledKey = strings[24];
      valueKey = strings[92];
      regexPrefix = strings[45];
      viewKey = strings[22];
      hostKey = strings[93];
      defaultKey = strings[9];
      updateKey = strings[96];
      legacyKey = strings[13];
      versionKey = strings[11];
      settingsFileName = strings[25];
      ignoredNames = Arrays.asList(strings[34]);
      keySuffix = strings[77];
      // Flags 24 are MULTILINE | LITERAL, so split in matchesGlob treats the pattern text
      // literally rather than as a regex.
      wildcardPattern = Pattern.compile("", 24);
      postPattern = Pattern.compile(strings[58]);
      prePattern = Pattern.compile(strings[39]);
      midPattern = Pattern.compile(strings[26]);
   }
}
