/*
 * Wraps one OpenCL context, command queue and program. The device list is found once per process;
 * the device defaults to the default platform's fastest, and open makes context and queue on it
 * when first needed. Callers add defines, headers and sources, build, fetch kernels by name and
 * create buffers, moving host copies with write and read. reset, cleanup and destroy release ever
 * more: program and kernels, then buffers and sources, then queue and context.
 */
package gpu.bench;

import java.nio.Buffer;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;
import unnamed.Matrices;

/**
 * The program's OpenCL context: off until a start option turns it on. It lists the devices that OpenCL offers,
 * runs on the chosen one, builds a program from its sources and makes its kernels and buffers.
 */
public final class ClContext {

	private static final ClContext INSTANCE = new ClContext();

	/**
	 * Static: found once and shared by every instance, even when empty.
	 */
	private static List<CLDevice> devices;

	private boolean enabled;

	private CLDevice selected;

	/**
	 * Raised by select when the device changes under an open context; refresh lowers it.
	 */
	private boolean refreshNeeded;

	private CLContext context;

	private CLCommandQueue queue;

	private CLProgram program;

	/**
	 * Text getProgram last built, or null after a failed build or reset.
	 */
	private String programSource;

	private final StringBuilder defines = new StringBuilder();

	private final List<String> headers = new ArrayList<>();

	private final List<String> sources = new ArrayList<>();

	private final Map<String, ClKernel> kernels = new HashMap<>();

	/**
	 * Buffers made here and not yet released, for cleanup.
	 */
	private final List<ClBuffer<?>> buffers = new ArrayList<>();

	private ClContext() {
	}

	public static ClContext getInstance() {
		return INSTANCE;
	}

	/** A context of its own on the chosen device; it is not ready when OpenCL has no device. */
	public static ClContext create() {
		// Takes the shared instance's device, so both run on the same one.
		final ClContext created = new ClContext();
		created.selected = INSTANCE.getSelected();
		created.open();
		return created;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** A measure of the OpenCL device's speed: its compute units times its clock in GHz; 0 without a device. */
	public float getScore() {
		final CLDevice device = getSelected();
		// Clock frequency is in MHz: 20 units at 1500 MHz score 30.
		return device == null ? 0 : device.getMaxComputeUnits() * device.getMaxClockFrequency() / 1000.0F;
	}

	/** The OpenCL device's global memory in bytes; 0 without a device. */
	public long getMemory() {
		final CLDevice device = getSelected();
		return device == null ? 0 : device.getGlobalMemSize();
	}

	/** The OpenCL device's compute units; 0 without a device. */
	public long getUnits() {
		final CLDevice device = getSelected();
		return device == null ? 0 : device.getMaxComputeUnits();
	}

	/** The devices of every OpenCL platform of this machine; none without OpenCL. */
	public synchronized List<CLDevice> getDevices() {
		// Filled once; an empty list after a failure is kept too, so OpenCL is not asked again.
		if (devices == null) {
			final List<CLDevice> found = new ArrayList<>();
			try {
				for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
					Collections.addAll(found, platform.listCLDevices());
				}
			} catch (RuntimeException | LinkageError e) {
				Log.logger.warn(Log.stackTrace(e));
			}
			devices = Collections.unmodifiableList(found);
		}
		return devices;
	}

	public boolean isAvailable() {
		return !getDevices().isEmpty();
	}

	/** The device the program runs on: the chosen one, at first the fastest; null when there is none. */
	public synchronized CLDevice getSelected() {
		if (selected == null) {
			try {
				final CLPlatform platform = isAvailable() ? CLPlatform.getDefault() : null;
				selected = platform == null ? null : platform.getMaxFlopsDevice();
			} catch (RuntimeException | LinkageError e) {
				// selected stays null, so the next call tries again.
				return null;
			}
			// Swaps the picked device for the listed one with the same ID, so select's contains
			// and identity checks match it; with no match, selected becomes null.
			selected = getDevices().stream().filter(d -> selected != null && d.ID == selected.ID).findFirst().orElse(null);
		}
		return selected;
	}

