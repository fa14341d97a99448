package gpu.bench;

/** The program's OpenCL context: off until a start option turns it on. */
public final class ClContext {

	private static final ClContext INSTANCE = new ClContext();

	private boolean enabled;

	private ClContext() {
	}

	public static ClContext getInstance() {
		return INSTANCE;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** A measure of the OpenCL device's speed: its compute units times its clock in GHz; 0 without a device. */
	public float getScore() {
		final com.jogamp.opencl.CLDevice device = device();
		return device == null ? 0 : device.getMaxComputeUnits() * device.getMaxClockFrequency() / 1000.0F;
	}

	/** The OpenCL device's global memory in bytes; 0 without a device. */
	public long getMemory() {
		final com.jogamp.opencl.CLDevice device = device();
		return device == null ? 0 : device.getGlobalMemSize();
	}

	/** The OpenCL device's compute units; 0 without a device. */
	public long getUnits() {
		final com.jogamp.opencl.CLDevice device = device();
		return device == null ? 0 : device.getMaxComputeUnits();
	}

	/** The fastest OpenCL device of this machine, or null when there is none. */
	private static com.jogamp.opencl.CLDevice device() {
		try {
			final com.jogamp.opencl.CLPlatform platform = com.jogamp.opencl.CLPlatform.getDefault();
			return platform == null ? null : platform.getMaxFlopsDevice();
		} catch (RuntimeException | LinkageError e) {
			return null;
		}
	}
}
