/*
 * Builds Swing buttons bound to a ColorSelectionModel: the background shows the selected color and
 * the text color switches between black and white by brightness. A click opens a modal
 * JColorChooser through showColorDialog, which writes any chosen color back into the model. A
 * ColorModelBinder subscribes updateForeground to model changes only while the button sits in a
 * component hierarchy. The static string table supplies the warning and dialog title text.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

public class ColorButtonFactory {

	/**
	 * Compared against HSB brightness, which lies in the range 0 to 1.
	 */
	private static final float BRIGHTNESS_THRESHOLD = 0.5f;
	private static final String[] messages;

	// decodes the string table
	static {
		// Two slots, one for each index read later: messages[0] and messages[1].
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = ';';
		int offset = -1;
		outer:
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); messages = decoded; break; }
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int key = 31;
			boolean checkEnd = charCount > 1;
			while (true) {
				if (checkEnd) {
					if (charCount <= index) {
						decoded[count++] = new String(chars).intern();
						if ((offset += chunkLength) < dataLength) {
							chunkLength = data.charAt(offset);
							break;
						}
						messages = decoded;
						break outer;
					}
					checkEnd = false;
					continue;
				}
				int position = index;
				while (true) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 103;
							break;
						case 1:
							mask = 11;
							break;
						case 2:
							mask = 22;
							break;
						case 3:
							mask = 23;
							break;
						case 4:
							mask = 56;
							break;
						case 5:
							mask = 31;
							break;
						default:
							mask = 11;
							break;
					}
					chars[position] = (char) (chars[position] ^ (key ^ mask));
					index++;
					if (key != 0) {
						break;
					}
					position = key;
				}
				checkEnd = true;
			}
		}
	}

	private ColorButtonFactory() {}


	public static void updateForeground(JButton button, ColorSelectionModel model) {
		String configKey = ColorPicker.getKey();

		Color color = model.getSelectedColor();
		button.setBackground(color);
		// HSB brightness is max(r, g, b) / 255, so for (0, 0, 100) it is about 0.39, not above the
		// threshold, and the text goes white.
		float[] hsv = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		float brightness = hsv[2];
		if (brightness > BRIGHTNESS_THRESHOLD) {
			button.setForeground(Color.black);
			if (configKey == null) {
				return;
			}
		}
		button.setForeground(Color.white);
	}


	public static void showColorDialog(JRootPane owner, ColorSelectionModel model, Color init)
	{
		if (model == null) {
			Log.warn(messages[0]);
			return;
		}

		CollectionUtil.refresh();

		// showDialog blocks until the dialog closes and returns null on cancel, so cancelling
		// leaves the model unchanged.
		Color color = JColorChooser.showDialog(owner, Messages.get(messages[1]), init);

		if (color != null) {
			model.setSelectedColor(color);
		}
	}

	public static JButton createColorButton(@Nullable JButton button,
					@NotNull ColorSelectionModel model,
					@Nullable JRootPane owner, @Nullable Color init)
	{
		JButton b = button == null ? new JButton() : button;
		// The dialog's starting color is fixed once, here, from init or else the model's color at
		// creation, so later dialogs do not follow model changes.
		Color color =  init == null ? model.getSelectedColor() : init;

		AtomicBoolean running = new AtomicBoolean(false);
		b.addActionListener(e -> {
			// compareAndExchange returns the previous value, so a click that arrives while a
			// dialog is already open sees true and is ignored.
			if (running.compareAndExchange(false, true)) return;
			b.setEnabled(false);
			JRootPane parent = owner;
			// Without an explicit owner this falls back to the application frame's root pane, and
			// if that is unavailable the dialog gets a null parent.
			if (parent == null &&
							AppContext3.getInstance() != null && AppContext3.getInstance().getFrame() != null) {
				parent = AppContext3.getInstance().getFrame().getRootPane();
			}
			ColorButtonFactory.showColorDialog(parent, model, color);
			b.setEnabled(true);
			running.set(false);
		});

		ChangeListener listener = e -> updateForeground(b, model);
		b.addAncestorListener(new ColorModelBinder(model, listener));
		// Paints the colors now, because no model change has fired yet.
		updateForeground(b, model);

		return b;
	}

}  // class ColorButtonFactory
