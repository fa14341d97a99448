/*
 * A Swing action that opens the path held in an item's link column with the desktop's default
 * application.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

/** Opens the file or folder that an item's link property names. */
public class HyperlinkAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final transient CheckFactory item;
	private final transient Column link;

	public HyperlinkAction(PropertyItemSource source, String name, CheckFactory item, Column link) {
		super(name);
		this.item = item;
		this.link = link;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// String.valueOf turns a null text into the string "null", so a missing link fails
			// inside open and is logged. Desktop.getDesktop throws UnsupportedOperationException
			// where the platform has no desktop, and the RuntimeException catch logs that as well.
			Desktop.getDesktop().open(new File(String.valueOf(item.textFor(link))));
		} catch (IOException | RuntimeException ex) {
			Log.logger.error(ex.getMessage());
		}
	}
}
