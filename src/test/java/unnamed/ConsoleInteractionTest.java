/*
 * Checks the console switch, then runs a console against swapped standard streams. One unknown
 * command is fed on input, and the output is polled until the command appears there. The real
 * streams are restored in finally, so later tests keep the real console.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Console mode: chosen by its switch, it reads commands from standard input and answers them. */
class ConsoleInteractionTest {

	@Test
	void consoleAnswersTheCommandsItReads() throws Exception {
		// the console switch is a hidden string: only the empty argument matches it
		assertNull(ConsoleInteraction.forArgs(new String[] { "-x" }));
		assertNotNull(ConsoleInteraction.forArgs(new String[] { "" }));

		final InputStream in = System.in;
		final PrintStream out = System.out;
		final ByteArrayOutputStream answers = new ByteArrayOutputStream();
		// The input is one line ending in a newline, so a line-based reader sees a whole command.
		System.setIn(new ByteArrayInputStream("status-of-nothing\n".getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(answers, true, StandardCharsets.UTF_8));
		final ConsoleInteraction console = ConsoleInteraction.forArgs(new String[] { "" }).get();
		try {
			// The output is polled for up to five seconds after run. stopAll in finally ends the
			// console even when that wait runs out.
			console.run(AppSession.getInstance(), null, Map.of());
			final long end = System.currentTimeMillis() + 5000;
			while (!answers.toString(StandardCharsets.UTF_8).contains("status-of-nothing")
					&& System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} finally {
			console.stopAll();
			System.setIn(in);
			System.setOut(out);
		}
		assertTrue(answers.toString(StandardCharsets.UTF_8).contains("status-of-nothing"),
				"an unknown command is answered with itself");
	}
}
