/*
 * PAGE is the only kind defined.
 */
package unnamed;

/** Kinds of payload sent to the remote service. */
public enum PayloadType {
	PAGE
}
