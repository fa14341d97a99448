/*
 * Implementations decide for each SourceRef whether a render visits it and name their
 * ProjectionKind; getTransform defaults to null.
 */
package unnamed;

/** What a render takes from its items' point sources: the nodes it visits, from a view. */
public interface SourceFilter {

	boolean test(SourceRef ref);

	ProjectionKind getKind();

	/** The transform of the view that the source sees from; null for none. */
	default geometry.Matrix4 getTransform() {
		return null;
	}
}
