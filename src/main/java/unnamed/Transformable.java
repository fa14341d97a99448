package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point3f;

/** A tree node that carries a shape: its matrix, its size, and a grid of slots for child items. */
public interface Transformable {

	Matrix42 getShape();

	void setShape(Matrix42 shape);

	Matrix42 createShape(Matrix4 matrix, PropertyMap config, boolean ignoreParent, boolean self, boolean direct);

	Matrix42 createShape(Matrix4 matrix, PropertyMap config, boolean ignoreParent, boolean self);

	/** Moves the shape; the form in doubles moves it as the form in floats does. */
	default boolean translate(double x, double y, double z, boolean resize) {
		return translate((float) x, (float) y, (float) z, resize);
	}

	boolean translate(float x, float y, float z, boolean update);

	Point3f getOutline();

	ChildItem getNodeAt(int index);

	void setNodeAt(int index, ChildItem node);

	ChildItem getSlot(int index);

	int getRowCount();

	int getColumnCount();

	boolean isFilled();

	boolean isSet(int index);

	int getDepth();
}
