/*
 * Reads from a raw input stream one byte at a time, for when no console object is available.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

/**
 * Console input when the program has no {@link java.io.Console}: reads lines and keys from a stream.
 */
public final class ConsoleIO {

	private ConsoleIO() {
	}

	/** Reads one line from {@code in} (without its line end); null at the end of the input. */
	public static String readLine(InputStream in) throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		int ch;
		// Stops at '\n' or at the end of input, and '\r' is dropped, so Windows line ends give the
		// same text. Bytes are gathered first and decoded once, so a multi-byte character is never
		// split.
		while ((ch = in.read()) != -1 && ch != '\n') {
			if (ch != '\r') {
				line.write(ch);
			}
		}
		// Gives null only when the input has ended with nothing read; an empty line gives "", and
		// a last line without '\n' is still returned.
		if (ch == -1 && line.size() == 0) {
			return null;
		}
		return line.toString(Charset.defaultCharset()).trim();
	}

	/** Prints {@code message} on {@code out} and waits for a key on {@code in}; false at the end of the input. */
	public static boolean promptKeyTo(InputStream in, String message, PrintStream out) {
		out.println(message);
		try {
			return in.read() != -1;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
