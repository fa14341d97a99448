/*
 * Lists the flags a rules file can switch on; each constant names one flag.
 */
package unnamed;

/** The flags that a rules file sets ({@link NodeType#SET_FLAG}) and the rules read. */
public enum MetaKey {
	SHOW_EMPTY_BUBBLES, SHOW_EMPTY_PM, STRICT, VERBOSE, PULL_UP_ONLY_CHILD
}
