/*
 * Popup menu tied to a ProgressTarget owner whose activePopup field points at the menu currently
 * shown; hiding this menu clears that field, and failures while showing or hiding are logged
 * instead of thrown.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnerPopupMenu extends JPopupMenu {

	final ProgressTarget owner;

	OwnerPopupMenu(ProgressTarget owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void setVisible(boolean b) {
		try {
			super.setVisible(b);
		} catch (Exception e1) {
			Log.logger.error(errorText);
			Log.logger.error(Log.stackTrace(e1));
		}
		// the owner forgets this menu once it is hidden
		if (!b && this.owner.activePopup == this) {
			this.owner.activePopup = null;
		}
	}

	private static final String errorText;

	static {
		// decode the error text
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0)
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 116;
				break;
			case 4:
				mask = 28;
				break;
			case 5:
				mask = 30;
				break;
			default:
				mask = 16;
			}

			chars[index] = (char) (chars[index] ^ (118 ^ mask));
			++index;
		} while (index < chars.length);

		errorText = new String(chars).intern();
	}
}
