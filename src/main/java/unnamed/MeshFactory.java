/*
 * Builds a sphere mesh as a latitude and longitude grid of points, each with its unit normal, and
 * splits every grid cell into two triangles.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/** Meshes of the round items. */
public final class MeshFactory {

	private MeshFactory() {
	}

	/** The sphere of {@code radius} about the origin: 4 x 2^detail segments round, half as many pole to pole. */
	public static Mesh sphere(int detail, double radius) {
		// Detail 0 gives 4 slices and 2 stacks; detail 2 gives 16 slices and 8 stacks.
		final int slices = 4 << detail, stacks = slices / 2;
		final Mesh mesh = new Mesh();
		// The extra row and column repeat the seam at longitude 2pi and the points at each pole,
		// so the grid closes without wrapping indices. Detail 0 has 3 x 5 = 15 points.
		final int[][] index = new int[stacks + 1][slices + 1];
		for (int i = 0; i <= stacks; i++) {
			// Latitude runs from -pi/2 at i = 0 to pi/2 at i = stacks. Each unit normal, scaled by
			// the radius, also gives the point's position.
			final double latitude = Math.PI * ((double) i / stacks - 0.5);
			for (int j = 0; j <= slices; j++) {
				final double longitude = 2 * Math.PI * j / slices;
				final Vector3 normal = new Vector3(Math.cos(latitude) * Math.cos(longitude),
						Math.cos(latitude) * Math.sin(longitude), Math.sin(latitude));
				index[i][j] = mesh.addPoint(new Point32(radius * normal.x, radius * normal.y, radius * normal.z), normal);
			}
		}
		for (int i = 0; i < stacks; i++) {
			for (int j = 0; j < slices; j++) {
				// Two triangles per cell, 2 x stacks x slices in all (16 for detail 0). At the
				// poles one of each pair has zero area, because the pole's row of points all
				// coincide.
				mesh.addTriangle(index[i][j], index[i + 1][j + 1], index[i + 1][j]);
				mesh.addTriangle(index[i][j], index[i][j + 1], index[i + 1][j + 1]);
			}
		}
		return mesh;
	}
}
