/*
 * Constants only; an editor picks one for each setting.
 */
package unnamed;

/** Whether an editor lets a setting be changed. */
public enum EditState {
	ENABLED, DISABLED, READ_ONLY
}
