package unnamed;

import geometry.Matrix42;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/** Transform groups of the scene items' nodes. */
public final class TransformFactory {

	private TransformFactory() {
	}

	/** The group that places its children by {@code matrix}; {@code writable}: its transform can be changed later. */
	public static TransformGroup create(Matrix42 matrix, boolean writable) {
		final TransformGroup group = new TransformGroup(new Transform3D(matrix));
		if (writable) {
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
		return group;
	}
}
