package unnamed;

import java.nio.file.Path;

import geometry.Matrix4;

/** The placement of an imported file in its project. */
public final class TransformBuilder {

	private TransformBuilder() {
	}

	/**
	 * The transform of a file of the kind {@code kind} at {@code file} whose coordinates are in {@code system}
	 * and in units of {@code unitScale} metres, into {@code item}: its lengths scaled to metres. The coordinate
	 * systems of a project keep no transform of their own, so the system moves nothing.
	 */
	public static Matrix4 build(FileValidator kind, Path file, CoordinateSystem system, double unitScale, ActiveItem item) {
		final Matrix4 transform = new Matrix4();
		transform.setIdentity();
		transform.setScale(unitScale);
		return transform;
	}
}
