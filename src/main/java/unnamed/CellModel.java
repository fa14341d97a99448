/*
 * Only an ArrayList of integers; it adds no members.
 */
package unnamed;

import java.util.ArrayList;

/** A face of a mesh: the indices of its vertices, in order round it. */
public class CellModel extends ArrayList<Integer> {

	private static final long serialVersionUID = 1L;
}
