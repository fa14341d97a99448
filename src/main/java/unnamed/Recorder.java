/*
 * Captures a view's pixels at a fixed rate and pipes them as raw RGB bytes into an external
 * encoder process, which writes the file. start launches the process and a daemon timer thread
 * that calls writeFrame, which gets each image through capture. stop ends the timer, closes the
 * pipe and waits for the encoder. The frame size is fixed at start, so a later resize or
 * setReference changes only what is captured, not the size sent.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Records a view to a video file: its frames, 25 a second, go as raw RGB to the video encoder,
 * which writes the file. The encoder is the program that the setting {@value #COMMAND} names; it is
 * run with the options of an ffmpeg-like encoder (raw frames on its input, the file last).
 */
public class Recorder {

	/** The setting (system property) that names the encoder program. */
	public static final String COMMAND = "recorder.command";

	/**
	 * 40 ms between frames, since 1000 / 25 divides exactly.
	 */
	private static final int RATE = 25;

	private Reference reference;
	private final ProgressCallback callback;
	private File file;
	private Process process;
	private OutputStream frames;
	private ScheduledExecutorService ticker;
	private Robot robot;

	public Recorder(Reference reference, ProgressCallback callback) {
		this.reference = reference;
		this.callback = callback;
	}

	public Reference getReference() {
		return reference;
	}

	/** Records {@code reference} from now on. */
	public void setReference(Reference reference) {
		this.reference = reference;
	}

	public File getFile() {
		return file;
	}

	/** Starts the encoder on {@code path} and feeds it the view's frames; false when it cannot start. */
	public boolean start(Path path) {
		final String program = System.getProperty(COMMAND, "");
		if (program.isEmpty() || reference == null) {
			Log.logger.error("no video encoder: set " + COMMAND);
			return false;
		}
		file = path.toFile();
		// Sizes are rounded down to even and kept at least 2, so a width of 801 becomes 800 and a
		// width of 1 becomes 2.
		final int width = Math.max(2, reference.getWidth() & ~1);
		final int height = Math.max(2, reference.getHeight() & ~1);
		try {
			// The encoder reads rgb24 frames of that size at RATE from its standard input ("-")
			// and writes the file named last. Its own output is discarded, so no unread pipe can
			// fill up and stall it.
			process = new ProcessBuilder(program, "-y", "-f", "rawvideo", "-pix_fmt", "rgb24", "-s",
					width + "x" + height, "-r", String.valueOf(RATE), "-i", "-", file.getPath())
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD)
					.start();
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
		frames = process.getOutputStream();
		callback.onProgress(null, null);
		// A daemon thread, so a recording left running does not keep the program from exiting.
		ticker = Executors.newSingleThreadScheduledExecutor(task -> {
			final Thread thread = new Thread(task, "recorder");
			thread.setDaemon(true);
			return thread;
		});
		ticker.scheduleAtFixedRate(() -> writeFrame(width, height), 0, 1000 / RATE, TimeUnit.MILLISECONDS);
		return true;
	}

	private void writeFrame(int width, int height) {
		final BufferedImage image = capture(reference, width, height);
		// Three bytes per pixel, row by row: 800 by 600 gives 1,440,000 bytes a frame.
		final byte[] rgb = new byte[width * height * 3];
		for (int y = 0, i = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final int pixel = image.getRGB(x, y);
				// The top byte, alpha, is dropped: 0xFF336699 gives 0x33, 0x66, 0x99.
				rgb[i++] = (byte) (pixel >> 16);
				rgb[i++] = (byte) (pixel >> 8);
				rgb[i++] = (byte) pixel;
			}
		}
		try {
			frames.write(rgb);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			// A failed write, such as to an encoder that has quit, stops all further frames.
			ticker.shutdown();
		}
	}

	/** The view as it is on the screen, or as it paints itself when it is not shown. */
	private BufferedImage capture(Component view, int width, int height) {
		if (view.isShowing()) {
			try {
				if (robot == null) {
					robot = new Robot();
				}
				final Rectangle bounds = new Rectangle(view.getLocationOnScreen(), view.getSize());
				// The capture takes exactly the even size sent to the encoder, starting at the
				// view's top left corner on screen.
				bounds.setSize(width, height);
				return robot.createScreenCapture(bounds);
			} catch (AWTException | SecurityException e) {
				Log.logger.debug(e.getMessage());
			}
		}
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		return image;
	}

	/** Ends the recording and waits for the encoder to write the file; true when it did. */
	public boolean stop() {
		if (process == null) {
			return false;
		}
		ticker.shutdown();
		try {
			// Waits up to a second for a frame still being written. Closing the pipe afterwards is
			// the encoder's end of input.
			ticker.awaitTermination(1, TimeUnit.SECONDS);
			frames.close();
			final boolean written = process.waitFor() == 0;
			callback.onProgress(1.0, null);
			return written;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} finally {
			// Cleared on every path, so a second stop returns false.
			process = null;
		}
	}
}
