/*
 * Extends the tree node with a transform matrix, a label, a view config and a layout node.
 * Translation creates the matrix on first use and then moves it, and the attribute text gets the
 * matrix appended after a separator, which printTree also picks up. createShape is unsupported,
 * and the slot and grid accessors required by Transformable report an empty grid.
 */
package unnamed;

import annotations.NotNull;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point3f;

public class ShapeNode extends Node2 implements Transformable {
    protected Matrix42 shape;

    @Override
    public String getAttributesString() {
        // The matrix is wrapped in a new Matrix4 before it is formatted as text.
        return super.getAttributesString() + SEPARATOR + MatrixMath.toText(new Matrix4(shape));
    }

    @Override
    public Matrix42 getShape() {
        return shape;
    }

    @Override
    public void setShape(Matrix42 shape) {
        this.shape = shape;
    }


    @Override
    public Matrix42 createShape(Matrix4 matrix4, PropertyMap config, boolean ignoreParent, boolean self, boolean di) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix42 createShape(Matrix4 matrix4, PropertyMap config, boolean ignoreParent, boolean self) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean translate(double x, double y, double z, boolean resize) { ensureShape();
        return Transformable.super.translate(x, y, z, resize);
    }

    protected BaseConfig view;

    @Override
    public boolean translate(float x, float y, float z, boolean update) {
        ensureShape();
        MatrixMath.translate(shape, x, y, z);
        return true;
    }

    @Override
    public Point3f getOutline() {
        // Without a matrix it returns a fresh point rather than null, so callers need no null
        // check.
        if (shape == null)
            return new Point3f();
        return MatrixMath.outline(shape);
    }

    private void ensureShape() {
        if (shape == null)
            shape = MatrixMath.createShape();
    }

    public void setLayout(DocumentNode layout) {
        this.layout = layout;
    }

    protected DocumentNode layout;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setView(BaseConfig view) {
        this.view = view;
    }

    public String getLabel() {
        return label;
    }

    protected String label;

    public BaseConfig getView() {
        return view;
    }

    public DocumentNode getLayout() {
        return this.layout;
    }

    /**
     * This node holds no slots: lookups give null, counts and depth give 0, the checks give false,
     * and setNodeAt discards its argument.
     */
    @Override
    public ChildItem getNodeAt(int idx) {
        return null;
    }

    @Override
    public void setNodeAt(int idx, @NotNull ChildItem node) {

    }

    @Override
    public ChildItem getSlot(int idx) {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    @Override
    public boolean isSet(int idx) {
        return false;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    private static final String SEPARATOR;

    // Decodes the separator string, XOR-ed with a rolling key
    static {
        int[] mask = {80, 41, 2, 24, 52, 43, 12};
        char[] chars = "".toCharArray();
        int index = 0;
        // The guard is needed because the do-while would otherwise touch index 0 of an empty
        // array.
        if (chars.length > 0)
        do {
            chars[index] ^= 35 ^ mask[index % 7];
            index++;
        } while (index < chars.length);
        SEPARATOR = new String(chars).intern();
    }

}
