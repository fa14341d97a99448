package unnamed;

import annotations.NotNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class PlayerFrame extends JFrame {
	final PlaybackClock scheduler;
	private final Map<String, String> strings;
	private final Map<String, String> icons;

	private final JPanel contentPanel = new JPanel();
	private final JPanel toolbarPanel = new JPanel();
	JButton firstToolButton = null;
	JButton secondToolButton = null;
	private JButton thirdToolButton = null;
	JButton fourthToolButton = null;
	JButton fifthToolButton = null;
	private JButton sixthToolButton = null;
	final String caption;
	final String hint;
	private JLabel resultLabel;
	private LabeledSlider unitSpinner;
	private LabeledSlider valueSpinner;
	private static final String[] texts;

	// Decodes the string table
	static {
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 51;
		boolean lastTable = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 12;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 112;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastTable) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\r';
			position = -1;
			key = 1;
			lastTable = true;
		}
		texts = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new FrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public PlayerFrame(@NotNull final PlaybackClock scheduler, String title, Map<String, String> strings, Map<String, String> icons) {
		caption = texts[13];
		hint = texts[21];
		this.scheduler = scheduler;
		this.strings = strings;
		this.icons = icons;
		setAlwaysOnTop(true);
		setTitle(title);
		setupWindowListener();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", texts[7], texts[15]));
		{
			JPanel actionToolbarPanel = new JPanel();
			contentPanel.add(actionToolbarPanel, texts[34]);
			actionToolbarPanel.setLayout(new MigLayout("", texts[32], texts[17]));
			JToolBar schedulerToolBar = createToolBar();
			toolbarPanel.add(schedulerToolBar);
			contentPanel.add(toolbarPanel, texts[22]);
		}
		{
			final Unit2[] units = Unit2.values();
			final String[] elements = new String[units.length];
			for (int i = 0; i < units.length; i++) {
				elements[i] = units[i].name();
			}			
			{
				valueSpinner = new LabeledSlider(texts[24], 1, 60, 1);
				valueSpinner.addActionListener(e -> {
					final int value = valueSpinner.getValue();
					scheduler.setRate(value);
					double spValue = 0d;
					if (unitSpinner.getValue() == 0) {
						spValue = value / 1000.0;
					} else {
						spValue = value;
					}
					final String sp2 = getUnitText();
					final String text = texts[39] + spValue + " " + sp2 + texts[40];
					resultLabel.setText(text);
				});
				contentPanel.add(valueSpinner, texts[48]);
			}
			{
				unitSpinner = new LabeledSlider(texts[42], elements, Unit2.SECONDS.ordinal());
				scheduler.setUnit(Unit2.SECONDS);
				unitSpinner.addActionListener(e -> {
					final Unit2 spinnerUnit = units[unitSpinner.getValue()];
					valueSpinner.setSliderValue(1);
					if (spinnerUnit == Unit2.MILLISECONDS) {
						valueSpinner.setMaximum(1000);
					}
					if ((spinnerUnit == Unit2.SECONDS) || (spinnerUnit == Unit2.MINUTES)) {
						valueSpinner.setMaximum(60);
					}
					if (spinnerUnit == Unit2.HOURS) {
						valueSpinner.setMaximum(24);
					}
					if (spinnerUnit == Unit2.DAY) {
						valueSpinner.setMaximum(31);
					}
					scheduler.setUnit(spinnerUnit);
					double spValue = 0d;
					if (unitSpinner.getValue() == 0) {
						spValue = valueSpinner.getValue() / 1000.0;
					} else {
						spValue = valueSpinner.getValue();
					}
					final String sp2 = getUnitText();
					final String text = texts[39] + spValue + " " + sp2 + texts[16];
					resultLabel.setText(text);
				});
				contentPanel.add(unitSpinner, texts[36]);
			}
			{
				resultLabel = new JLabel(texts[9]);
				contentPanel.add(resultLabel, texts[30]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, texts[3]);
			{
				JButton okButton = new JButton(texts[38]);
				okButton.setActionCommand(texts[46]);
				okButton.addActionListener(e -> {
					setVisible(false);
				});
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(texts[5]);
				cancelButton.setActionCommand(texts[47]);
				cancelButton.addActionListener(e -> {
					setVisible(false);
				});
				buttonPane.add(cancelButton);
			}
		}

	}

	protected void setupWindowListener() {
		addWindowListener(new WindowCloseListener5(this));
	}

	private JToolBar createToolBar() {
		JToolBar schedulerToolBar = new JToolBar();
		schedulerToolBar.setFloatable(false);
		String text = "";
		String icon = "";
		String sp1 = "";
		int size = 32;
		{
			text = strings.get(texts[11]);
			icon = icons.get(texts[14]);
			sp1 = text;
			final Messages hint = new Messages(texts[33]);
			firstToolButton = ButtonFactory.createButton(null, text, text, text, sp1, icon, null, new ToolbarFirstAction(this, ""), hint, size);
			firstToolButton.setSelected(false);
			schedulerToolBar.add(firstToolButton);
		}
		{
			text = strings.get(texts[19]);
			icon = icons.get(texts[18]);
			sp1 = text;
			final Messages hint1 = new Messages(texts[4]);
			secondToolButton = ButtonFactory.createButton(null, text, text, text, sp1, icon, null, new ToolbarSecondAction(this, ""), hint1, size);
			secondToolButton.setSelected(false);
			schedulerToolBar.add(secondToolButton);
		}
		{
			text = strings.get(texts[28]);
			icon = icons.get(texts[10]);
			sp1 = text;
			final Messages hint = new Messages(texts[2]);
			thirdToolButton = ButtonFactory.createButton(null, text, text, text, sp1, icon, null, new ToolbarThirdAction(this, ""), hint, size);
			thirdToolButton.setSelected(false);
			schedulerToolBar.add(thirdToolButton);
		}
		{
			text = strings.get(texts[44]);
			icon = icons.get(texts[6]);
			sp1 = text;
			final Messages hint = new Messages(texts[0]);
			fourthToolButton = ButtonFactory.createButton(null, text, text, text, sp1, icon, null, new ToolbarFourthAction(this, ""), hint, size);
			fourthToolButton.setSelected(false);
			schedulerToolBar.add(fourthToolButton);
		}
		{
			text = strings.get(texts[23]);
			icon = icons.get(texts[20]);
			sp1 = text;
			final Messages hint = new Messages(texts[35]);
			fifthToolButton = ButtonFactory.createButton(null, text, text, text, sp1, icon, null, new ToolbarFifthAction(this, ""),hint, size);
			fifthToolButton.setSelected(true);
			schedulerToolBar.add(fifthToolButton);
		}
		{
			text = strings.get(texts[29]);
			icon = icons.get(texts[49]);
			sp1 = text;
			final Messages hint = new Messages(texts[1]);
			sixthToolButton = ButtonFactory.createButton(null, text, text, text, sp1, icon, null, new ToolbarSixthAction(this, ""), hint, size);
			sixthToolButton.setSelected(false);
			schedulerToolBar.add(sixthToolButton);
		}

		return schedulerToolBar;
	}
	
	// Unit label for the selected unit, singular when the value is 1
	public String getUnitText() {
		String spUnit = "";
		if (unitSpinner.getValue() == 0) {
			spUnit = (valueSpinner.getValue() == 1) ? texts[31] : texts[26];
		}
		if (unitSpinner.getValue() == 1) {
			spUnit = (valueSpinner.getValue() == 1) ? texts[45] : texts[37];
		}
		if (unitSpinner.getValue() == 2) {
			spUnit = (valueSpinner.getValue() == 1) ? texts[43] : texts[27];
		}
		if (unitSpinner.getValue() == 3) {
			spUnit = (valueSpinner.getValue() == 1) ? texts[41] : texts[25];
		}
		if (unitSpinner.getValue() == 4) {
			spUnit = (valueSpinner.getValue() == 1) ? texts[8] : texts[12];
		}
		return spUnit;
	}

}
