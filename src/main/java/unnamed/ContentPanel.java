/*
 * Builds a Swing panel under one MigLayout from a filter list, a colour-label detail view, a
 * toolbar and the shared Owner component, all built on one AppContext; setModel later moves the
 * children onto a new context.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private AppContext model;
	private FilterPanel listPanel;
	private ColorLabelPanel detailPanel;
	private ToolbarPanel toolbarPanel;

	public FilterPanel getListPanel() {
		return listPanel;
	}

	public ColorLabelPanel getDetailPanel() {
		return detailPanel;
	}

	public ToolbarPanel getToolbarPanel() {
		return toolbarPanel;
	}

	public void setModel(AppContext model2) {
		// The field is set first because the children receive this.model, not the argument; the
		// toolbar refreshes only after the list and detail panel hold the new context.
		this.model = model2;
		getListPanel().host = model;
		getDetailPanel().setContext(model);
		getToolbarPanel().refresh();
	}

	public ContentPanel(AppContext model) {
		this.model = model;
		setLayout(new MigLayout(strings[0], strings[2], strings[1]));
		listPanel = new FilterPanel(this.model, new String[0]);
		add(listPanel, strings[6]);
		detailPanel = new ColorLabelPanel(this.model);
		add(detailPanel, strings[4]);
		toolbarPanel = new ToolbarPanel(this.model, this);
		toolbarPanel.setBorder(null);
		add(toolbarPanel, strings[5]);
	
		// Owner is one shared instance, so each new ContentPanel repoints it at that panel and
		// context.
		Owner owner = Owner.getInstance();
		owner.setPanel(this);
		owner.setContext(model);
		MarkerState[] keys = ColorLabelPanel.getKeys();
		add(owner.getComponent(), strings[3]);
		// With no current MarkerState, keys get a new four-slot array of nulls.
		if (MarkerState.getCurrent() == null) {
			ColorLabelPanel.setKeys(new MarkerState[4]);
		}
	
	}

	private static final String[] strings;

	// Decodes the class's string table
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 5;
		int key = 100;
		int pos = -1;
		boolean lastPart = false;
		// Each pass skips the length char at pos, takes chunkLength chars, XORs each with key
		// combined with a mask picked by index mod 7, then reads the next length from the char
		// after the chunk; a first chunk at 0 to 4 leaves the length at 5 and the next chunk at 6.
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 48;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 28;
			key = 51;
			pos = -1;
			lastPart = true;
		}
		strings = decoded;
	}
}
