package unnamed;

import geometry.Matrix42;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValueEditor {
	public JLabel xLabel = null;
	public JTextField xField = null;
	public JTextField yField = null;
	public JTextField zField = null;
	public JLabel xDeltaLabel = null;
	public JLabel yDeltaLabel = null;
	public JLabel zDeltaLabel = null;
	public Matrix42 current = new Matrix42();
	public Matrix42 original = new Matrix42();
	public String prefix = "";
	public boolean showDelta = false;
	private ValueEditor parent = null;

	public ValueEditor() {
		current.setIdentity();
	}

	public void setParent(ValueEditor editor) {
		parent = editor;
	}

	public ValueEditor getParent() {
		return parent;
	}

	public void addListeners() {
		Borders.addChangeListener(xField, e -> {
			float x = Float.parseFloat(xField.getText());
			current.m03 = x - original.m03;
			if (showDelta) {
				xDeltaLabel.setText(prefix + labels[4]
						+ (current.m03 >= 0 ? labels[3] : "")
						+ PanelUtils.truncate(current.m03) + "");
			}
			if (parent != null) {
				float px = Float.parseFloat(parent.xField.getText());
				getParent().xDeltaLabel.setText(parent.prefix + labels[2]
						+ (px - x >= 0 ? labels[3] : "")
						+ PanelUtils.truncate(px - x) + "");
			}
		});
		Borders.addChangeListener(yField, e -> {
			float y = Float.parseFloat(yField.getText());
			current.m13 = y - original.m13;
			if (showDelta) {
				yDeltaLabel.setText(prefix + labels[7]
						+ (current.m13 >= 0 ? labels[3] : "")
						+ PanelUtils.truncate(current.m13) + "");
			}
			if (parent != null) {
				float py = Float.parseFloat(parent.yField.getText());
				parent.yDeltaLabel.setText(parent.prefix + labels[0]
						+ (py - y >= 0 ? labels[3] : "")
						+ PanelUtils.truncate(py - y) + "");
			}
		});
		Borders.addChangeListener(zField, e -> {
			float z = Float.parseFloat(zField.getText());
			current.m23 = z - original.m23;
			if (showDelta) {
				zDeltaLabel.setText(prefix + labels[1]
						+ (current.m23 >= 0 ? labels[5] : "")
						+ PanelUtils.truncate(current.m23) + "");
			}
			if (parent != null) {
				float pz = Float.parseFloat(parent.zField.getText());
				parent.zDeltaLabel.setText(parent.prefix + labels[6]
						+ (pz - z >= 0 ? labels[3] : "")
						+ PanelUtils.truncate(pz - z) + "");
			}
		});
	}

	public void setFieldsEnabled(boolean enabled) {
		xLabel.setEnabled(enabled);
		xField.setEnabled(enabled);
		yField.setEnabled(enabled);
		zField.setEnabled(enabled);
		if (xDeltaLabel != null) {
			xDeltaLabel.setEnabled(enabled);
		}
		if (yDeltaLabel != null) {
			yDeltaLabel.setEnabled(enabled);
		}
		if (zDeltaLabel != null) {
			zDeltaLabel.setEnabled(enabled);
		}
	}

	public void setFieldsVisible(boolean visible) {
		xLabel.setVisible(visible);
		xField.setVisible(visible);
		yField.setVisible(visible);
		zField.setVisible(visible);
		if (xDeltaLabel != null) {
			xDeltaLabel.setVisible(visible);
		}
		if (yDeltaLabel != null) {
			yDeltaLabel.setVisible(visible);
		}
		if (zDeltaLabel != null) {
			zDeltaLabel.setVisible(visible);
		}
	}

	public void setValues(Matrix42 nxt, String nextLabel) {
		xField.setText(nxt != null ? (nxt.m03 + "") : "");
		yField.setText(nxt != null ? (nxt.m13 + "") : "");
		zField.setText(nxt != null ? (nxt.m23 + "") : "");
		original = nxt;
	}

	private static final String[] labels;

	// Decodes the packed label strings.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0003';
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 74;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 6;
						break;
				}
				chars[index] = (char) (chars[index] ^ (1 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0003';
			pos = -1;
			lastPart = true;
		}
		labels = decoded;
	}
}
