/*
 * Runs ProcessRunner against a real shell, checking that a command's standard output is written to
 * the given writer and its exit code returned, and that a program that can't start gives 999. It
 * also feeds confirm() canned input streams to check the default on an empty answer, the refusal
 * after repeated unclear answers, and the fallback without waiting when the input ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class ProcessRunnerTest {

    @Test
    void runsCommandAndCapturesOutputAndExitCode() {
        StringWriter out = new StringWriter();
        // The shell prints a line and exits with 3; the exit code is the return value, and the
        // printed line lands in out.
        assertEquals(3, ProcessRunner.runCommandTo(out, "sh", "-c", "echo hello; exit 3"));
        assertEquals("hello\n", out.toString());
    }

    @Test
    void missingProgramGives999() {
        // 999 is the code returned when the program can't be started at all.
        assertEquals(999, ProcessRunner.runCommandTo(new StringWriter(), "/no/such/program"));
    }

    @Test
    void confirmTakesDefaultOnEmptyAnswerAndRefusesAfterRetries() throws Exception {
        // The prompts go to a stream that is never read.
        PrintStream sink = new PrintStream(new ByteArrayOutputStream());
        // An empty line takes the default, here true.
        assertTrue(ProcessRunner.confirm("go?", Boolean.TRUE, sink, in("\n")));
        // no default: every answer is retried, then the prompt gives up with false
        assertFalse(ProcessRunner.confirm("go?", null, sink, in("maybe\nmaybe\nmaybe\n")));
        // the input ends without an answer: the default, or a refusal, and no wait for more
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(ProcessRunner.confirm("go?", Boolean.TRUE, sink, in(""))));
    }

    /**
     * Each call gets its own stream, so input is never shared between confirm() calls.
     */
    private static ByteArrayInputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
