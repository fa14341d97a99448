package unnamed;

/** A node of a point source (a point cloud's tree) that a render visits. */
public interface SourceRef {
}
