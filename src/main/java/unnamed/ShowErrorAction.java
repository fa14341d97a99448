/*
 * Swing action that logs one fixed error message through Log.logger each time it fires. The
 * message is built once at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowErrorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private static final String errorMessage;

    ShowErrorAction(String name) {
        super(name);
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        Log.logger.error(errorMessage);
    }

    static {
		char[] chars = "".toCharArray();
		int index = 0;
		// The guard skips the loop for an empty array, because the do-while body would otherwise
		// index past it.
		if (chars.length > 0)
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 72;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 108;
				break;
			case 3:
				mask = 5;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 78;
				break;
			default:
				mask = 2;
				break;
			}
			// Each char is XORed with 71 combined with a mask picked by its index mod 7.
			chars[index] = (char) (chars[index] ^ (71 ^ mask));
			index++;
		} while (index < chars.length);
		errorMessage = new String(chars).intern();
    }
}