	/** Runs on the device from now on; false when it is not one that OpenCL lists or has no context for. */
	public synchronized boolean select(CLDevice device) {
		if (device == null || !getDevices().contains(device)) {
			return false;
		}
		try {
			// A throwaway context proves the device can get one.
			CLContext.create(device).release();
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		// Only marks a refresh if a context is open on the old device; nothing is reopened here.
		if (device != getSelected()) {
			selected = device;
			refreshNeeded = context != null;
		}
		return true;
	}

	/** True once another device was chosen while the program's context was open on the previous one. */
	public static boolean needsRefresh() {
		return INSTANCE.refreshNeeded;
	}

	/** Opens the context again, on the chosen device. */
	public synchronized void refresh() {
		// destroy also releases every buffer and the program, so callers must remake them.
		destroy();
		refreshNeeded = false;
		open();
	}

	private synchronized boolean open() {
		// Does nothing while a queue exists; the queue goes to the new context's only device.
		if (queue == null && getSelected() != null) {
			try {
				context = CLContext.create(selected);
				queue = context.getDevices()[0].createCommandQueue();
			} catch (RuntimeException e) {
				Log.logger.error(Log.stackTrace(e));
				// Releases a context made before the queue failed, leaving both null.
				destroy();
			}
		}
		return queue != null;
	}

	public boolean isReady() {
		return queue != null;
	}

	public String getVersion() {
		return getSelected() == null ? "" : getSelected().getVersion().toString();
	}

	public CLCommandQueue getQueue() {
		return queue;
	}

	public void addHeader(String text) {
		headers.add(text);
	}

	public void addSource(String text) {
		sources.add(text);
	}

	public void addDefine(String name, String value) {
		defines.append("#define ").append(name).append(' ').append(value).append('\n');
	}

	public void clearSources() {
		defines.setLength(0);
		headers.clear();
		sources.clear();
	}

	/** The program last built, or null. */
	public CLProgram getProgram() {
		return program;
	}

	/** The program of the source, built unless it is the one built last; null when it does not build. */
	public synchronized CLProgram getProgram(String source) {
		// Rebuilds when nothing is built or the text differs, replacing any defines, headers and
		// sources added before with just this text.
		if (program == null || !source.equals(programSource)) {
			clearSources();
			addSource(source);
			build("");
			// Kept only on success, so a failing text is built again next call.
			programSource = program == null ? null : source;
		}
		return program;
	}

	/** Builds the defines, headers and sources added, in that order, with the build options; null on failure. */
	public synchronized CLProgram build(String options) {
		// The old program and kernels go first, so a failed build leaves no program.
		reset();
		if (!open()) {
			return null;
		}
		// Defines first so headers and sources can use them.
		final StringBuilder text = new StringBuilder(defines);
		headers.forEach(h -> text.append(h).append('\n'));
		sources.forEach(s -> text.append(s).append('\n'));
		CLProgram built = null;
		try {
			built = context.createProgram(text.toString());
			program = built.build(options, context.getDevices());
		} catch (RuntimeException e) {
			Log.logger.error(e.getMessage() + "\n" + (built == null ? "" : built.getBuildLog()));
			// A program that failed to build never reaches the field, so it is released here.
			if (built != null && !built.isReleased()) {
				built.release();
			}
		}
		return program;
	}

	/** The kernel of the built program, or null when there is no program or no such kernel. */
	public synchronized ClKernel getKernel(String name) {
		if (program == null) {
			return null;
		}
		ClKernel kernel = kernels.get(name);
		// Kept per name until reset; a failed lookup is not kept and is retried.
		if (kernel == null) {
			try {
				kernel = new ClKernel(this, program, name);
				kernels.put(name, kernel);
			} catch (RuntimeException e) {
				Log.logger.error(e.getMessage());
			}
		}
		return kernel;
	}

	/** Releases the program and its kernels. */
	public synchronized void reset() {
		kernels.values().forEach(ClKernel::release);
		kernels.clear();
		if (program != null && !program.isReleased()) {
			program.release();
		}
		program = null;
		// So getProgram does not take a released program's text as built.
		programSource = null;
	}

	/** A buffer of {@code count} elements, each {@code vector} values of the type. */
	public synchronized <B extends Buffer> ClBuffer<B> createBuffer(int count, ClTypes type, int vector, Mem... flags) {
		open();
		// count times vector times the type's size: 100 elements of vector 4 with a 4-byte type
		// take 1600 bytes.
		final CLBuffer<ByteBuffer> memory = context.createByteBuffer(count * vector * type.bytes(), flags);
		final ClBuffer<B> buffer = new ClBuffer<>(memory, type);
		buffers.add(buffer);
		return buffer;
	}

	/** A buffer of {@code count} elements of {@code bytes} bytes each, seen as bytes. */
	public ClBuffer<ByteBuffer> createBuffer(int count, int bytes, Mem... flags) {
		// 10 elements of 12 bytes become 120 one-byte CL_UCHAR elements.
		return createBuffer(count * bytes, ClTypes.CL_UCHAR, 1, flags);
	}

	/** A buffer of the transforms' values (room for one transform without them), written to the device. */
	public ClBuffer<FloatBuffer> createMatrixBuffer(Matrices matrices) throws ClException {
		try {
			// 16 floats per transform; with null, room for one, left unwritten.
			final ClBuffer<FloatBuffer> buffer = createBuffer(16 * (matrices == null ? 1 : matrices.size()), ClTypes.CL_FLOAT, 1, Mem.READ_ONLY);
			if (matrices != null) {
				writeMatrices(buffer, matrices);
				write(buffer, true);
			}
			return buffer;
		} catch (RuntimeException e) {
			throw new ClException(e.getMessage(), e);
		}
	}

	/** Puts the transforms' values into the buffer's host copy, as many as it holds. */
	public void writeMatrices(ClBuffer<FloatBuffer> buffer, Matrices matrices) {
		final float[] values = matrices.toFloats();
		final FloatBuffer target = buffer.getBuffer();
		// Rewinding before and after starts the put at element 0 and leaves the view readable from
		// 0; values beyond capacity are dropped.
		target.rewind();
		target.put(values, 0, Math.min(values.length, target.capacity()));
		target.rewind();
	}

	/** A buffer of the image's pixels (one ARGB int each), written to the device. */
	public ClBuffer<IntBuffer> createPixelBuffer(BufferedImage image, Mem... flags) {
		final ClBuffer<IntBuffer> buffer = createBuffer(image.getWidth() * image.getHeight(), ClTypes.CL_INT, 1, flags);
		buffer.putInts(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
		write(buffer, true);
		return buffer;
	}

	/** Reads the buffer from the device into the image's pixels: four bytes (or one int) a pixel, as ARGB. */
	public void readInto(BufferedImage image, ClBuffer<?> buffer) {
		// Blocking, so the host copy holds the device's data before it is copied out.
		read(buffer, true);
		final int[] pixels = new int[image.getWidth() * image.getHeight()];
		// An int view of the raw bytes works for any buffer type; a smaller buffer fills only the
		// first pixels: 32000 bytes give 8000 of a 100 by 100 image's 10000, the rest 0.
		buffer.memory().getBuffer().asIntBuffer().get(pixels, 0, Math.min(pixels.length, buffer.memory().getBuffer().capacity() / 4));
		image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
	}

	/** Releases the buffer; null, to clear the field that held it. */
	public synchronized <B extends Buffer> ClBuffer<B> release(ClBuffer<B> buffer) {
		// Only buffers this context still holds are released, so releasing one twice does nothing.
		if (buffer != null && buffers.remove(buffer) && !buffer.memory().isReleased()) {
			buffer.memory().release();
		}
		return null;
	}

	/** Copies the host copy to the device; false when it fails. */
	public boolean write(ClBuffer<?> buffer, boolean blocking) {
		try {
			// Any runtime failure is logged and reported as false.
			queue.putWriteBuffer(buffer.memory(), blocking);
			return true;
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Copies the device's buffer to the host copy; false when it fails. */
	public boolean read(ClBuffer<?> buffer, boolean blocking) {
		try {
			queue.putReadBuffer(buffer.memory(), blocking);
			return true;
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * Blocks until every queued command is done.
	 */
	public void finish() {
		queue.finish();
	}

	/** The largest work group of the device. */
	public int localWorkSize() {
		return getSelected() == null ? 1 : getSelected().getMaxWorkGroupSize();
	}

	/** {@code size} rounded up to a whole number of the kernel's work groups. */
	public int globalSize(ClKernel kernel, int size) {
		return alignedSize(kernel == null ? localWorkSize() : kernel.getWorkGroupSize(), size);
	}

	/** {@code size} rounded up to a multiple of {@code alignment}. */
	public int alignedSize(int alignment, int size) {
		// Round-up: alignment 64, size 1000 give (1000 + 63) / 64 = 16 groups, so 1024; 1024 stays
		// 1024.
		return (size + alignment - 1) / alignment * alignment;
	}

	/** Releases the buffers, the program, its kernels and sources. */
	public synchronized void cleanup() {
		// A copy, because release removes each buffer from the list.
		new ArrayList<>(buffers).forEach(this::release);
		reset();
		clearSources();
	}

	/** Releases everything, the context too. */
	public synchronized void destroy() {
		cleanup();
		// Queue before the context it belongs to; both are then nulled so open makes them again.
		if (queue != null && !queue.isReleased()) {
			queue.release();
		}
		if (context != null && !context.isReleased()) {
			context.release();
		}
		queue = null;
		context = null;
	}
}
