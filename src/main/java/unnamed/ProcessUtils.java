/*
 * Static process helpers: reading this JVM's process id from its runtime name, checking whether a
 * named process shows up in the output of an OS-specific listing command, and sizing a worker pool
 * from the processor count. The TEXTS table is filled once at class load and supplies the
 * commands, OS name fragments and log messages. isProcessRunning picks a command line and hands it
 * to processOutputContains, which runs the command and scans its output.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils
{
    private static final String[] TEXTS;

    static
    {
        final String[] texts = new String[18];
        // The second decode continues at the index the first one returned, filling one 18-slot
        // table.
        final int count = decode(texts, 0, "", 12, 5);
        decode(texts, count, "", 9, 64);
        TEXTS = texts;
    }

    // Splits the blob into length-prefixed segments and unmasks each one into out, starting at index
    private static int decode(final String[] out, int index, final String blob, int length, final int key) {
        final int[] mask = {49, 43, 63, 27, 16, 106, 107};
        int pos = 0;

        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(out, ""); return out.length; }
            final char[] chars = blob.substring(pos, pos + length).toCharArray();

            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }

            out[index++] = new String(chars).intern();
            pos += length;

            if (pos >= blob.length()) {
                return index;
            }

            length = blob.charAt(pos);
            pos++;
        }
    }

    /**
     * Throws on every call, so the class cannot be instantiated even through reflection.
     */
    private ProcessUtils() {
        throw new IllegalStateException(TEXTS[6]);
    }

    /**
     * Returns 0 when the runtime name is null or empty or when its first split element does not
     * parse as a long; a parse failure is logged together with the name.
     */
    public static long getProcessId() {
        long processId = 0;
        final String jvmName = ManagementFactory.getRuntimeMXBean().getName();

        if (jvmName != null && jvmName.length() > 0) {
            try {
                processId = Long.parseLong(jvmName.split("")[0]);
            } catch (final Exception e) {
                Log.logger.error(TEXTS[15] + jvmName);
            }
        }

        return processId;
    }

    public static boolean isProcessRunning(final String processName) {
        String[] cmdline = null;
        final String osName = Environment.getOsName().toLowerCase();
        final String[] unusedCmdline = { TEXTS[8], TEXTS[12], TEXTS[7] };

        // The OS name is lower-cased and matched by substring; the first branch puts processName
        // into the last argument, while the second runs a fixed command and leaves all matching to
        // the output scan.
        if (osName.indexOf(TEXTS[17]) >= 0) {
            cmdline = new String[] { TEXTS[5], TEXTS[13], TEXTS[11] + processName + "" };
        }

        else if (osName.indexOf(TEXTS[9]) >= 0 || osName.indexOf(TEXTS[14]) >= 0) {
            cmdline = new String[] { TEXTS[16], TEXTS[4], TEXTS[1] };
        }

        // When neither OS branch matches, cmdline stays null, so the check logs an error and
        // reports false.
        if (cmdline != null) {
            return processOutputContains(processName, cmdline);
        }

        Log.logger.error(TEXTS[2], processName);

        return false;
    }

    private static boolean processOutputContains(final String processName, final String[] cmdline) {
        Log.logger.debug(TEXTS[0], String.join(" ", cmdline));

        BufferedReader r = null;
        ProcessBuilder pb = new ProcessBuilder(cmdline);
        Process p = null;
        
        try {
            // If the command cannot start, the error is logged and false is returned before any
            // process exists to destroy.
            p = pb.start();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }

        try {
            r = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = null;

            while ((line = r.readLine()) != null) {
                // The name must have a space on each side, so for "java" a line "1 java x" matches
                // while "1 javaw x" or a line ending in "java" does not.
                if (line.contains(" " + processName + " ")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.logger.warn(TEXTS[3] + String.join(" ", cmdline));
            Log.logger.warn(Log.stackTrace(e));
        } finally {
            // Runs on every path after a successful start, including the early true return, so the
            // child process is not left running.
            p.destroy();
        }

        return false;
    }

    public static int getWorkerCount() {
        // Leaves two processors free but never goes below 1: 8 processors give 6, and 2 give 0,
        // which is raised to 1.
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }
}
