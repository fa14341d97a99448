/*
 * Runs OpenCL benchmarks through a shared wrapper context, chooses one test method and its row and
 * column labels by mode, calls the test a set number of times per row, then prints each run's
 * time, the per-row averages and each average as a percentage of the first row's. Each test builds
 * the context's program only when none exists yet, looks kernels up by name, creates and fills
 * buffers, binds arguments, enqueues work and returns elapsed milliseconds. A return of zero or
 * below marks an unsupported test or a failure and ends that row's repeats. Labels, kernel names,
 * source names and format strings come from a string table built once when the class is
 * initialised.
 */
package gpu.bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import lombok.SneakyThrows;

import unnamed.FileHelpers;
import unnamed.ImageUtil;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {
	/**
	 * Created at the start of main and shared by every test method; several failure paths destroy
	 * it, and main destroys it again after printing.
	 */
	private static ClContext context;
	public static void main(String[] args) {
		Log.info(strings[58]);
		// If the context cannot be made ready the error is logged and no test runs.
		if (!(context = ClContext.create()).isReady()) {
			Log.logger.error(strings[30]);
			return;
		}
		long[][] times;
		int k;
		int n;
		String[] rowName = new String[0], colName = new String[0];
		int repeats = 1;
		// Fallback when no branch matches: notSupported returns 0, so each row would record one
		// zero and stop.
		Function<String, Long> test = OpenClBenchmark::notSupported;
		// mode takes the same table entry the first branch compares against, so the heatmap
		// configuration is selected.
		String mode = strings[72];
		if (mode.equals(strings[72])) {
			repeats = 1;
			colName = new String[2];
			colName[0] = strings[77];
			colName[1] = strings[41];
			rowName = new String[] { strings[52], strings[2] };
			test = OpenClBenchmark::renderHeatmap;
		} else if (mode.equals(strings[42])) {
			repeats = 10;
			colName = new String[3];
			colName[0] = strings[43];
			colName[1] = strings[44];
			colName[2] = strings[0];
			rowName = new String[] { strings[62], strings[15], strings[38] };
			test = OpenClBenchmark::timeIntKernel;
		} else if (mode.equals(strings[1])) {
			repeats = 5;
			colName = new String[1];
			colName[0] = strings[54];
			rowName = new String[] { strings[34] };
			test = OpenClBenchmark::timeBufferReset;
		} else if (mode.equals(strings[31])) {
			repeats = 1;
			colName = new String[2];
			colName[0] = strings[24];
			colName[1] = strings[9];
			rowName = new String[] { strings[53], strings[18] };
			test = OpenClBenchmark::timeReduction;
		}
		// One row per row name and one column per repeat; slots skipped after a failure keep their
		// default 0.
		times = new long[rowName.length][repeats];
		float[] avgTimes = new float[rowName.length];

		// Rows run from the last name to the first.
		for (k = rowName.length - 1; k >= 0; k--) {
			for (int t = 0; t < repeats; t++) {
				// A zero or negative result skips the remaining repeats for this row, and the
				// zeros left behind still count in its average.
				if ((times[k][t] = test.apply(rowName[k])) <= 0) {
					break;
				}
			}
		}
		System.out.println("");
		// colName is indexed by the row count; every branch sizes colName and rowName the same.
		for (k = 0; k < rowName.length; k++) {
			System.out.print(colName[k]);
		}
		System.out.println("");
		for (n = 0; n < repeats; n++) {
			for (k = 0; k < rowName.length; k++) {
				System.out.printf(strings[22], times[k][n]);
			}
			System.out.println("");
		}
		for (k = 0; k < rowName.length; k++) {
			System.out.print(strings[76]);
		}
		System.out.println("");
		for (k = 0; k < rowName.length; k++) {
			avgTimes[k] = average(times[k]);
			System.out.printf(strings[19], avgTimes[k]);
		}
		System.out.println("");
		// Relative to row 0, e.g. averages 200 and 150 print 100 and 75; an average of 0 for row 0
		// makes float division give infinity or NaN.
		for (k = 0; k < rowName.length; k++) {
			System.out.printf(strings[12], 100.0f * avgTimes[k] / avgTimes[0]);
		}
		System.out.println("");
		context.destroy();
		System.out.println(strings[78]);
	}
	/**
	 * Float mean, e.g. {10, 20, 30} gives 20; an empty array gives 0/0, which is NaN.
	 */
	public static float average(long[] x ) {
		float avg = 0;
		for(int i = 0; i < x.length; i++) {
			avg += x[i];
		}
		return avg / x.length;
	}
	/**
	 * Fallback test: logs an error and returns 0, which main treats as a stop.
	 */
	public static long notSupported(final String kernelName) {
		Log.logger.error(strings[70]);
		return 0;
	}
	@SneakyThrows
	public static long timeIntKernel(final String kernelName) {
		int[] data;
		final int width = 7000, height = 2000;
		CLProgram program = context.getProgram();
		// Buffers and the launch range use this aligned size instead of width * height
		// (14,000,000).
		final int size = context.alignedSize(32, width * height);
		long elapsed;
		ClKernel kernel;
		if (program == null) {
			context.addSource(strings[74]);
			context.addDefine(strings[45], "");
			if ((program = context.build(strings[66])) == null) {
				context.destroy();
				return -2;
			}
		}
		if ((kernel = context.getKernel(kernelName)) == null) {
			context.destroy();
			return -3;
		}
		// Only the first width * height entries are set to 1; any further entries stay 0.
		data = new int[size];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				data[x + y * width] = 1;
			}
		}
		ClBuffer inD = null;
		ClBuffer outD = null;
		try {
			inD = context.createBuffer(size, ClTypes.CL_INT, 1, new Mem[] { Mem.READ_WRITE });
			outD = context.createBuffer(size, ClTypes.CL_INT, 1, new Mem[] { Mem.WRITE_ONLY });
			inD.putInts(data);
			kernel.resetArgs();
			// Argument order (width, height, input, output) must match the kernel's parameter
			// order.
			kernel.argInt(width).argInt(height).argBuffer(inD).argBuffer(outD);
		} catch (Exception e) {
			Log.logger.error(strings[10] + e.getMessage() + "\n" + Log.stackTrace(e));
			// Either buffer may still be null here if createBuffer threw.
			context.release(inD);
			context.release(outD);
			return -1;
		}
		
		context.write(inD, true);
		// The global range must be a whole number of local work groups; otherwise the run stops
		// with -4.
		if (size % context.localWorkSize() != 0) {
			Log.logger.error(strings[48]);
			context.destroy();
			return -4;
		}
		// The clock starts after the upload, so transfer time is not counted.
		elapsed = System.currentTimeMillis();
		try {
			for (int i = 0; i < 20; i++) {
				kernel.enqueue(0, size, 0);
			}
		} catch (Exception e) {
			Log.logger.error(strings[75] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		context.finish();
		elapsed = System.currentTimeMillis() - elapsed;
		context.read(outD, true);
		System.out.println(strings[64] + elapsed + strings[27]);
		int[] result = new int[width * height];
		context.cleanup();
		return elapsed;
	}
	@SneakyThrows
	public static long renderHeatmap(final String kernelName) {
		ClKernel kernel;
		CLProgram program;
		if ((program = context.getProgram()) == null) {
			context.addDefine(strings[4], "");
			context.addSource(strings[13]);
			context.addSource(strings[21]);
			context.addSource(strings[51]);
			context.addSource(strings[28]);
			context.addSource(strings[8]);
			if ((program = context.build(strings[60])) == null) {
				context.destroy();
				return -2;
			}
		}
		if ((kernel = context.getKernel(kernelName)) == null) {
			context.destroy();
			return -3;
		}
		final BufferedImage input = ImageUtil.toIntArgb(ImageUtil.read(strings[23]));
		// The parameter block written below is 4 + 2 x 24 = 52 bytes, which equals profile_size x
		// vector_length = 13 x 4.
		final int lx = input.getWidth(), ly = input.getHeight(), size = context.globalSize(kernel, lx * ly),
				channels = 2, profile_size = 1 + channels * 6, vector_length = 4;
		ClBuffer output, input_p, conv_p, gl_tex, temp;
		// A 16-float array with 1 at indices 0, 5, 10 and 15 is a 4x4 identity matrix.
		final float[] f_inp = new float[16];
		f_inp[15] = 1.0f;
		f_inp[10] = 1.0f;
		f_inp[5] = 1.0f;
		f_inp[0] = 1.0f;
		final int temp_size = 28;
		try {
			output = context.createBuffer(size, ClTypes.CL_FLOAT, 1, Mem.WRITE_ONLY);
			input_p = context.createBuffer(size, ClTypes.CL_UCHAR, vector_length, new Mem[] { Mem.READ_ONLY });
			conv_p = context.createBuffer(profile_size, ClTypes.CL_UCHAR, vector_length, Mem.READ_ONLY);
			gl_tex = context.createBuffer(f_inp.length, ClTypes.CL_FLOAT, 1, Mem.READ_ONLY);
			temp = context.createBuffer(size, temp_size, new Mem[] { Mem.READ_WRITE });
			// The cast relies on toIntArgb returning an image backed by DataBufferInt; any other
			// buffer type throws ClassCastException.
			input_p.putInts(((DataBufferInt) input.getRaster().getDataBuffer()).getData());
		} catch (Exception e) {
			Log.logger.error(strings[37] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.cleanup();
			return -4;
		}
		try {
			// Layout: channel count, then for each of the two channels two ints followed by four
			// floats; the first rewind starts the writes at byte 0, and the last one resets the
			// position for the upload.
			ByteBuffer pa = (ByteBuffer) conv_p.getBuffer();
			pa.rewind();
			pa.putInt(channels);
			pa.putInt(3408);
			pa.putInt(vector_length);
			pa.putFloat(2.0f);
			pa.putFloat(0.0f);
			pa.putFloat(0.0f);
			pa.putFloat(1.5f);
			pa.putInt(3408);
			pa.putInt(vector_length);
			pa.putFloat(0.0f);
			pa.putFloat(0.0f);
			pa.putFloat(0.5f);
			pa.putFloat(0.4999f);
			pa.rewind();
		} catch (Exception e) {
			Log.logger.error(strings[46] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		try {
			gl_tex.putFloats(f_inp);
			kernel.resetArgs();
			// Argument order must match the kernel's parameter list.
			kernel.argBuffer(output).argBuffer(input_p).argBuffer(conv_p).argBuffer(temp).argBuffer(gl_tex).argInt(lx).argInt(ly);
		} catch (Exception e) {
			Log.logger.error(strings[11] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		context.write(input_p, false);
		context.write(gl_tex, false);
		context.write(conv_p, false);
		// Only changes the output file name: 2 for the kernel named by strings[67], otherwise 1.
		int test_opt = kernelName.equals(strings[67]) ?
				2 : 1;
		// The measured span covers only the enqueue call; the read below comes after the clock is
		// stopped.
		long elapsed = System.currentTimeMillis();
		try {
			kernel.enqueue(0, size, 0);
		} catch (Exception e) {
			Log.logger.error(strings[14] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		elapsed = System.currentTimeMillis() - elapsed;
		System.out.println(strings[26] + elapsed + strings[40]);
		context.read(output, true);
		// Transfer image data
		BufferedImage out_img = new BufferedImage(lx, ly, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer vals = (FloatBuffer) output.getBuffer();
		// Order matters: -0.0f equals 0 and paints black, and NaN fails every comparison above so
		// it reaches the NaN check.
		for (int i = 0; i < lx * ly; i++) {
			float dat = vals.get(i);
			// Row-major mapping, e.g. lx = 100 and i = 250 give x = 50, y = 2.
			int x = i % lx, y = i / lx;
			if(dat == 0) {
				out_img.setRGB(x, y, Color.BLACK.getRGB());
				continue;
			}
			if(dat == Float.POSITIVE_INFINITY) {
				out_img.setRGB(x, y, Color.CYAN.getRGB());
				continue;
			}
			if(dat == Float.NEGATIVE_INFINITY) {
				out_img.setRGB(x, y, Color.RED.getRGB());
				continue;
			}
			if(dat > 0) {
				out_img.setRGB(x, y, Color.GREEN.getRGB());
				continue;
			}
			if(dat < 0) {
				out_img.setRGB(x, y, Color.YELLOW.getRGB());
				continue;
			}
			if(Float.isNaN(dat)) {
				out_img.setRGB(x, y, Color.GRAY.getRGB());
				continue;
			}
			out_img.setRGB(x, y, Color.WHITE.getRGB());
		}
		// Results are already copied into out_img, so the device buffers can go before the file is
		// written.
		context.release(output);
		context.release(input_p);
		context.release(conv_p);
		context.release(gl_tex);
		context.release(temp);
		// Written under the directory named by strings[29], with a name made of a prefix, test_opt
		// and the PNG extension.
		ImageUtil.write(out_img, FileHelpers.path(strings[29], new String[0]).resolve(strings[5] + test_opt + ImageFormat.PNG.extension()), ImageFormat.PNG);
		return elapsed;
	}
	@SneakyThrows
	public static long timeBufferReset(final String kernelName) {
		IntBuffer hst_buffer;
		long start_timer;
		// size_init is 2^24 elements before globalSize adjusts it.
		final int size_init = 16777216, itts = 4;
		CLProgram program;
		if ((program = context.getProgram()) == null) {
			context.clearSources();
			context.addHeader(strings[59]);
			context.addSource(strings[73]);
			context.addDefine(strings[35], "");
			if ((program = context.build(strings[47])) == null) {
				Log.logger.error(strings[25]);
				return -1;
			}
		}
		final ClKernel init_buffer = context.getKernel(strings[50]),
				copy_buffer = context.getKernel(strings[55]);
		context.getKernel(strings[7]);
		final int vector_len = 1, buffer_len = context.globalSize(init_buffer, size_init);
		ClBuffer inBuf, tmpBuf;
		start_timer = System.currentTimeMillis();
		try {
				inBuf = context.createBuffer(buffer_len, ClTypes.CL_INT, vector_len, new Mem[] { Mem.READ_WRITE });
				tmpBuf = context.createBuffer(buffer_len, ClTypes.CL_INT, vector_len, new Mem[] { Mem.READ_WRITE });
		} catch (Exception e) {
			Log.logger.error(strings[61] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.cleanup();
			return -4;
		}
		for (int itt = 0; itt < itts; itt++) {
			System.out.printf(strings[16], itt);
			hst_buffer = (IntBuffer) inBuf.getBuffer();
			hst_buffer.rewind();
			// Absolute put(idx, 0) leaves the position unchanged, so the buffer stays rewound.
			for (int idx = 0; idx < buffer_len; idx++) {
				hst_buffer.put(idx, 0);
			}
			try {
				init_buffer.resetArgs();
				// Each kernel takes an int at index 0 and the buffer at index 1.
				init_buffer.setIntArg(0, 1);
				init_buffer.setBufferArg(1, inBuf);

				copy_buffer.resetArgs();
				copy_buffer.setIntArg(0, 2);
				copy_buffer.setBufferArg(1, inBuf);
			} catch (Exception e) {
				Log.logger.error(strings[63] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}
			context.write(inBuf, false);
			if (buffer_len % context.localWorkSize() != 0) {
				Log.logger.error(strings[32]);
				context.destroy();
				return -4;
			}
			try {
				init_buffer.enqueue(0, buffer_len, 0);
				copy_buffer.enqueue(0, buffer_len, 0);

				// init_buffer is re-pointed at tmpBuf here; the resets at the top of the next
				// iteration bind it back to inBuf.
				init_buffer.resetArgs();
				init_buffer.setIntArg(0, 1);
				init_buffer.setBufferArg(1, tmpBuf);
				init_buffer.enqueue(0, buffer_len, 0);
				context.read(inBuf, true);
			} catch (Exception e) {
				Log.logger.error(strings[20] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}
		}
		context.release(tmpBuf);
		context.release(inBuf);
		context.cleanup();
		start_timer = System.currentTimeMillis() - start_timer;
		return start_timer;
	}
	@SneakyThrows
	public static long timeReduction(final String kernelName) {
		final int size_init = 2 * 1024;
		CLProgram program;
		if ((program = context.getProgram()) == null) {
			context.clearSources();
			context.addHeader(strings[49]);
			context.addSource(strings[36]);
			context.addDefine(strings[65], "");
			if ((program = context.build(strings[71])) == null) {
				Log.logger.error(strings[17]);
				return -2;
			}
		}
		final ClKernel reduce = context.getKernel(strings[33]);
		final ClKernel last_reduction = context.getKernel(strings[3]);
		final int vector_len = 1;
		final int buffer_len = context.globalSize(reduce, size_init);
		// A quarter of the local work size, e.g. 256 gives 64; with buffer_len 2048 that yields
		// output_len 2048 / 64 = 32 partials.
		final int reduce_group_size = context.localWorkSize() / 4;
		final int output_len = buffer_len / reduce_group_size;
		CLCommandQueue cmd_queue = context.getQueue();
		ClBuffer inBuf, outBuf;

		try {
			inBuf = context.createBuffer(buffer_len, ClTypes.CL_INT, vector_len, new Mem[] { Mem.READ_WRITE });
			outBuf = context.createBuffer(output_len, ClTypes.CL_INT, vector_len, new Mem[] { Mem.WRITE_ONLY });
		} catch (Exception e) {
			Log.logger.error(strings[68] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.cleanup();
			return -4;
		}
		try {
			reduce.resetArgs();
			reduce.argInt(1).argBuffer(inBuf);
			last_reduction.resetArgs();
			// reduce_group_size is passed as a local-memory argument, one per group.
			last_reduction.argBuffer(inBuf).argBuffer(outBuf).argLocal(reduce_group_size);
		} catch (Exception e) {
			Log.logger.error(strings[6] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -3;
		}
		long reduction_time = System.currentTimeMillis();
		try {
			context.write(inBuf, true);
			reduce.enqueue(0, buffer_len, reduce_group_size);
			last_reduction.enqueue(0, buffer_len, reduce_group_size);
		} catch (Exception e) {
			Log.logger.error(strings[39] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -4;
		}
		// CLCommandQueue.finish blocks until every queued command is done, so the measured time
		// includes both kernels.
		cmd_queue.finish();
		reduction_time = System.currentTimeMillis() - reduction_time;
		// Debug data
		context.read(outBuf, true);
		int val = 0;
		IntBuffer vals = (IntBuffer) outBuf.getBuffer();
		vals.rewind();
		// Absolute get(idx) reads each partial; val is their total.
		for (int idx = 0; idx < output_len; idx++) {
			int test = vals.get(idx);
			System.out.printf(strings[69], test);
			val += test;
		}
		System.out.printf(strings[56], val);
		context.cleanup();
		System.out.println(strings[57] + reduction_time + strings[40]);
		return reduction_time;
	}
	/**
	 * Big-endian bytes of the IEEE 754 bits, e.g. 1.0f (0x3F800000) gives {0x3F, 0x80, 0x00,
	 * 0x00}.
	 */
	public static byte[] floatToBytes( float value ) {
		int intBits =  Float.floatToIntBits(value);
		return new byte[] {
			(byte) (intBits >> 24), (byte) (intBits >> 16), (byte) (intBits >> 8), (byte) (intBits) 
		};
	}


	private static final String[] strings;
	// Builds the string table from two XOR-encoded sources, each split into length-prefixed segments.
	static {
		// Holds 79 entries; main reads indices up to 78.
		String[] table = new String[79];
		int tableIndex = 0;
		String[] encoded = { "", "" };
		int[] keys = { 108, 124 };
		for (int part = 0; part < encoded.length; part++) {
			String source = encoded[part];
			int encodedLength = source.length();
			// The first segment is 10 chars long; after that, each segment's length is the char
			// stored just before it.
			char segmentLength = '\n';
			int pos = -1;
			while (true) {
				if (source.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
				// Steps past the length char, or from -1 to 0 on the first pass, before slicing
				// the segment.
				pos++;
				char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
				int charIndex = 0;
				do {
					int mask;
					// The mask repeats every 7 chars and is XORed with the part's key, e.g. char
					// index 8 uses mask 82.
					switch (charIndex % 7) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 43;
						break;
					default:
						mask = 112;
						break;
					}
					chars[charIndex] = (char) (chars[charIndex] ^ (keys[part] ^ mask));
					charIndex++;
				} while (charIndex < chars.length);
				// Interned, so equal entries share one String instance.
				table[tableIndex++] = new String(chars).intern();
				pos += segmentLength;
				// The segment loop ends once pos reaches the source's end; otherwise the char at
				// pos gives the next segment's length.
				if (pos >= encodedLength) {
					break;
				}
				segmentLength = source.charAt(pos);
			}
		}
		strings = table;
	}
}
