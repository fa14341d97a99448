/*
 * Has one constant, PROPAGATE, which names the group property that propagates.
 */
package unnamed;

/** A group's property that passes its appearance on to its items. */
public enum PropagateKind {
	PROPAGATE
}
