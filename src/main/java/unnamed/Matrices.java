/*
 * Keeps an ordered list of 4x4 transforms and turns it into a new list of their inverses or into
 * one flat float array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The transforms a render uploads to the device, in order. */
public class Matrices {

	private final List<geometry.Matrix4> matrices = new ArrayList<>();

	public Matrices(geometry.Matrix4... matrices) {
		this.matrices.addAll(List.of(matrices));
	}

	public int size() {
		return matrices.size();
	}

	/** Each transform inverted. */
	public Matrices invert() {
		return new Matrices(matrices.stream().map(MatrixMath::inverse).toArray(geometry.Matrix4[]::new));
	}

	/** The transforms' values, sixteen each, row by row. */
	public float[] toFloats() {
		final float[] values = new float[16 * matrices.size()];
		for (int k = 0; k < matrices.size(); k++) {
			for (int i = 0; i < 16; i++) {
				// Row-major, with index i mapping to row i/4 and column i%4: for k = 1 and i = 6,
				// values[22] takes row 1, column 2. Each double is narrowed to float.
				values[16 * k + i] = (float) matrices.get(k).getElement(i / 4, i % 4);
			}
		}
		return values;
	}
}
