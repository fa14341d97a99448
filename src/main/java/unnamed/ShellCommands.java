/*
 * Starts an external process through start, with standard error merged into standard output. query
 * collects that output and execute discards it, and each then waits for the process to exit.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs outside commands.
 */
public final class ShellCommands {

	private ShellCommands() {
	}

	/** Runs {@code command} with {@code args} and returns what it printed, trimmed. */
	public static String query(String command, String... args) throws IOException, InterruptedException {
		final Process process = start(command, args);
		// The output is read to its end before waitFor, so the process cannot stall on a full pipe
		// with no reader. The platform's default charset decodes it.
		final String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
		process.waitFor();
		return output.trim();
	}

	/** Runs {@code command} with {@code args}, waits for its end and returns its exit code. */
	public static int execute(String command, String... args) throws IOException, InterruptedException {
		final Process process = start(command, args);
		// The output is drained even though it is thrown away, so the process cannot block on a
		// full pipe.
		process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		return process.waitFor();
	}

	private static Process start(String command, String... args) throws IOException {
		final List<String> line = new ArrayList<>();
		line.add(command);
		line.addAll(Arrays.asList(args));
		// No shell is involved: the command and each argument are separate words. The merged error
		// stream means one reader suffices, and error text also appears in query's result.
		return new ProcessBuilder(line).redirectErrorStream(true).start();
	}
}
