/*
 * Console prompts and external-process helpers that share one static quiet flag and a message
 * table filled once when the class loads. confirm prints a yes/no question, reads each answer with
 * readLine and gives up after a bounded number of tries; promptKeyTo waits for one key. runProcess
 * starts a command with ProcessBuilder and returns its exit code, either sharing this JVM's
 * console or capturing merged output into a StringWriter; runCommand and runCommandTo are
 * shortcuts to it, and execCapture is an older Runtime.exec variant.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ProcessRunner {

    /**
     * Number of unrecognised answers confirm accepts before returning false.
     */
    private static final int maxRetries = 3;

    private static boolean quiet;

    static {
        setQuiet(true);

        String[] table = new String[17];
        // The two calls fill the 17-slot table back to back: the first returns the next free
        // index, and the second starts writing there.
        int filled = unpack(table, 0, "", '\u001a', 11);
        unpack(table, filled, "", '\u0019', 52);

        // messages is declared below this block, but a static initializer may assign a final
        // static field before its declaration, and this is its only assignment.
        messages = table;
    }

    private static final String[] messages;

    // Splits packed text into length-prefixed pieces and unmasks each piece
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        // The first piece is firstLength chars long; after it, each piece is preceded by one char
        // whose code is that piece's length. Returns the index just after the last slot written.
        int length = firstLength;
        int position = 0;
        while (true) {
            // Empty packed text sets every slot of the whole table to an empty string and reports
            // the table as full.
            if (packed.isEmpty()) { java.util.Arrays.fill(target, ""); return target.length; }
            char[] chars = packed.substring(position, position + length).toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                // Each char is XORed with key combined with a mask picked by its position in the
                // piece, cycling every seven chars; XOR with the same value undoes itself.
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            } while (offset < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            // The char after a piece holds the next piece's length and is skipped before that
            // piece is read.
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Returns the matched answer's value, default1 for an empty answer when default1 is non-null,
     * or false once maxRetries answers have been rejected.
     */
    public static boolean confirm(
            String message,
            Boolean default1,
            PrintStream output,
            InputStream input
    ) throws IOException {
        final boolean q = isLoud();
        // The hint printed after the question depends on whether a default exists and, if so,
        // which one.
        String hint = messages[11];
        if (default1 != null) {
            hint = default1 ? messages[9] : messages[5];
        }
        // Example: three rejected answers print 3, 2 and 1 as the tries left, each printed before
        // the decrement; on the next pass retries is 0 and confirm returns false without prompting
        // again.
        int retries = maxRetries;
        while (true) {
            if (retries <= 0) {
                output.println(messages[0]);
                if (MarkerState.getCurrent() == null) {
                    setQuiet(!q);
                }
                return false;
            }
            output.println(message + " " + hint + messages[15]);

            String answer = readLine(input);
            String lower = answer.toLowerCase();

            // answers are matched by hash first, then by text
            switch (lower.hashCode()) {
                case 0:
                    // An empty answer hashes to 0; it returns the default only when one was given,
                    // otherwise it is rejected like any unknown answer.
                    if (lower.equals("") && default1 != null) {
                        return default1;
                    }
                    break;
                case 110:
                    if (lower.equals("")) {
                        return false;
                    }
                    break;
                case 111:
                    if (lower.equals("")) {
                        return true;
                    }
                    break;
                case 121:
                    if (lower.equals("")) {
                        return true;
                    }
                    break;
                case 3521:
                    if (lower.equals(messages[6])) {
                        return false;
                    }
                    break;
                case 109261:
                    if (lower.equals(messages[3])) {
                        return false;
                    }
                    break;
                case 110403:
                    if (lower.equals(messages[4])) {
                        return true;
                    }
                    break;
                case 119527:
                    if (lower.equals(messages[13])) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // An answer that matched no case, or matched a hash but not the text, reaches this
            // report and uses up one try.
            output.println(messages[1] + answer + messages[10]);
            if (default1 != null) {
                output.println(messages[8] + (default1 ? messages[7] : messages[14]));
            }
            output.println(retries + messages[12]);
            --retries;
        }
    }

    public static boolean promptKey(InputStream in, String s) {
        return promptKeyTo(in, s, System.out);
    }

    /**
     * s is passed to printf, so a percent sign in it is read as a format specifier. After a
     * carriage return one more byte is consumed, so the newline of a CR LF pair is not left for
     * the next read. Returns false only when reading throws.
     */
    public static boolean promptKeyTo(InputStream in, String s, PrintStream out) {
        out.printf(s);
        int input;
        try {
            input = in.read();
            char ic = (char) input;
            if (ic == '\r') {
                in.read();
            }
        } catch (IOException ex) {
            Log.logger.error(Log.stackTrace(ex));
            return false;
        }
        return true;
    }

    /**
     * Reads byte by byte up to a newline or end of stream; each byte becomes one char with no
     * charset decoding, and trim drops the carriage return of CR LF, so yes followed by CR LF
     * yields yes. A stream already at its end gives an empty string.
     */
    public static String readLine(InputStream in) throws IOException {
        boolean q = isQuiet();
        StringBuilder sb = new StringBuilder();
        int input;
        char ic;

        while (true) {
            input = in.read();
            if (input != -1) {
                if ((ic = (char) input) == '\n') {
                    String s = sb.toString().trim();
                    if (!q) {
                        MarkerState.setPool(new MarkerState[2]);
                        return s;
                    }
                    return s;
                }
                sb.append(ic);
            } else {
                return sb.toString().trim();
            }
            Thread.yield();
        }
    }

    /**
     * Runs in the current directory with the child using this JVM's console; see runProcess.
     */
    public static int runCommand(String... command) {
        return ProcessRunner.runProcess(null, null, command);
    }

    /**
     * Runs in the current directory and appends the child's stdout and stderr, merged, to output.
     */
    public static int runCommandTo(StringWriter output, String... command) {
        return runProcess(output, null, command);
    }


    /**
     * Null entries in command are dropped, so ls, null, -l runs ls -l. Returns the exit code, or
     * 999 when the process cannot be started or the wait is interrupted.
     */
    public static int runProcess(@Nullable StringWriter output, @Nullable File directory, String... command) {
        final boolean q = isLoud();
        List<String> arguments = new ArrayList<>(command.length);

        int index = 0;
        boolean skipCheck = q;
        while (skipCheck || index < command.length) {
            skipCheck = false;
            String a = command[index];
            if (a != null) {
                arguments.add(a);
            }
            index++;
        }
        Log.logger.debug(messages[16], arguments);

        Process process;
        ProcessBuilder processBuilder = new ProcessBuilder().command(arguments);
        try {
            if (output == null) {
                // Without a writer the child reads and writes this JVM's standard streams
                // directly.
                processBuilder.inheritIO();
            }
            if (directory != null) {
                processBuilder.directory(directory);
            }
            // stderr joins stdout, so captured output also holds the child's error text.
            processBuilder.redirectErrorStream(true);

            process = processBuilder.start();

            if (output != null) {
                // Output is read to end of stream before waitFor, so a child writing a lot is not
                // blocked on a full pipe while this thread waits.
                output.append(IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8));
            }

            return process.waitFor();

        } catch (IOException ex) {
            Log.logger.error(Log.stackTrace(ex));

        } catch (InterruptedException ex) {
            Log.logger.error(Log.stackTrace(ex));
            // Catching InterruptedException cleared the interrupt status; setting it again lets
            // callers still see it.
            Thread.currentThread().interrupt();
        }
        return 999;
    }

    /**
     * @return exit code of the process
     */
    @Deprecated
    public static int execCapture(String command, StringBuilder outputBuffer) {
        // -2 remains the result if exec or reading throws before waitFor. Runtime.exec splits the
        // command string on whitespace, so an argument containing spaces becomes several; only
        // stdout is read.
        int exitCode = -2;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream in = process.getInputStream();
            char c;
            while ((c = (char) in.read()) != (char) -1) {
                outputBuffer.append(c);
            }
            in.close();
            exitCode = process.waitFor();
            return exitCode;

        } catch (Exception ex) {
            Log.logger.error(messages[2] + ex.getMessage() + "\n" + ex.getStackTrace());
        }
        return exitCode;
    }

    /**
     * The flag is static, so one setting applies to every caller; it starts true from the static
     * block.
     */
    public static void setQuiet(boolean b) {
        quiet = b;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    public static boolean isLoud() {
        return !isQuiet();
    }
}
