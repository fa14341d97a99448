/*
 * Static helpers that keep scene items in step with a Guard model. refreshNode rebuilds a node
 * against its parent's bounds before storing it. removeNode drops a node only when the model's
 * list holds it. applyTransform copies a reference's Java 3D transform into a matrix and passes it
 * to Guard.applyMatrix.
 */
package unnamed;

import geometry.Matrix42;

import java.util.List;

import org.jogamp.java3d.Transform3D;

public class SceneEditUtils {
    public static void refreshNode(Guard guard, SceneItem node) {
        if (guard == null || node == null) {
            return;
        }
        SceneItem updated = node;
        if (node instanceof SceneItem) {
            boolean z = true;
            // The findNode result is used directly, so the parent key must resolve to a node in
            // the guard.
            DocumentNode bounds = guard.findNode(node.getParentKey()).getBounds();
            if (node instanceof AddNotification) {
                updated = RootGroups.fromNotification((AddNotification) node, bounds, node.getTag());
            } else {
                // A node that is not an AddNotification must be a BaseConfig, or this cast throws.
                updated = RootGroups.fromConfig(((BaseConfig) node).getBounds(), bounds, z, node.getTag(), z, (TaskStatus) null);
            }
        }
        guard.putNode(updated);
    }

    public static void removeNode(Guard guard, SceneItem node) {
        List nodes;
        // Returns quietly on null inputs, a null node list, or a node the list does not hold.
        if (guard == null || node == null || (nodes = guard.getNodes()) == null || !nodes.contains(node)) {
            return;
        }
        if (node instanceof SceneItem) {
            guard.removeItem(node);
        }
        guard.removeNode(node);
    }

    public static void applyTransform(MainWindow3 window, Reference reference, Account account) {
        if (window == null || reference == null) {
            return;
        }
        Guard model = window.getModel();
        if (window.getController() == null || model == null) {
            return;
        }
        Spatial spatial = reference.getSpatial();
        Transform3D transform = spatial.getTransform();
        Matrix42 matrix = new Matrix42();
        // The matrix is filled from the transform; the spatial's x value is passed alongside as a
        // float.
        transform.get(matrix);
        Guard.applyMatrix(matrix, (float) spatial.x(), account);
    }
}
