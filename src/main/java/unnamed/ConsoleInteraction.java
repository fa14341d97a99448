/*
 * Runs the application as a text console front end: a static factory picks it from command-line
 * flags, and prompts are printed to the system console or standard output and answered by reading
 * characters or lines. Project files are chosen by typing a path or a number from the recent list.
 * Once a session starts, two worker threads share a bounded queue and a running flag: one reads
 * lines and enqueues them, the other polls the queue and dispatches each trimmed line to a small
 * command handler. stopAll clears the flag and interrupts both threads, so it needs startSession
 * to have created them first.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleInteraction extends AppContext {
	private static final boolean ENABLED = true;
	private boolean running;
	private BlockingQueue<String> inputQueue;
	private Thread[] workers;

	/**
	 * Scans the arguments in order and returns a constructor reference as soon as one matches
	 * either of two table entries, ignoring case; with no match it returns null, so callers must
	 * check before calling get.
	 */
	public static Supplier<ConsoleInteraction> forArgs(String[] args) {
		for (String arg : args) {
			if (stringTable[32].equalsIgnoreCase(arg))
				return ConsoleInteraction::new;
			if (stringTable[3].equalsIgnoreCase(arg))
				return ConsoleInteraction::new;
		}
		return null;
	}

	@Override
	public void promptConfirm(Messages question, Messages intro, MessageType level, Icon icon) {
		if (intro != null)
			printLine(intro.toString());
		confirm(question.toString());
	}

	/**
	 * With a system console, any single character read counts as confirmation and only end of
	 * input or an I/O error yields false; without one the prompt is delegated to ConsoleIO on the
	 * standard streams.
	 */
	private boolean confirm(String message) {
		Console console = System.console();
		if (console != null) {
			printLine(message);
			try {
				return console.reader().read() != -1;
			} catch (IOException ex) {
				Log.logger.error(Log.stackTrace(ex));
			}
			return false;
		}
		return ConsoleIO.promptKeyTo(System.in, message, System.out);
	}

	/**
	 * Reads from the console one character at a time until a newline, returning the trimmed text
	 * without the newline; at end of input it returns the trimmed partial text, or null if nothing
	 * was read.
	 */
	private String readLine(String prompt) throws IOException {
		printLine(prompt);
		Console console = System.console();
		if (console != null) {
			StringBuilder buffer = new StringBuilder();
			int ch;
			do {
				ch = console.reader().read();
				if (ch != -1) {
					if (ch == '\n')
						return buffer.toString().trim();
					buffer.append((char) ch);
				}
				Thread.yield();
			} while (ch != -1);
			return buffer.length() == 0 ? null : buffer.toString().trim();
		}
		return ConsoleIO.readLine(System.in);
	}

	/**
	 * On a console the text is passed through a format string from the table rather than printed
	 * directly, so the table entry decides the line ending.
	 */
	final void printLine(String text) {
		if (System.console() != null) {
			System.console().printf(stringTable[1], text);
		} else {
			System.out.println(text);
		}
	}

	private void printText(String text) {
		if (System.console() != null) {
			System.console().printf(stringTable[9], text);
		} else {
			System.out.print(text);
		}
	}

	@Override
	public boolean setupEnvironment() {
		Environment.setProperty(stringTable[20], stringTable[28]);
		// Touching the local graphics environment forces it to initialise after the property above
		// has been set; the results of both calls are discarded.
		GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsEnvironment.isHeadless();
		if (System.console() != null) {
			printLine(stringTable[13]);
		} else {
			printLine(stringTable[10]);
		}
		return true;
	}

	@Override
	public boolean askYesNo(Messages question, Messages info, MessageType messageLevel) {
		if (info != null)
			printLine(info.toString());
		try {
			String bool = readLine(new Messages(stringTable[6], question).toString()).toLowerCase();
			// every recognised answer confirms, anything else declines
			switch (bool.hashCode()) {
			case 111:
				return bool.equals("");
			case 121:
				return bool.equals("");
			case 110403:
				return bool.equals(stringTable[4]);
			case 119527:
				return bool.equals(stringTable[18]);
			default:
				return false;
			}
		} catch (IOException ex) {
			printLine(Log.stackTrace(ex));
		}
		return false;
	}

	@Override
	public boolean isGuiSupported() {
		return false;
	}

	@Override
	protected ProgressListener createSession(AppSession session, String context, AppProject project) {
		return new ConsoleProgress(this);
	}

	/**
	 * The prompt shows the first sorted record's path as the default when one exists, otherwise
	 * the default path from FileHelpers is used.
	 */
	@Override
	protected AppProject chooseFile(AppSession session, Config config, AppProject project) {
		String filename = "";
		try {
			List<BookRecord> recordList = config.sortedEntries();
			Path start = FileHelpers.DEFAULT_PATH;
			if (!CollectionUtil.isEmpty(recordList)) {
				BookRecord lastRecord = recordList.get(0);
				start = lastRecord.getPath();
			}
			if (!CollectionUtil.isEmpty(start)) {
				filename = readLine(new Messages(stringTable[8], start).toString());
			} else {
				filename = readLine(new Messages(stringTable[14]).toString());
			}
			if ("".equalsIgnoreCase(filename)) {
				// An empty answer lists the records numbered from 1 and asks for a choice; typing
				// 2 gives index 1 and picks the second record, while a non-number is taken as the
				// filename itself.
				int count = 1;
				for (BookRecord entry : recordList) {
					printLine((count++) + stringTable[24] + entry.getPath());
				}
				String num = readLine(new Messages(stringTable[29]).toString());
				if (FloatParser.isNumber(num)) {
					int number = FloatParser.parse(num, 1).intValue() - 1;
					if (number < recordList.size())
						filename = recordList.get(number).getPath().toString();
				} else {
					filename = num;
				}
			}
			// A blank result, including a number past the end of the list, falls back to the start
			// path shown in the prompt.
			if (CollectionUtil.isBlank(filename)) {
				filename = start.toString();
			}
			AppProject projectDefault = AppProject.create(Paths.get(filename), true);
			return projectDefault;
		} catch (InvalidPathException ex) {
			printLine(stringTable[15] + filename + stringTable[16]);
			return chooseFile(session, config, project);
		} catch (IOException ex) {
			return null;
		}
	}

	@Override
	public boolean canRun() {
		return super.canRun();
	}

	@Override
	public void startSession(StartEvent event) {
		super.startSession(event);
		printLine(stringTable[30]);
		startThreads();
	}


	@Override
	public void stopAll() {
		super.stopAll();
		running = false;
		for (Thread worker : workers) {
			worker.interrupt();
		}
	}

	/**
	 * Busy-polls the queue, yielding between checks, and returns only after running is cleared;
	 * poll does not block, so an empty queue just loops.
	 */
	private void processInput() {
		do {
			if (!running)
				break;
			String line = inputQueue.poll();
			if (line != null) {
				handleCommand(line.trim());
			}
			Thread.yield();
		} while (true);
	}

	/**
	 * Commands are matched case-insensitively against four table entries; anything else is echoed
	 * back with a prefix.
	 */
	private void handleCommand(String line) {
		if (stringTable[23].equalsIgnoreCase(line)) {
			String build = BuildInfo.getBuildInfo();
			printLine(stringTable[2] + build);
			return;
		}
		if (stringTable[12].equalsIgnoreCase(line)) {
			ActiveItem item = App.getContext().getActiveItem();
			String loadedBook = item.getLabel();
			printLine(stringTable[11] + loadedBook);
			String path = item.getLocation().toString();
			printLine(stringTable[5] + path);
			if (!item.isReady())
				return;
			printLine(stringTable[31]);
			return;
		}
		// This command asks for confirmation when the context can run, and otherwise shows an
		// error and ends the whole process with exit code 1.
		if (stringTable[25].equalsIgnoreCase(line)) {
			if (canRun()) {
				confirm(stringTable[19]);
			} else {
				showMessage(Messages.ERROR_TITLE, new Messages(stringTable[22]), MessageType.ERROR, null);
				System.exit(RETURNCODE_ERROR);
			}
			return;
		}
		if (stringTable[17].equalsIgnoreCase(line)) {
			printLine(stringTable[26]);
			return;
		}
		printLine(stringTable[0] + line);
	}

	private void readInput() {
		do {
			if (!running)
				break;
			try {
				String line = readLine(stringTable[27]);
				// add throws rather than waiting once the 100-slot queue is full.
				inputQueue.add(line);
			} catch (IOException ex) {
				Log.logger.error(Log.stackTrace(ex));
			}
			Thread.yield();
		} while (true);
	}

	private void startThreads() {
		this.inputQueue = new ArrayBlockingQueue<>(100);
		this.workers = new Thread[2];
		this.workers[0] = new Thread(this::readInput);
		this.workers[1] = new Thread(this::processInput);
		this.workers[0].setName(stringTable[7]);
		this.workers[1].setName(stringTable[21]);
		// The flag is set before the threads start so neither loop sees it false and exits at
		// once.
		this.running = true;
		for (Thread worker : workers) {
			worker.start();
		}
	}

	private static final int RETURNCODE_ERROR = 1;

	private static final String[] stringTable;
	static {
		// decodes the packed string table, chunk by chunk
		String[] valueTable = new String[33];
		int valueIndex = 0;
		String src = "";
		int srcLen = "".length();
		char chunkLen = '\u0014';
		int srcIndex = -1;
		int chunkKey = 19;
		boolean secondBlock = false;
		while (true) {
			if (src.isEmpty()) { java.util.Arrays.fill(valueTable, ""); break; }
			srcIndex++;
			// Each chunk's length comes from the character just after the previous chunk, and
			// every character is XORed with the block key combined with a mask that repeats every
			// seven positions.
			char[] data = src.substring(srcIndex, srcIndex + chunkLen).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 124; break;
				case 1:
					mask = 57; break;
				case 2:
					mask = 58; break;
				case 3:
					mask = 57; break;
				case 4:
					mask = 49; break;
				case 5:
					mask = 29; break;
				default:
					mask = 98; break;
				}
				data[index] = (char) (data[index] ^ (chunkKey ^ mask));
				index++;
			} while (index < data.length);
			// Decoded values are interned and stored in order; after the first block the loop
			// switches to a second source with its own key and starting chunk length, then stops
			// after that block.
			valueTable[valueIndex++] = new String(data).intern();
			if ((srcIndex += chunkLen) < srcLen) {
				chunkLen = src.charAt(srcIndex);
				continue;
			}
			if (secondBlock)
				break;
			src = "";
			srcLen = "".length();
			chunkLen = '!';
			srcIndex = -1;
			chunkKey = 55;
			secondBlock = true;
		}
		stringTable = valueTable;
	}
}
