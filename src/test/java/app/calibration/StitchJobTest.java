/*
 * Checks that a node's image folder is stitched by the outside shell script named in a system
 * property. A test script either writes its own arguments to a file or exits with a chosen code.
 * From that the test checks what the job passes, where the output folder is made, and what comes
 * back for a second run, a failing script and a missing input. The property is global, so the
 * second script replaces the first for every later call.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.TaskStatus;
import unnamed.Direction;
import unnamed.Environment;

/** A node's images stitched by the outside tool that the setting names: its arguments, its exit code. */
class StitchJobTest {

	@TempDir
	Path dir;

	@Test
	void toolRunsOnTheNodesFolderIntoANewOutputFolder() throws Exception {
		// One image in the node folder gives the job input; the output folder is expected as a
		// sibling named station_100.
		final Path node = Files.createDirectories(dir.resolve("station"));
		Files.write(node.resolve("a.jpg"), new byte[] { 1 });
		// The script writes all its arguments into args.txt inside its second argument, the output
		// folder, and exits 0, so the whole command line can be read back.
		System.setProperty(Environment.TOOL_PATH_PROPERTY, tool("echo \"$@\" > \"$2/args.txt\"; exit 0").toString());
		final TaskStatus progress = new TaskStatus();
		assertTrue(StitchJob.stitchWithLog(new Direction(node), progress));
		final Path output = dir.resolve("station_100");
		// the options follow, each after its (hidden) flag name
		assertEquals(node + " " + output + " stitched_uhd_folder true 16 8 0 1 2 0.5 true",
				Files.readString(output.resolve("args.txt")).trim().replaceAll("\\s+", " "));
		assertNull(progress.getFailure());

		// The output folder from the first run now exists, so a second run on the same node gives
		// false.
		assertFalse(StitchJob.stitchWithLog(new Direction(node), progress), "the output folder is not made twice");
		System.setProperty(Environment.TOOL_PATH_PROPERTY, tool("exit 3").toString());
		final StitchJob job = new StitchJob(node, output, OutputLayout.SINGLE_IMAGE);
		// runTool returns the script's own exit code, here 3.
		assertEquals(3, job.runTool());
		// A missing input folder gives -1.
		assertEquals(-1, new StitchJob(dir.resolve("none"), output).runTool(), "no input");
		assertNotNull(StitchJob.resolveToolPath());
	}

	/**
	 * Writes a sh script into the temp folder and makes it readable, writable and runnable by its
	 * owner only; this needs a POSIX file system.
	 */
	private Path tool(String script) throws Exception {
		final Path tool = Files.createTempFile(dir, "tool", ".sh");
		Files.writeString(tool, "#!/bin/sh\n" + script + "\n");
		Files.setPosixFilePermissions(tool, PosixFilePermissions.fromString("rwx------"));
		return tool;
	}
}
