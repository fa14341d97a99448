/*
 * Reuses the left divider's mouse behaviour unchanged; only a constructor is defined here.
 */
package unnamed;

/** Shows the hand cursor over the split pane's right divider button, as {@link LeftDividerMouseListener}. */
class RightDividerMouseListener extends LeftDividerMouseListener {

	RightDividerMouseListener(MainToolBar owner) {
		super(owner);
	}
}
