/*
 * Pairs an OpenCL buffer with a typed view of its host bytes; ClContext makes these and moves
 * their bytes to and from the device.
 */
package gpu.bench;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * A buffer on the OpenCL device with its host copy; the host copy is seen as floats, ints or bytes after the
 * buffer's element type.
 */
public class ClBuffer<B extends Buffer> {

	private final CLBuffer<ByteBuffer> buffer;
	private final ClTypes type;
	private final B view;

	/**
	 * A CL_FLOAT type gets a float view, CL_INT an int view, and any other type the raw bytes; the
	 * unchecked cast assumes B matches.
	 */
	@SuppressWarnings("unchecked")
	ClBuffer(CLBuffer<ByteBuffer> buffer, ClTypes type) {
		this.buffer = buffer;
		this.type = type;
		final ByteBuffer bytes = buffer.getBuffer();
		view = (B) (type == ClTypes.CL_FLOAT ? bytes.asFloatBuffer() : type == ClTypes.CL_INT ? bytes.asIntBuffer() : bytes);
	}

	/** The host copy. */
	public B getBuffer() {
		return view;
	}

	public ClTypes getType() {
		return type;
	}

	/** Puts the values into the host copy from its start. */
	public void putInts(int[] values) {
		// A fresh view is used, so getBuffer's view keeps its position.
		buffer.getBuffer().asIntBuffer().put(values);
	}

	public void putFloats(float[] values) {
		buffer.getBuffer().asFloatBuffer().put(values);
	}

	/** The OpenCL id of the buffer. */
	public long getId() {
		return buffer.ID;
	}

	CLBuffer<ByteBuffer> memory() {
		return buffer;
	}

	@Override
	public String toString() {
		return type + "[" + buffer.getCLSize() + " bytes]";
	}
}
