/*
 * A name plus a growing list of faces; add appends, and the list itself is public and mutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of a mesh's faces. */
public class FaceGroup {

	public final String name;
	public final List<CellModel> faces = new ArrayList<>();

	public FaceGroup(String name) {
		this.name = name;
	}

	public void add(CellModel face) {
		faces.add(face);
	}
}
