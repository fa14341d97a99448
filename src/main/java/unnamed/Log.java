/*
 * Wraps one shared Log4j logger named "app" in static helpers. init attaches a file appender to
 * the root logger at run time and remembers the file, which record later copies. Until init
 * succeeds, the logger writes wherever the existing configuration sends it, logFile stays null and
 * record returns null. The message helpers pass their arguments on as Log4j {} placeholders, while
 * showError and stackTrace build the text themselves.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The program's log: one shared logger, its log file and small helpers to
 * format exceptions and elapsed times.
 */
public final class Log {

	private static final String PATTERN = "%d{HH:mm:ss.SSS} %-5level %msg%n";

	/**
	 * Public and not final: init replaces it after changing the configuration, so callers should
	 * read Log.logger at each use rather than keep a copy.
	 */
	public static Logger logger = LogManager.getLogger("app");

	/** Level used for trace output of resource handles. */
	public static final Level traceLevel = Level.TRACE;

	/** Start of the timed step, set with {@link #now()}. */
	public static long startTime = now();

	private static Path logFile;

	/** The folder of the log files: the data folder until {@link #init} opens one elsewhere. */
	public static java.io.File logDirectory = Environment.getDataRoot().toFile();

	private Log() {
	}

	private static final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong();

	/** A number not given out before in this run (1, 2, ...). */
	public static long nextId() {
		// incrementAndGet gives each caller, on any thread, a different value.
		return ids.incrementAndGet();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/** Logs {@code message} with the time since {@code start}. */
	public static void timed(String message, long start) {
		// Hands off to TimeUtil; logElapsed, by contrast, writes to this logger directly.
		TimeUtil.logElapsed(message, start);
	}

	/**
	 * Opens the log file {@code name.log} in {@code dir} and routes the shared
	 * logger to it at {@code level}.
	 *
	 * @return the log file, or null when it cannot be opened
	 */
	public static Path init(Path dir, String name, Level level) {
		// For example, dir "data" and name "run" give "data/run.log".
		final Path file = dir.resolve(name + ".log");
		// The running configuration is changed in place rather than a new one being built.
		final LoggerContext context = (LoggerContext) LogManager.getContext(false);
		final Configuration config = context.getConfiguration();
		final FileAppender appender = FileAppender.newBuilder().setName("file").withFileName(file.toString())
				.setLayout(PatternLayout.newBuilder().withPattern(PATTERN).withConfiguration(config).build())
				.setConfiguration(config).build();
		// The builder returns null when it cannot make the appender; nothing has been changed by
		// then, and the log stays as it was.
		if (appender == null) {
			return null;
		}
		// The appender is started before the root logger refers to it.
		appender.start();
		config.addAppender(appender);
		final LoggerConfig root = config.getRootLogger();
		// The appender gets the level as its own threshold, and the root logger is set to it as
		// well; updateLoggers then makes existing loggers pick up the change.
		root.addAppender(appender, level, null);
		root.setLevel(level);
		context.updateLoggers();
		// Fetched again after updateLoggers, so the public field refers to the reconfigured
		// logger.
		logger = LogManager.getLogger("app");
		logFile = file;
		logDirectory = dir.toFile();
		return file;
	}

	/** Opens the log file {@code name.log} in the program's data folder at debug level. */
	public static Path init(String name) {
		return init(Environment.getDataRoot(), name, Level.DEBUG);
	}

	/**
	 * Copies the current log file to {@code target} at the given level.
	 *
	 * @return the copy, or null when no log file is open
	 */
	public static Path record(Path target, Level level) throws IOException {
		// Also null when the file was deleted after init.
		if (logFile == null || !Files.exists(logFile)) {
			return null;
		}
		// The target path is logged at the given level before the copy is made.
		logger.log(level, target.toString());
		// An existing target is overwritten; a failing copy throws IOException to the caller.
		return Files.copy(logFile, target, StandardCopyOption.REPLACE_EXISTING);
	}

	/** The {@code count} files of {@code dir} changed last, the newest first. */
	public static java.io.File[] recentFiles(java.io.File dir, int count) {
		final java.io.File[] files = dir.listFiles(java.io.File::isFile);
		// listFiles gives null when dir is not a folder or cannot be read, and that case yields an
		// empty array.
		if (files == null) {
			return new java.io.File[0];
		}
		java.util.Arrays.sort(files, java.util.Comparator.comparingLong(java.io.File::lastModified).reversed());
		// For example, five files and a count of 3 give the three newest; a count larger than the
		// number of files gives all of them.
		return java.util.Arrays.copyOf(files, Math.min(count, files.length));
	}

	public static String stackTrace(Throwable error) {
		final StringWriter text = new StringWriter();
		// printStackTrace includes the causes, so the text holds the whole chain.
		error.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	public static String stackTrace(Throwable error, String message) {
		return message + System.lineSeparator() + stackTrace(error);
	}

	public static void logException(Throwable error, String message) {
		logger.error(stackTrace(error, message));
	}

	public static void logElapsed(String label, long start) {
		// Logs at info level: the label, the milliseconds and "ms", for example "load 250 ms" for
		// a start 250 ms ago.
		logger.info("{} {} ms", label, now() - start);
	}

	public static void error(String message, Object... args) {
		logger.error(message, args);
	}

	public static void warn(String message, Object... args) {
		logger.warn(message, args);
	}

	public static void info(String message, Object... args) {
		logger.info(message, args);
	}

	public static void debug(String message, Object... args) {
		logger.debug(message, args);
	}

	/** A span in milliseconds as seconds. */
	public static double toSeconds(long millis) {
		// For example, 1500 gives 1.5.
		return millis / 1000.0;
	}

	/** Logs the time since {@code start} (milliseconds), at debug level. */
	public static void logElapsed(long start) {
		// With the empty label the line reads " 250 ms", at info level like the other logElapsed.
		logElapsed("", start);
	}

	/** Logs {@code error} with {@code message} and its arguments, and shows the message when the program has windows. */
	public static void showError(Throwable error, String message, Object... args) {
		// The arguments are appended as an array text, not put into placeholders: message "Cannot
		// open" with argument "a.txt" logs "Cannot open [a.txt]".
		logger.error(message + " " + java.util.Arrays.toString(args), error);
		// In a headless run only the log line is written; otherwise the modal dialog blocks the
		// caller until it is dismissed, and a null error message shows as "null".
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			javax.swing.JOptionPane.showMessageDialog(null, message + " " + java.util.Arrays.toString(args) + "\n"
					+ error.getMessage(), "", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
}
