package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	private List<String> items;
	
	public ItemListDialog(JFrame frame, Helper helper,
			String... searchable) {
		this(frame, helper, 
				Arrays.asList(searchable));
	}
	
	public ItemListDialog(JFrame frame, Helper helper,
			List<String> items) {
		super(frame,ModalityType.APPLICATION_MODAL);
		this.items = items;
		initContent(helper);
		if (MarkerState.current() == null) {
			ColorPicker.setValue("");
		}
	}

	private void initContent(Helper helper) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(strings[5]);
		getContentPane().setLayout(new MigLayout("", strings[6], strings[7]));
		setResizable(false);
		if (getParent() == null) {
			setBounds(100,100,356,356);
			setMaximumSize(new Dimension(512,512));
		} else {
			var size = getParent().getSize();
			var location = 
					getParent().getLocation();
			setBounds(location.x, location.y, 356, 356);
			setMaximumSize(new Dimension(
					size.width/2, size.height/2));
		}
		var itemScrollPane = 
				createItemPane(helper);
		getContentPane().add(itemScrollPane, strings[4]);

		JButton okBtn = new JButton(strings[2]);
		okBtn.addActionListener(e -> {
			dispose();
		});
		getContentPane().add(okBtn, strings[3]);
		pack();
	}

	private JScrollPane createItemPane(Helper helper) {
		JPanel itemsPanel = new JPanel();
		var slotsBuilder = new StringBuilder();
		slotsBuilder.append(strings[0]);
		for(var r = 0; r < items.size(); r++) {
			slotsBuilder.append(strings[10]);
		}
		var i =0;
		itemsPanel.setLayout(
				new MigLayout("",
						strings[1],
						slotsBuilder.toString()));
		for (var item : items) {
			itemsPanel.add(
					new ItemLabel(helper.resolve(item)),
					String.format(strings[9], i++));
			itemsPanel.add(
					new JSeparator(),
					String.format(strings[8],
							i++));
		}
		var itemScrollPane =
				new JScrollPane(itemsPanel);
		itemScrollPane.setHorizontalScrollBarPolicy(
				31);
		itemScrollPane.setVerticalScrollBarPolicy(
				22);
		if (getParent() == null) {
			itemScrollPane.setMaximumSize(
					new Dimension(356, 356));
		} else
		itemScrollPane.setMaximumSize(
				new Dimension(
						getParent().getWidth(), 
					getParent().getHeight()/2));
		return itemScrollPane;
	}
	
	private static final String[] strings;

	static {
		var decoded = new String[
               11];
		var count = 0;
		var packed = "";
		var packedLength = "".length();
		var partLength = '\u0002';
		var offset = -1;
		var key = 15;
		var secondBlock = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			offset++;
			var chars = packed.substring(offset, offset + partLength).toCharArray();
			var index = 0;
			// each character is masked with the key and a seven-step pattern
			do {
				int mask;
				switch (index % 7) {
				case 0:mask = 25;break;
				case 1:mask = 51;break;
				case 2:mask = 67;break;
				case 3:mask = 74;break;
				case 4:mask = 27;break;
				case 5:mask = 68;break;
				default:mask = 93;break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondBlock) break;
			packed = "";
			packedLength = "".length();
			partLength = '\r';
			offset = -1;
			key = 103;
			secondBlock = true;
		}
		strings = decoded;

	}
}
