/*
 * Wraps an output stream as a DataOutputStream once, reusing the given stream when it already is
 * one, and hands that stream to the items that write.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Where an item writes its binary form. */
public class StateWriter {

	private final DataOutputStream stream;

	public StateWriter(OutputStream out) {
		this.stream = out instanceof DataOutputStream data ? data : new DataOutputStream(out);
	}

	public DataOutputStream getStream() {
		return stream;
	}
}
