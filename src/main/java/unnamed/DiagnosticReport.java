/*
 * Writes a diagnostic dump of the build, clock, memory, system properties, session, file and
 * project to the shared logger, with every label and property key taken from a string table that
 * is built once when the class loads. generateReport finds the config entry for the session and
 * project and, if there is one, hands a path under its folder to Log.record. It then runs
 * logDiagnostics, which logs system info, file details and project details in that order, with a
 * divider between sections. captureProcessOutput runs an external command that writes to a file,
 * then pulls one marked section out of that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

/**
 * <p>Utility class to log environment details to the log file for debugging.</p>
 *
 */
public class DiagnosticReport {
  /**
   * Table of labels and keys, filled only by the static initializer; each use indexes it directly,
   * so indexes must stay below its length of 100.
   */
  private static final String[] strings;
  /**
   * Separator line logged between report sections.
   */
  private static final String divider;
  public static final String reportTitle;

  static {
    // Decodes the string table from its packed form
    final String[] table = new String[100];
    // Number of table slots filled so far; each decoded chunk takes the next slot.
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 14;
    // Starts at -1 because each pass steps forward before it reads, which skips the length
    // character that comes before every chunk after the first.
    int position = -1;
    // Base key for the current packed block; it is mixed with the per-position mask below.
    int key = 40;
    boolean lastBlock = false;
    while (true) {
      if (packed.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
      position++;
      final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      do {
        final int mask;
        // The mask repeats every seven characters, so the character at index 7 uses the same mask
        // as index 0.
        switch (i % 7) {
          case 0: {
            mask = 32;
            break;
          }
          case 1: {
            mask = 26;
            break;
          }
          case 2: {
            mask = 45;
            break;
          }
          case 3: {
            mask = 29;
            break;
          }
          case 4: {
            mask = 14;
            break;
          }
          case 5: {
            mask = 40;
            break;
          }
          default: {
            mask = 19;
            break;
          }
        }
        // The effective key is key ^ mask, so the first character of the first block is flipped
        // with 40 ^ 32 = 8.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      // Interning makes equal decoded strings share one instance.
      table[count++] = new String(chars).intern();
      // After a chunk, position points at the character that holds the next chunk's length. For
      // example, after the first chunk of 14, position 14 holds the next length and the next pass
      // reads from 15.
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // Only two blocks exist; once the second is used up, decoding ends.
      if (lastBlock) {
        break;
      }
      // Switches to the second block, which starts with a chunk length of 2 and a key of 95.
      packed = "";
      packedLength = packed.length();
      chunkLength = 2;
      position = -1;
      key = 95;
      lastBlock = true;
    }
    // The report fields are set only after the whole table is filled, so they are never read
    // half-built.
    strings = table;
    divider = strings[64];
    reportTitle = strings[50];
  }

  /**
   * The private constructor blocks instances; all members are static.
   */
  private DiagnosticReport() {
  }

  /**
   * Never throws: any exception is logged as a stack trace, and the caller gets whatever path was
   * set before the failure.
   */
  public static Path generateReport(final Config config,
                                    final AppSession session,
                                    final AppProject project,
                                    final Level level) {
    // Returned unchanged when no entry is found or when the lookup fails.
    Path zipPath = Library.EMPTY;

    try {
      final BookRecord entry = config.findEntry(session.getSessionId(), project);
      if (entry != null) {
        // The log is recorded only when an entry exists; the diagnostics below are logged in
        // either case.
        zipPath = Log.record(
            entry.getFolder().resolve(DiagnosticReport.strings[70]),
            level);
      }
      logDiagnostics(config, session, project);
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
    }
    return zipPath;
  }

  /**
   * Section order is fixed: system info, file details, then project details, with the closing line
   * logged last.
   */
  public static void logDiagnostics(final Config config, final AppSession session, final AppProject project) {
    logSystemInfo(session);
    logFileDetails(config, session, project);

    Log.logger.info(divider);
    logSessionDetails(project);

    Log.logger.info(divider);
    Log.logger.info(strings[29]);
  }

  public static void logSystemInfo(final AppSession session) {
    final String version = BuildInfo.getBuildInfo();
    final String buildDate = BuildInfo.getBuildDate();
    final String suffix = BuildInfo.getSuffix();
    final boolean debug = DebugFlags.isEnabled();
    final Date date = new Date();
    // A new formatter is created on each call, so no SimpleDateFormat instance is shared between
    // threads.
    final SimpleDateFormat formatter = new SimpleDateFormat(DiagnosticReport.strings[78]);
    final String string = formatter.format(date).replace("", "").replace("", "");

    Log.logger.info(DiagnosticReport.strings[10]);
    Log.logger.info(DiagnosticReport.strings[62] + string);
    Log.logger.info(DiagnosticReport.strings[20] + version + DiagnosticReport.strings[57] + buildDate);
    Log.logger.info(DiagnosticReport.strings[55] + suffix);

    Log.logger.info(divider);
    Log.logger.info(DiagnosticReport.strings[6]);
    Log.logger.info(DiagnosticReport.strings[59] + TimeUtil.format(TimeUtil.startTime()) + DiagnosticReport.strings[3]);
    Log.logger.info(
        DiagnosticReport.strings[46] + TimeUtil.format(TimeUtil.endTime()) + DiagnosticReport.strings[26]);
    // Memory figures are divided by 1048576 to give MiB; for example, 268435456 free bytes logs as
    // 256. maxMemory returns Long.MAX_VALUE when the JVM has no limit, and a fixed label is logged
    // in that case instead.
    Log.logger.info(
        DiagnosticReport.strings[80] + DiagnosticReport.strings[73] + (Runtime.getRuntime().freeMemory() / 1048576L) +
            DiagnosticReport.strings[87] + (Runtime.getRuntime().maxMemory() == Long.MAX_VALUE
            ? DiagnosticReport.strings[23]
            : (Runtime.getRuntime().maxMemory() / 1048576L)) +
            DiagnosticReport.strings[97] +
            (Runtime.getRuntime().totalMemory() / 1048576L));

    Log.logger.info(divider);
    Log.logger.info(DiagnosticReport.strings[45]);
    Log.logger.info(DiagnosticReport.strings[35] + Environment.getProperty(DiagnosticReport.strings[16]));
    Log.logger.info(DiagnosticReport.strings[17] + Environment.getProperty(DiagnosticReport.strings[56]));
    Log.logger.info(DiagnosticReport.strings[8] + Environment.getProperty(DiagnosticReport.strings[93]));
    Log.logger.info(DiagnosticReport.strings[69] + Environment.getProperty(DiagnosticReport.strings[71]));
    Log.logger.info(DiagnosticReport.strings[91] + Environment.getProperty(DiagnosticReport.strings[41]));
    Log.logger.info(DiagnosticReport.strings[5] + Environment.getProperty(DiagnosticReport.strings[39]));
    Log.logger.info(DiagnosticReport.strings[77] + Environment.getProperty(DiagnosticReport.strings[25]));
    Log.logger.info(DiagnosticReport.strings[7] + Environment.getProperty(DiagnosticReport.strings[1]));
    Log.logger.info(DiagnosticReport.strings[85] + Environment.getProperty(DiagnosticReport.strings[51]));
    Log.logger.info(DiagnosticReport.strings[96] + Environment.getProperty(DiagnosticReport.strings[12]));
    // This one value comes from the process environment, not from Environment properties.
    Log.logger.info(DiagnosticReport.strings[90] + System.getenv(DiagnosticReport.strings[48]));

    // The label lets a null session under debug skip the session id line.
    sessionInfo:
    {
      if (session == null) {
        Log.logger.info(DiagnosticReport.strings[47]);

        // In debug mode, leaving the block avoids reading the id from a null session.
        if (debug) {
          break sessionInfo;
        }
        FlagToken.mark(new FlagToken[3]);
      }
      Log.logger.info(DiagnosticReport.strings[40] + session.getSessionId());
    }

    Log.logger.info(divider);
    Log.logger.info(DiagnosticReport.strings[61]);
    Log.logger.info(DiagnosticReport.strings[66] + Environment.getProperty(DiagnosticReport.strings[38]));
    Log.logger.info(DiagnosticReport.strings[15] + Environment.getProperty(DiagnosticReport.strings[52]));
    Log.logger.info(DiagnosticReport.strings[49] + Environment.getProperty(DiagnosticReport.strings[84]));
    Log.logger.info(DiagnosticReport.strings[58] + Environment.getProperty(DiagnosticReport.strings[22]));
    Log.logger.info(DiagnosticReport.strings[67] + Environment.getProperty(DiagnosticReport.strings[4]));
    Log.logger.info(DiagnosticReport.strings[72] + Environment.getProperty(DiagnosticReport.strings[53]));
    Log.logger.info(DiagnosticReport.strings[2] + Environment.getProperty(DiagnosticReport.strings[33]));
    Log.logger.info(DiagnosticReport.strings[28] + Environment.getProperty(DiagnosticReport.strings[27]));
    Log.logger.info(DiagnosticReport.strings[9] + Environment.getProperty(DiagnosticReport.strings[13]));
    Log.logger.info(DiagnosticReport.strings[82] + Environment.getProperty(DiagnosticReport.strings[68]));

    if (false) {
      final String processOutput = captureProcessOutput();
      Log.logger.info(divider);
      Log.logger.info(DiagnosticReport.strings[81]);
      Log.logger.info(DiagnosticReport.strings[98]);
      Log.logger.info(processOutput);
      Log.logger.info(divider);
    }
  }

  /**
   * Logs the resolved file path and the config's name and directory.
   */
  private static void logFileDetails(final Config config,
                                     final AppSession session,
                                     final AppProject project) {
    final boolean debug = DebugFlags.isEnabled();

    // Under debug, a null session or config logs a notice and returns before any of them is used.
    if (session == null || config == null) {
      Log.logger.info(divider);
      Log.logger.info(DiagnosticReport.strings[42]);

      if (debug) {
        return;
      }
    }

    // Read-only sessions get three extra notice lines before the file section.
    if (session.isReadOnly()) {
      Log.logger.info(divider);
      Log.logger.info(DiagnosticReport.strings[74]);
      Log.logger.info(DiagnosticReport.strings[36]);
      Log.logger.info(DiagnosticReport.strings[76]);
    }

    // The file is resolved against the session root using the name the config gives for this
    // project.
    final File file = Library.resolveFile(session.getRoot(), config.fileName(project));

    Log.logger.info(divider);
    Log.logger.info(DiagnosticReport.strings[89]);
    Log.logger.info(DiagnosticReport.strings[65] + file.getAbsolutePath());

    // The label depends on whether the config type is EdfMode.UNDEFINED.
    final String stringBuilder = config.getType() == EdfMode.UNDEFINED
        ? (DiagnosticReport.strings[60])
        : (DiagnosticReport.strings[79]);

    Log.logger.info(stringBuilder + config.getName() + DiagnosticReport.strings[44] + config.getDirectory() + "");
  }

  /**
   * Logs the project's fields when it is non-null.
   */
  private static void logSessionDetails(final AppProject book) {
    final boolean debug = DebugFlags.isEnabled();

    if (book != null) {
      Log.logger.info(DiagnosticReport.strings[54] + book.getStatus());
      Log.logger.info(DiagnosticReport.strings[95] + book.getName(false));
      Log.logger.info(DiagnosticReport.strings[24] + book.getMode());
      Log.logger.info(DiagnosticReport.strings[75] + book.getTitle());
      Log.logger.info(DiagnosticReport.strings[0] + book.getPath());
      Log.logger.info(DiagnosticReport.strings[19] + book.getFormat());
      Log.logger.info(DiagnosticReport.strings[37] + book.getLanguage());
      Log.logger.info(DiagnosticReport.strings[92] + book.getEncoding());
      Log.logger.info(DiagnosticReport.strings[11] + book.getVersion());
      Log.logger.info(DiagnosticReport.strings[14] + book.getCount());

      // Under debug, a logged project returns early. A null project, or any project outside debug,
      // falls through to the closing line.
      if (debug) {
        return;
      }
    }

    Log.logger.info(DiagnosticReport.strings[31]);
  }

  /**
   * Returns null if the command cannot start, is interrupted or its output file cannot be read.
   * Otherwise it returns the collected lines, each ending in a newline.
   */
  public static String captureProcessOutput() {
    final boolean debug = DebugFlags.isEnabled();
    String output = "";
    final String logFile = DiagnosticReport.strings[94];

    try {
      // The command gets four fixed arguments followed by the output file path, which is read back
      // below.
      final ProcessBuilder pb = new ProcessBuilder(
          DiagnosticReport.strings[18],
          DiagnosticReport.strings[86],
          DiagnosticReport.strings[30],
          DiagnosticReport.strings[63],
          logFile);

      System.out.println(DiagnosticReport.strings[21]);

      Process p = pb.start();

      // Waits for the process to exit so the file is complete before it is read.
      p.waitFor();
    } catch (final InterruptedException ex) {
      // Restores the interrupt flag so callers can still see the interruption.
      Thread.currentThread().interrupt();
      return null;
    } catch (final IOException ioe) {
      Log.logger.debug(Log.stackTrace(ioe));
      return null;
    }

    // try-with-resources closes the reader on both the normal path and the error path.
    try (final BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
      System.out.println(String.format(DiagnosticReport.strings[43], logFile));

      String line;
      while ((line = reader.readLine()) != null) {
        // A start marker line is kept together with the line after it; the outer loop then resumes
        // scanning after the section ends.
        if (line.trim().startsWith(DiagnosticReport.strings[88])) {
          output += line + "\n";

          output += reader.readLine() + "\n";
          // Under debug this line is replaced by the first read inside the loop, so it is dropped.
          // Otherwise it is the first line the loop checks.
          line = reader.readLine();

          // Collects the section's lines until its end marker or the end of the file
          boolean readNext = debug;
          while (true) {
            if (readNext) {
              line = reader.readLine();
              // Neither the end marker nor the end of the file is added to the output.
              if (line == null || line.trim().startsWith(DiagnosticReport.strings[34])) {
                System.out.println(DiagnosticReport.strings[32]);
                break;
              }
            }

            // Lines with either of these two prefixes are left out of the output.
            if (line.trim().startsWith(DiagnosticReport.strings[99])) {
              // skipped
            } else if (line.trim().startsWith(DiagnosticReport.strings[83])) {
              // skipped
            } else {
              output += line + "\n";
            }
            readNext = true;
          }
        }
      }
    } catch (IOException ex) {
      Log.logger.debug(Log.stackTrace(ex));
      return null;
    }
    // Holds every captured section, or stays empty when no start marker appears in the file.
    return output;
  }
}
