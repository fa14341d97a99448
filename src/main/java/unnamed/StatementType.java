/*
 * Has the single constant SIMPLE, which also implements Describable.
 */
package unnamed;

/** The kinds of plain (unprepared) statements that a connection manager keeps a pool of. */
public enum StatementType implements Describable {
	SIMPLE
}
