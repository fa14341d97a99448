/*
 * Contract for model nodes that write themselves onto a data stream, passing on any IOException.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** A node of the model that writes itself in the model's binary form. */
public interface ModelNode {

	void write(DataOutputStream out) throws IOException;
}
