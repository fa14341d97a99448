/*
 * Runs one end-to-end pass over the OpenCL wrapper. A context is created, given a define and a
 * kernel source, built, and its kernel is fed from a host buffer and read back. The context is
 * then cleaned up, built again from a source that does not compile, and destroyed. The order of
 * calls matters: the input buffer is written before the kernel is enqueued, finish comes before
 * the read, and cleanup comes before the second build.
 */
package gpu.bench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.IntBuffer;

import org.junit.jupiter.api.Test;

import com.jogamp.opencl.CLMemory.Mem;

/** The benchmark's context on the OpenCL device: a program built from its defines and sources, a kernel run. */
class OpenClBenchmarkTest {

	@Test
	void kernelBuiltFromSourcesRunsOnTheDevice() {
		final ClContext context = ClContext.create();
		assertTrue(context.isReady(), "OpenCL lists a device");
		// SCALE is 3, so every output element should be three times its input, and index 999
		// should read 2997.
		context.addDefine("SCALE", "3");
		context.addSource("__kernel void times(int n, __global const int* in, __global int* out) {"
				+ " int i = get_global_id(0); if (i < n) out[i] = in[i] * SCALE; }");
		assertNotNull(context.build(""));
		final ClKernel kernel = context.getKernel("times");
		final int n = 1000;
		final ClBuffer<IntBuffer> in = context.createBuffer(n, ClTypes.CL_INT, 1, Mem.READ_ONLY);
		final ClBuffer<IntBuffer> out = context.createBuffer(n, ClTypes.CL_INT, 1, Mem.WRITE_ONLY);
		final int[] values = new int[n];
		for (int i = 0; i < n; i++) {
			values[i] = i;
		}
		in.putInts(values);
		assertTrue(context.write(in, true));
		kernel.resetArgs();
		kernel.argInt(n).argBuffer(in).argBuffer(out);
		// The kernel's own i < n guard keeps any work item beyond n from writing, whatever global
		// size the context picks for n items.
		kernel.enqueue(0, context.globalSize(kernel, n), 0);
		context.finish();
		assertTrue(context.read(out, true));
		assertEquals(3 * 999, out.getBuffer().get(999));
		assertNull(context.getKernel("none"), "no such kernel");

		// Cleanup drops the built program, as the null check shows, but the context stays usable
		// for another build.
		context.cleanup();
		assertNull(context.getProgram());
		context.addSource("__kernel void broken( {");
		assertNull(context.build(""), "a source that does not build gives no program");
		context.destroy();
		assertTrue(!context.isReady());
	}
}
