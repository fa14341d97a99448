/*
 * Builds a panel that pairs a label and a JSlider with one value control: a JSpinner for an
 * integer range or a JComboBox for a list of options, whose selected index is the slider position.
 * Change listeners keep the slider and the control in step, and the sliderUpdating flag stops each
 * update from echoing back. The cached value changes only when the slider lands on a different
 * position, and only then are registered ActionListeners told. Each constructor calls initSlider
 * first, which creates the slider and label that the later steps use.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class LabeledSlider extends JPanel {
	private static final long serialVersionUID = 1L;
	private JSlider slider;
	private JSpinner spinner;
	private JLabel label;
	/**
	 * True while one control pushes its value into another, so the receiving listener does not
	 * write it back.
	 */
	private boolean sliderUpdating;
	/**
	 * True only during setValue, so programmatic changes notify no listeners.
	 */
	private boolean settingValue;
	private int value;
	private JComboBox<String> comboBox;
	/**
	 * Whichever of spinner or comboBox this instance built, so setEnabled can reach it without
	 * checking which.
	 */
	private JComponent valueControl;
	private final List<ActionListener> listeners = new ArrayList<>();
	private static final String[] strings;
	
	// decodes the string table from two encoded blocks of length-prefixed chunks
	static {
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int chunkLength = 4;
		int position = -1;
		int key = 53;
		boolean lastBlock = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 97;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 48;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			length = "".length();
			chunkLength = 8;
			position = -1;
			key = 7;
			lastBlock = true;
		}
		strings = decoded;
	}
	
	//slider with arbitrary steps
	public LabeledSlider(String label, String[] options, int index) {
		// The slider runs 0 to options.length-1, so each position is an option index; three
		// options give the range 0–2.
		initSlider(label, 0, options.length-1, index);
		comboBox = new JComboBox<>(options);
		comboBox.setSelectedIndex(index);
		comboBox.addActionListener((event)->{
			int i = comboBox.getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected, and that case is skipped.
			// Setting sliderUpdating first keeps the slider listener from resetting the combo box,
			// but it still updates value and fires listeners.
			if (i < options.length && i >= 0 && !sliderUpdating) {
				sliderUpdating = true;
				slider.setValue(i);
				sliderUpdating = false;
			}
		});
		// The longest option (the first one on ties) sizes the combo box so that every option fits
		// whatever is selected.
		String maxLengthString = "";
		for (String option : options) {
			if (option.length() > maxLengthString.length()) {
				maxLengthString = option;
			}
		}
		comboBox.setPrototypeDisplayValue(maxLengthString+strings[7]);
		spinner = null;
		add(comboBox, strings[6]);
		valueControl = comboBox;
	}
	
	public LabeledSlider(String label, int min, int max, int value) {
		initSlider(label, min, max, value);
		// this.value is already clamped by initSlider (min 0, max 10, value 15 gives 10), which
		// SpinnerNumberModel needs because it rejects an initial value outside its bounds.
		SpinnerNumberModel model = new SpinnerNumberModel(this.value, min, max, 1);
		spinner = new JSpinner(model);
		spinner.addChangeListener((event->{
			int sV = (Integer) spinner.getValue();
			if (sV <= max && sV >= min && !settingValue) {
				sliderUpdating = true;
				slider.setValue(sV);
				sliderUpdating = false;
			}
		}));
		spinner.setAlignmentY(0.5f);
		comboBox = null;
		add(spinner, strings[5]);
		valueControl = spinner;
	}
	
	
	private void initSlider(String label, int min, int max, int value) {
		if (value > max) {
			value = max;
		}
		if (value < min) {
			value = min;
		}
		this.value = value;
		LabeledSlider ph = this;
		slider = new JSlider(min, max, value);
		slider.addChangeListener((event)->{
			int i = slider.getValue();
			if (!sliderUpdating) {
				sliderUpdating = true;
				if (spinner != null) {
					spinner.setValue(i);
				}
				if (comboBox!= null) {
					comboBox.setSelectedIndex(i);
				}
				sliderUpdating = false;
			}
			if (!settingValue && i != this.value) {
				this.value = i;
				if (this.listeners.size() > 0) {
					// The new value travels in the event's modifiers field, so a listener can read
					// it there or call getValue.
					ActionEvent se = new ActionEvent(ph, 0, strings[1], i);
					for (ActionListener al : this.listeners) {
						al.actionPerformed(se);
					}
				}
			}
		});
		this.label = new JLabel(label);
		setLayout(new LayoutBuilder(strings[4], strings[3], strings[0]).build());
		add(this.label);
		add(slider, strings[2]);
	}
	
	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		valueControl.setEnabled(state);
		slider.setEnabled(state);
		label.setEnabled(state);
	}
	
	public Integer getMaximum() {
		return slider.getMaximum();
	}

	public Integer getMinimum() {
		return slider.getMinimum();
	}

	public Integer getValue() {
		return value;
	}
	
	public void setValue(int value) {
		// The value is stored without clamping, and settingValue stays set until the slider has
		// moved, so none of these writes notifies listeners.
		this.value = value;
		settingValue = true;
		if (spinner!=null) {
			spinner.setValue(value);
		}
		if (comboBox != null) {
			comboBox.setSelectedIndex(value);
		}
		slider.setValue(value);
		settingValue = false;
	}
	
	/**
	 * Unlike setValue, this goes through the slider listener, so the cached value updates and
	 * listeners fire if the position changes.
	 */
	public void setSliderValue(int sliderValue) {
		slider.setValue(sliderValue);
		
	}
	
	/**
	 * Only the slider's range changes; the spinner model and combo box options keep their own
	 * bounds.
	 */
	public void setMaximum(int maximum) {
		slider.setMaximum(maximum);
	}
	
	public void setMinimum(int minimum) {
		slider.setMinimum(minimum);
	}
	
	public void addActionListener(ActionListener listener) {
		// Duplicates are ignored, so each listener runs once per change.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	public void removeActionListener(ActionListener listener) {
		this.listeners.remove(listener);
	}
}
