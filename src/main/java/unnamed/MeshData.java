/*
 * Collects an item's export mesh: public arrays of vertices, texture coordinates and face groups,
 * a transform, and the code of each textured face in the order the faces were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.TexCoord2f;

import geometry.Matrix4;
import geometry.Point32;

/** An item as a mesh for export: its vertices, texture coordinates, faces in groups, and its transform. */
public class MeshData {

	public Point32[] vertices;
	public TexCoord2f[] texCoords;
	public List<FaceGroup> groups;
	private final Object source;
	private Matrix4 transform;
	private final List<String> faceCodes = new ArrayList<>();
	private boolean finished;

	public MeshData(Object source) {
		this.source = source;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	/**
	 * Gives {@code face} its texture (the material {@code material} of {@code account}, coded {@code code}): its
	 * texture coordinates follow those already given, from {@code next}; the index after its own is returned.
	 */
	public int addTextureFace(CellModel face, Account account, String material, String code, int next,
			List<?> materials, boolean collapse, double collapseAngle, double distance, int index, boolean flip,
			Object options) {
		faceCodes.add(code);
		// A running index: each face takes face.size() texture coordinates starting at next, so
		// calls chain. For example, next = 0 with a face of 4 returns 4 for the following face.
		return next + face.size();
	}

	/** Ends the mesh: its faces are all given. */
	public void finish() {
		finished = true;
	}
}
