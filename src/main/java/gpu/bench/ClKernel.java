/*
 * Wraps one named kernel of a built OpenCL program so that arguments can be chained and runs
 * queued on the owning context's command queue. Arguments are either appended in order with
 * argInt, argFloat, argBuffer and argLocal, which moves the wrapped kernel's argument cursor
 * forward, or set by index. resetArgs rewinds that cursor so the next append lands on the first
 * argument. The kernel is created in the constructor and created again by build only after it has
 * been released.
 */
package gpu.bench;

import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

/** A kernel of the context's program: its arguments in order, and its runs on the context's queue. */
public class ClKernel {

	private final ClContext context;
	private final CLProgram program;
	private final String name;
	/**
	 * Not final, because build replaces it after a release; the other members act on whichever
	 * kernel build made last.
	 */
	private CLKernel kernel;

	ClKernel(ClContext context, CLProgram program, String name) {
		this.context = context;
		this.program = program;
		this.name = name;
		build();
	}

	/** Makes the kernel again from its program when it has been released. */
	public ClKernel build() {
		// A released kernel is replaced by a new one, and arguments set on the old one are not
		// carried over, so they must be set again.
		if (kernel == null || kernel.isReleased()) {
			kernel = program.createCLKernel(name);
		}
		return this;
	}

	/** The next argument is the first again. */
	public ClKernel resetArgs() {
		kernel.rewind();
		return this;
	}

	public ClKernel argInt(int value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel argFloat(float value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel argBuffer(ClBuffer<?> buffer) {
		kernel.putArg(buffer.memory());
		return this;
	}

	/** A local memory argument of {@code bytes} bytes. */
	public ClKernel argLocal(int bytes) {
		kernel.putNullArg(bytes);
		return this;
	}

	public ClKernel setIntArg(int index, int value) {
		kernel.setArg(index, value);
		return this;
	}

	public ClKernel setBufferArg(int index, ClBuffer<?> buffer) {
		kernel.setArg(index, buffer.memory());
		return this;
	}

	/** Queues a run over {@code global} items from {@code offset}; a {@code local} size of 0 lets OpenCL choose. */
	public void enqueue(long offset, long global, long local) {
		enqueue(offset, global, local, false);
	}

	/** Queues a run, and waits for the queue to finish when {@code wait}. */
	public void enqueue(long offset, long global, long local, boolean wait) {
		// run passes wait as true, so it returns only after the context's finish call.
		context.getQueue().put1DRangeKernel(kernel, offset, global, local);
		if (wait) {
			context.finish();
		}
	}

	/** Runs the kernel and waits for it. */
	public void run(long offset, long global, long local) {
		enqueue(offset, global, local, true);
	}

	/** The largest work group of the kernel on the context's device. */
	public int getWorkGroupSize() {
		// The device reports the size as a long, and the cast to int assumes that it fits.
		return (int) kernel.getWorkGroupSize(context.getSelected());
	}

	void release() {
		if (kernel != null && !kernel.isReleased()) {
			kernel.release();
		}
	}
}
