/*
 * Saves a scene item as a page export: it builds an output name that carries key/value header
 * lines, writes the page bytes into a working folder, copies referenced files into it, then
 * archives that folder and moves the archive next to the input page file. run() numbers the items,
 * prepares the name, and runs performSave on another thread through a CompletableFuture, blocking
 * until the result arrives and reporting it to the TaskStatus listener. Callers configure the run
 * through public fields or the constructors before calling run(); content and outputName are
 * filled in during the run when they are still null. The static helpers merge headers into the
 * name string and look them up again.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class PageSaver {

  /**
   * Built in the static initializer from the string table and passed as the base path to every
   * copyFiles call in collectMappings.
   */
  public static final Path baseDir;
  public Environment context;
  @NotNull
  public File pageFile;
  @Nullable
  public File outputDir;
  public SceneItem source;
  public ActiveItem options;
  @Deprecated
  public BiConsumer<Float, String> progressListener;
  public boolean verbose;
  @Nullable
  public String label;
  public String referer;
  /**
   * Evaluated at construction, but both long constructors overwrite it with their argument, and
   * buildMetadata appends whatever value it then holds.
   */
  public String userName = ElementUtils.current();
  public String displayName;
  public Date date;
  public String hostName;
  private boolean recursive;
  @Nullable
  public Matrix4 proxy;
  /**
   * Stays null until prepareName or setOutputName runs; while it is null, prepareName builds the
   * full metadata header from scratch.
   */
  private String outputName;
  public boolean dryRun = false;
  @NotNull
  public TaskStatus listener;
  /**
   * When this is null at save time, performSave generates the page with BookmarkWriter.writePage
   * and stores the result here; otherwise these bytes are written unchanged.
   */
  private byte[] content;
  private boolean cleanup;
  private boolean overwrite;
  /**
   * Maps a source path to a destination path; copyToDirectory uses only the destination's parent,
   * as a subfolder of the export folder.
   */
  private Map<Path, Path> pathMappings = new HashMap<>();
  /**
   * Holds 39 entries that serve as header keys, separators and listener and log messages.
   */
  private static final String[] strings;

  // decodes the packed string table
  static {
    String[] decoded = new String[39];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the next chunk; after each chunk, the next length is read from the character that
    // follows it.
    char chunkLength = '\u0010';
    int offset = -1;
    outer:
    while (true) {
      // With no packed data, the table is filled and both static finals are assigned on this path
      // as well, so class initialization still completes.
      if (packed.isEmpty()) {
        java.util.Arrays.fill(decoded, "");
        strings = decoded;
        baseDir = Paths.get(strings[11]);
        break;
      }
      // Each character is XORed with key ^ mask, so the same mask gives a different result under
      // the first key (123) and the second key (62).
      int key = 123;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The inner loop alternates between one XOR step and a test of whether index has passed
        // the end of the chunk.
        boolean checkEnd = chars.length > 1;
        while (true) {
          if (checkEnd) {
            if (chars.length <= index) {
              // Interning makes equal table entries share a single instance.
              String value = new String(chars).intern();
              switch (stage) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  strings = decoded;
                  baseDir = Paths.get(strings[11]);
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  // The first pass is done: switch to the second packed source, with key 62 and
                  // stage 0; the end of stage 0 assigns strings and baseDir and leaves the outer
                  // loop.
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\t';
                  offset = -1;
                  break;
              }
              key = 62;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int mask;
          // The mask cycles through seven values by position; for example, index 8 gives 8 % 7 = 1
          // and mask 27, and under key 123 that character is XORed with 123 ^ 27 = 96.
          switch (index % 7) {
            case 0:
              mask = 57;
              break;
            case 1:
              mask = 27;
              break;
            case 2:
              mask = 42;
              break;
            case 3:
              mask = 122;
              break;
            case 4:
              mask = 92;
              break;
            case 5:
              mask = 25;
              break;
            default:
              mask = 36;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
          checkEnd = true;
        }
      }
    }
  }

  public void setListener(TaskStatus listener) {
    this.listener = listener;
  }

  public byte[] getContent() {
    return this.content;
  }

  public void setContent(byte[] content) {
    this.content = content;
  }

  /**
   * Once this map is non-empty, performSave copies these paths instead of running each item's
   * copyFiles.
   */
  public void addMapping(@NotNull Path key, Path value) {
    this.pathMappings.put(key, value);
  }

  /**
   * Every other constructor chains here first, so a default listener, cleanup and overwrite are
   * always set before any fields are assigned.
   */
  public PageSaver() {
    listener = (TaskStatus) new Factory().create(strings[34], -1f);
    cleanup = true;
    overwrite = true;
  }

  public PageSaver(
      SceneItem item,
      Environment context,
      File htmlFile,
      File outputDir,
      ActiveItem options,
      BiConsumer<Float, String> progressListener,
      boolean verbose,
      String label,
      String userName,
      String referer,
      String displayName,
      Date date,
      String hostName,
      boolean recursive,
      Matrix4 proxy
  ) {
    this();
    this.source = item;
    this.context = context;
    // pageFile is dereferenced without checks in performSave and moveArchive, so a null argument
    // fails here at once instead of inside the worker thread.
    this.pageFile = Objects.requireNonNull(htmlFile);
    this.outputDir = outputDir;
    this.options = options;
    this.progressListener = progressListener;
    this.verbose = verbose;
    this.label = label;
    this.userName = userName;
    this.referer = referer;
    this.displayName = displayName;
    this.date = date;
    this.hostName = hostName;
    setRecursive(recursive);
    this.proxy = proxy;
  }

  /**
   * Passing content means performSave writes these bytes instead of generating the page; referer
   * and recursive are not taken here and keep their field defaults.
   */
  public PageSaver(
      SceneItem item,
      byte[] content,
      Environment context,
      File htmlFile,
      File outputDir,
      ActiveItem options,
      BiConsumer<Float, String> progressListener,
      boolean verbose,
      String label,
      String userName,
      String displayName,
      Date date,
      String hostName,
      Matrix4 proxy
  ) {
    this();
    this.source = item;
    this.content = content;
    this.context = context;
    this.pageFile = Objects.requireNonNull(htmlFile);
    this.outputDir = outputDir;
    this.options = options;
    this.progressListener = progressListener;
    this.verbose = verbose;
    this.label = label;
    this.userName = userName;
    this.displayName = displayName;
    this.date = date;
    this.hostName = hostName;
    this.proxy = proxy;
  }

  /**
   * Numbers the items from a fresh counter, then blocks on the async save; any exception ends in
   * false after the failure is reported to the listener.
   */
  public boolean run() {
    if (source instanceof BaseConfig) {
      ((BaseConfig) source).numberItems(new AtomicLong(0), 1);
    }
    prepareName();
    CompletableFuture<Boolean> future = runAsync();
    try {
      boolean result = future.get();
      if (listener != null) {
        if (result) {
          listener.setMessage(strings[37]);
        } else {
          listener.setMessage(strings[15]);
        }
      }
      return result;
    } catch (InterruptedException e) {
      if (listener != null) {
        listener.fail(Arrays.toString(e.getStackTrace()));
      }
      // Restores the interrupt flag that InterruptedException cleared, so code further up the
      // stack can still see the interruption.
      Thread.currentThread().interrupt();
    } catch (ExecutionException e) {
      if (listener != null) {
        listener.fail(Log.stackTrace(e));
      }
    }
    return false;
  }

  /**
   * With no name set yet, builds the metadata header and appends the transform headers; a name
   * that was set earlier is only passed through decorateName again.
   */
  private void prepareName() {
    if (outputName == null) {
      this.outputName = buildReport();
      addHeaders();
      return;
    }
    this.outputName = decorateName(outputName, source);
  }

  /**
   * Sets the flag when the item itself, or any child visited by forEachItem, is a SceneElement,
   * then merges one header under a fixed key from the table.
   */
  public static String decorateName(@NotNull String outputName, SceneItem item) {
    AtomicBoolean hasTree = new AtomicBoolean(false);
    if (item instanceof BaseConfig) {

      ((BaseConfig) item).forEachItem(i -> {
        // forEachItem cannot be stopped early, so once a match has been found the remaining
        // children return straight away.
        if (hasTree.get())
          return;
        if (i instanceof SceneElement) {
          hasTree.set(true);
        }

      });
    }
    if (item instanceof SceneElement) {
      hasTree.set(true);
    }
    outputName = mergeHeaders(outputName, strings[38], hasTree.get() ? "" : "");
    return outputName;
  }

  /**
   * Each transform becomes one header line wrapped in a table prefix and the line terminator;
   * appendToName sends it back through setOutputName, and so through decorateName.
   */
  public void addHeaders() {
    Matrix4 metaHeaders = options != null ? options.getTransform(false) : null;
    if (metaHeaders != null) {
      appendToName(strings[1] + MatrixMath.toText(metaHeaders) + strings[28]);
    }
    if (proxy != null) {
      appendToName(strings[13] + MatrixMath.toText(proxy) + strings[28]);
    }
  }

  @NotNull
  private String buildReport() {
    // buildMetadata calls context.getUserAgent, so a missing context is replaced with the current
    // environment first.
    if (context == null) {
      context = Environment.current();
    }
    return decorateName(buildMetadata(), source);
  }

  /**
   * Every line is a key prefix, a value and the terminator strings[28]. In dev builds the host
   * line is replaced by build info, and the display name by the user agent. source must be
   * non-null, because its name and kind are read directly.
   */
  protected String buildMetadata() {
    String navigatorUserAgent = context.getUserAgent();
    String exportUserAgent = BuildFlags.isDevBuild() ? navigatorUserAgent : BuildInfo.getBuildInfo();

    Date exportDate = date == null ? new Date() : date;
    String formattedDate = DateTimeUtils.formatWithPattern(exportDate, strings[18]);

    StringBuilder header = new StringBuilder();
    header.append(strings[5]).append(BuildFlags.isDevBuild() ? buildHostLine() : hostName).append(strings[4])
        .append(AppSession.getInstance().getMachineId()).append(strings[28]);
    header.append(strings[31]).append(EditionTracker.getEdition().getName()).append(strings[28]);
    header.append(strings[8]).append(navigatorUserAgent).append(strings[28]);
    header.append(strings[29]).append(BuildFlags.isDevBuild() ? navigatorUserAgent : displayName).append(strings[28]);
    header.append(strings[24]).append(exportUserAgent).append(strings[28]);
    header.append(strings[21]).append(formattedDate).append(strings[28]);
    if (options != null) {
      header.append(strings[36]).append(options.getNumber()).append(strings[28]);
      header.append(strings[14]).append(options.getName(true)).append(strings[28]);
    }
    header.append(strings[2]).append(source.getName()).append(strings[28]);
    header.append(strings[19]).append(source.getKind()).append(strings[28]);

    Date now = new Date();
    Date creationDate = source.getCreated();
    // A missing created or modified date falls back to the same now instance, so both dates carry
    // one timestamp, written as epoch milliseconds.
    if (creationDate == null) {
      creationDate = now;
    }
    header.append(strings[22]).append(creationDate.getTime()).append(strings[28]);
    Date finalCreationDate = source.getModified() == null ? now : source.getModified();
    header.append(strings[25]).append(finalCreationDate.getTime()).append(strings[28]);
    header.append(strings[10]).append(CheckItem.Sharing2All.isEnabled()).append(strings[28]);
    header.append(strings[32]).append(label != null ? label : strings[9]).append(strings[28]);
    header.append(strings[0]).append(userName).append(strings[28]);
    return header.toString();
  }

  private String buildHostLine() {
    return strings[6].concat(BuildInfo.getBuildInfo());
  }

  private CompletableFuture<Boolean> runAsync() {
    // supplyAsync without an executor runs performSave on the common fork-join pool.
    return CompletableFuture.supplyAsync(this::performSave);
  }

  private boolean performSave() {
    if (source == null) {
      return false;
    }
    Application appState = Application.getInstance();
    if (progressListener == null) {
      // listener is dereferenced here without a null check, unlike the checks used elsewhere.
      progressListener = listener.getProgressListener();
    }
    Pattern2 extension = ReportExporter.FIELD_TYPE_27;
    // The base name of the page file names both the working folder and the file written into it.
    String title = FilenameUtils.getBaseName(pageFile.getName());
    if (CollectionUtil.isEmpty(FilenameUtils.getExtension(pageFile.getName()))) {
      ReportExporter.FIELD_TYPE_24.getExtension();

    }
    // The working folder goes beside the page file unless outputDir is set, so for
    // /a/b/report.html it is /a/b/report.
    File outputFolder = pageFile.getParentFile();
    if (outputDir != null && !outputDir.getAbsolutePath().equals("")) {
      outputFolder = outputDir;
    }
    File exportDir = new File(outputFolder, title);
    FileHelpers.ensureDir(exportDir.toPath());
    if (content == null) {
      // Items of type AddNotification are flagged for writePage; a null result is reported through
      // the listener and the log and stops the save.
      boolean isCloud = source instanceof AddNotification;
      String stateText = appState != null ? appState.getAppName() : "";
      this.content = BookmarkWriter
          .writePage(source, true, isCloud, stateText, exportDir.toPath(), title,
              extension, userName, referer, appState, verbose, progressListener,
              dryRun, getRecursive(), false);
      if (content == null) {
        if (listener != null) {
          listener.fail(strings[30]);
        }
        Log.logger.error(strings[17]);
        return false;
      }
    } else {
      // The file name comes from extension.resolve applied to the title; a missing target and
      // other write errors report different messages.
      File targetFile = new File(exportDir, extension.resolve(title, false));
      try (FileOutputStream fos = new FileOutputStream(targetFile)) {
        fos.write(content);
      } catch (FileNotFoundException e) {
        if (listener != null) {
          listener.fail(strings[23]);
        }
        Log.logger.error(Log.stackTrace(e));
        return false;
      } catch (IOException e) {
        if (listener != null) {
          listener.fail(strings[26]);
        }
        Log.logger.error(Log.stackTrace(e));
        return false;
      }
    }

    try {
      // Explicit mappings take priority; otherwise each item copies its own referenced files into
      // the export folder.
      if (cleanup) {
        if (pathMappings.size() > 0) {
          for (Map.Entry<Path, Path> entry : pathMappings.entrySet()) {
            Path item = entry.getKey();
            Path dir = entry.getValue().getParent();
            copyToDirectory(item, exportDir.toPath(), dir);
          }
        } else {
          collectMappings(source, pageFile, exportDir, overwrite);
        }
      }
      BookmarkWriter.write(source, exportDir);
    } catch (Exception e) {
      if (listener != null) {
        listener.fail(strings[20]);
      }
      Log.logger.error(Log.stackTrace(e));
      return false;
    }

    // Runs only after the content was written and the files were copied, because the archive is
    // built from the folder's contents at this moment.
    return moveArchive(pageFile, getOutputName(), exportDir, listener);
  }

  /**
   * A source that does not exist copies nothing and returns null. For src /x/img.png, target /out
   * and subDir assets, the file goes to /out/assets/img.png and assets/img.png is returned. A copy
   * failure is only logged, and the path is still returned.
   */
  public static Path copyToDirectory(@NotNull Path src, @NotNull Path target, Path subDir) {
    Path fileName = null;
    File source = src.toFile();
    if (source.exists()) {
      String srcName = source.getName();
      fileName = subDir != null ? subDir.resolve(srcName) : Paths.get(srcName);
      Path destinationFolder = subDir != null ? target.resolve(subDir) : target;
      Path destination = target.resolve(fileName);
      try {
        FileHelpers.ensureDirectory(destinationFolder);
        FileUtils.copyFile(source, destination.toFile());
      } catch (Exception ex) {
        Log.logger.error(strings[16] + src + strings[35] + destination);
      }
    }
    return fileName;
  }

  /**
   * AddNotification items copy their own files; for a BaseConfig, each child copies into the same
   * results map.
   */
  private static Map<Path, Path> collectMappings(@NotNull SceneItem item, @NotNull File htmlFile,
      @NotNull File exportDir, boolean overwrite) {
    Map<Path, Path> results = new HashMap<>();
    if (item instanceof AddNotification) {
      ((AddNotification) item)
          .copyFiles(results, htmlFile, exportDir.toPath(), baseDir, overwrite);
      return results;
    }
    if (item instanceof BaseConfig) {
      ((BaseConfig) item).forEachItem(i -> i.copyFiles(results, htmlFile, exportDir.toPath(), baseDir, overwrite));
    }
    return results;
  }

  /**
   * Takes the extension from the input name, using FIELD_TYPE_24 when it is blank. The working
   * folder is archived under outputName, and the listener being non-null is passed as a flag.
   */
  public static boolean moveArchive(
      @NotNull File input,
      String outputName,
      @NotNull File exportDir,
      TaskStatus listener
  ) {
    Pattern2 extension = new Pattern2(FilenameUtils.getExtension(input.getName()));
    if (CollectionUtil.isEmpty(extension.getExtension())) {
      extension = ReportExporter.FIELD_TYPE_24;
    }
    File exportDirParent = input.getParentFile();
    Boolean success = Mover
        .archive(exportDir.toPath().toAbsolutePath(), outputName, extension, listener != null);
    // The working folder is deleted whether or not archiving succeeded.
    if (exportDir.exists()) {
      FileUtils.deleteQuietly(exportDir);
    }
    if (!success) {
      if (listener != null) {
        listener.fail(strings[33] + exportDir);
      }
      return false;
    }
    // The archive path is derived from the working folder's path; it is moved into the input's
    // parent, replacing an existing file, and a failed move turns the result into false.
    File outputFile = new File(extension.resolve(exportDir.getAbsolutePath(), false));
    if (outputFile.exists()) {
      File modifiedOutput = new File(exportDirParent, outputFile.getName());
      try {
        Files.move(outputFile.toPath(), modifiedOutput.toPath(), StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        success = false;
        if (listener != null) {
          listener.fail(strings[27] + modifiedOutput.toPath());
        }
        Log.logger.error(Log.stackTrace(e));
      }
    }
    return success;
  }

  public boolean getRecursive() {
    return recursive;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public String getOutputName() {
    return outputName;
  }

  /**
   * The name is decorated only when source is already set, so source has to be assigned before the
   * name for the header to be added.
   */
  public void setOutputName(String outputName) {
    this.outputName = outputName;
    if (source != null) {
      this.outputName = PageSaver.decorateName(this.outputName, source);
    }
  }

  /**
   * Builds key + strings[3] + value + sep. An empty report returns just this heading. With headers
   * A and B, merging key B replaces B where it stands, while merging C appends it after B.
   * String.split takes a regex and drops trailing empty parts, so the result always ends with sep.
   */
  public static String mergeHeaders(String report, @NotNull String key, @NotNull String value) {
    String sep = strings[12];
    String newHeading = key + strings[3] + value + sep;
    if (CollectionUtil.isEmpty(report)) {
      return newHeading;
    }
    String[] headers = report.split(sep);
    if (headers == null || headers.length == 0) {
      return report + newHeading;
    }
    String updatedReport = "";
    boolean keyDiffers = true;
    for (String header : headers) {
      // an existing header with the same key is replaced in place by the new one
      String[] split = header.split(strings[7]);
      // A key is recognised only when the header splits into exactly two parts; any other header
      // is copied through unchanged.
      String headerKey = split != null && split.length == 2 ? split[0].trim() : null;
      if (!key.equals(headerKey)) {
        updatedReport += header + sep;
      } else {
        updatedReport += newHeading;
        keyDiffers = false;
      }
    }
    if (keyDiffers) {
      // key not present yet: append it
      updatedReport += newHeading;
    }
    return updatedReport;
  }

  /**
   * Splits the report into lines on the terminator, then each line on strings[4]; the first line
   * whose trimmed key matches returns its value, and null means null input or no match.
   */
  public static String findHeaderValue(String report, String key) {
    if (report == null || key == null) {
      return null;
    }
    String[] headers = report.split(strings[28]);
    if (CollectionUtil.isEmpty(headers)) {
      return null;
    }
    for (String header : headers) {
      String[] split = header.split(strings[4]);
      if (CollectionUtil.isEmpty(split)) {
        continue;
      }
      String headerKey = split[0].trim();
      if (!key.equals(headerKey)) {
        continue;
      }
      String headerValue = split[1].trim();
      // Parts after the second are joined back with strings[4], so a value that contains the
      // separator comes back whole.
      for (int i = 2; i < split.length; i++) {
        String splitPart = split[i];
        headerValue += strings[4] + splitPart;
      }
      return headerValue;
    }
    return null;
  }

  /**
   * Goes through setOutputName, so the new name is decorated again when source is set.
   */
  public void appendToName(String fileHeaders) {
    setOutputName(getOutputName() + fileHeaders);
  }
}
