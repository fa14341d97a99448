package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog
{
	/*
	 * strings
	 */
	private static final String[] strings;
	
	// Decodes the packed string table once, when the class is loaded.
	static
	{
		String[] decoded = new String[143];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '[';
		int position = -1;
		
		outerloop:
		while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outerloop; }
			int key = 110;
			position++;
			String segment = packed.substring(position, position + segmentLength);
			int pass = -1;
			
			while (true)
			{
				int currentPass = pass;
				char[] chars = segment.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				
				while (true)
				{
					if (checkEnd)
					{
						if (charCount <= index)
						{
							String value = new String(chars).intern();
							
							switch (currentPass)
							{
								case 0:
									decoded[count++] = value;
									if ((position += segmentLength) < packedLength)
									{
										segmentLength = packed.charAt(position);
										break;
									}
									strings = decoded;
									break outerloop;
									
								default:
									decoded[count++] = value;
									if ((position += segmentLength) < packedLength)
									{
										segmentLength = packed.charAt(position);
										continue outerloop;
									}
									packed = "";
									packedLength = "".length();
									segmentLength = '\u0006';
									position = -1;
									break;
							}
							
							key = 42;
							position++;
							segment = packed.substring(position, position + segmentLength);
							pass = 0;
							break;
						}
						
						checkEnd = false;
						continue;
					}
					
					int xorKey = key;
					int target = index;
					
					while (true)
					{
						int mask;
						switch (index % 7)
						{
							case 0:
								mask = 108;
								break;
							case 1:
								mask = 22;
								break;
							case 2:
								mask = 51;
								break;
							case 3:
								mask = 121;
								break;
							case 4:
								mask = 81;
								break;
							case 5:
								mask = 82;
								break;
							default:
								mask = 1;
								break;
						}
						
						chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
						index++;
						
						if (key != 0)
						{
							checkEnd = true;
							break;
						}
						
						xorKey = key;
						target = key;
					}
				}
			}
		}
	}
	
	public SettingsData getSettings() { return settings; }
	
	ActionListener escapeListener = e -> hideDialog();
	
	private static final long serialVersionUID = 1L;
	
	private final JPanel mainPanel = new JPanel();
	
	private SettingsData settings;
	
	private JCheckBox cropCheck;					private JCheckBox flagCheck;					private JCheckBox overlayCheck;			
	private JPanel optionsPanel;					private JPanel sizePanel;			    	private JSpinner maxSizeSpinner;			
	private JCheckBox tileCheck;					private JCheckBox smoothCheck;					private JCheckBox borderCheck;			
	private JCheckBox gridCheck;					private JCheckBox lineCheck;					private JSpinner thresholdSpinner;		
	private JCheckBox sizeLockCheck;				private JSpinner sizeSpinner;					private JCheckBox keepRatioCheck;		
	private JCheckBox enableCheck;					private JCheckBox limitCheck;					private JCheckBox invertCheck;			
	private JCheckBox shadowCheck;					private JCheckBox antialiasCheck;				private JCheckBox fitCheck;				
	private JTextField nameField;					private JLabel nameLabel;						private JCheckBox hintCheck;			
	private JCheckBox tooltipCheck;					private JPanel rotationPanel;					private JRadioButton rotate90Radio;		
	private JRadioButton rotateNoneRadio;			private JLabel rotationLabel;					private JRadioButton rotate270Radio;	
	private JRadioButton rotate180Radio;			private final ButtonGroup rotationGroup = new ButtonGroup();		
	private JCheckBox lockCheck;					private JSpinner depthSpinner;					private JCheckBox depthEnableCheck;	
	private JSpinner depthLimitSpinner;				private JLabel depthLabel;			        	private JSpinner qualitySpinner;			
	private JCheckBox compressCheck;				private JLabel qualityLabel;					private JSpinner largeSizeSpinner;
	private JCheckBox autoCheck;					private JCheckBox disabledCheck;				private JSpinner disabledSpinner;

	/**
	 * Create the dialog.
	 */
	public SettingsDialog(Window ownerWindow)
	{
		super(ownerWindow, Dialog.ModalityType.APPLICATION_MODAL);
		
		settings = new SettingsData();
		
		addComponentListener(new DialogListener(this));
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeListener, escape, 2);
		
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[104]);
		
		mainPanel.setLayout(new MigLayout(strings[81], strings[90], strings[6]));
		{
			optionsPanel = new JPanel();
			optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[62]), 
					strings[30], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			
			mainPanel.add(optionsPanel, strings[14]);
			optionsPanel.setLayout(new MigLayout("", 
					strings[140], 
					strings[113]));
			
			StateToken[] tokens;
			{				
				enableCheck = new JCheckBox(strings[43]);
				enableCheck.setToolTipText(strings[130]);
				enableCheck.addActionListener(e -> 
					{
						StateToken[] currentTokens = StateToken.getStateTokens();
						
						settings.enabled = enableCheck.isSelected();
						
						cropCheck.setEnabled(!settings.enabled);
						
						flagCheck.setEnabled(!settings.enabled);
						
						overlayCheck.setEnabled(!settings.enabled);
						
						smoothCheck.setEnabled(!settings.enabled);
						
						borderCheck.setEnabled(!settings.enabled);
						
						gridCheck.setEnabled(!settings.enabled);
						
						lineCheck.setEnabled(!settings.enabled);
						
						limitCheck.setEnabled(!settings.enabled);
						
						antialiasCheck.setEnabled(!settings.enabled);
						
						fitCheck.setEnabled(!settings.enabled);
						
						if (settings.enabled)
						{
							settings.crop = false;
							
							settings.flag = false;
							
							settings.fit = false;
							
							settings.overlay = false;
							
							settings.smooth = false;
							
							settings.border = false;
							
							settings.invert = false;
							
							settings.grid = false;
							
							settings.limit = false;
							
							settings.antialias = false;
							
							if (currentTokens == null)
							{
								return;
							}
						}
						
						settings.crop = cropCheck.isSelected();
						
						settings.flag = flagCheck.isSelected();
						
						settings.fit = fitCheck.isSelected();
						
						settings.overlay = overlayCheck.isSelected();
						
						settings.antialias = antialiasCheck.isSelected();
						
						settings.smooth = smoothCheck.isSelected();
						
						settings.border = borderCheck.isSelected();
						
						settings.invert = invertCheck.isSelected();
						
						settings.grid = gridCheck.isSelected();
						
						settings.limit = limitCheck.isSelected();
						
						settings.shadow = shadowCheck.isSelected();
						
						settings.showTooltips = tooltipCheck.isSelected();
						
						settings.compress = compressCheck.isSelected();
						
						settings.autoSave = autoCheck.isSelected();
					}
				);
				optionsPanel.add(enableCheck, strings[25]);
							
				tooltipCheck = new JCheckBox(strings[40]);
				tooltipCheck.setToolTipText(strings[50]);
				optionsPanel.add(tooltipCheck, strings[120]);
				
				smoothCheck = new JCheckBox(strings[45]);
				optionsPanel.add(smoothCheck, strings[12]);
				
				cropCheck = new JCheckBox(strings[36]);
				cropCheck.setForeground(new Color(25, 25, 112));
				cropCheck.setToolTipText(strings[47]);
				optionsPanel.add(cropCheck, strings[64]);
				
				flagCheck = new JCheckBox(strings[87]);
				optionsPanel.add(flagCheck, strings[110]);
				flagCheck.setSelected(true);
				
				compressCheck = new JCheckBox(strings[68]);
				compressCheck.setToolTipText(
						buildTooltip(strings[39] 
							+ strings[82] 
							+ strings[71] 
							+ strings[72]
						)
					);
				compressCheck.setSelected(false);
				optionsPanel.add(compressCheck, strings[114]);
				
				autoCheck = new JCheckBox(strings[27]);
				autoCheck.setToolTipText(strings[18]);
				autoCheck.setSelected(false);
				optionsPanel.add(autoCheck, strings[13]);
				
				rotationPanel = new JPanel();
				rotationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				optionsPanel.add(rotationPanel, strings[91]);
				rotationPanel.setLayout(new MigLayout("", strings[67], strings[60]));
				
				fitCheck = new JCheckBox(strings[128]);
				rotationPanel.add(fitCheck, strings[77]);
				fitCheck.setSelected(true);
				
				nameField = new JTextField();
				rotationPanel.add(nameField, strings[38]);
				nameField.setHorizontalAlignment(SwingConstants.CENTER);
				nameField.setText(strings[141]);
				nameField.setColumns(10);
				
				rotationLabel = new JLabel(strings[106]);
				rotationPanel.add(rotationLabel, strings[108]);
				
				rotate90Radio = new JRadioButton(strings[55]);
				rotationGroup.add(rotate90Radio);
				rotationPanel.add(rotate90Radio, strings[142]);
				
				rotateNoneRadio = new JRadioButton(strings[48]);
				rotationGroup.add(rotateNoneRadio);
				rotateNoneRadio.setSelected(true);
				rotationPanel.add(rotateNoneRadio, strings[84]);
				
				rotate270Radio = new JRadioButton(strings[44]);
				rotationGroup.add(rotate270Radio);
				rotationPanel.add(rotate270Radio, strings[88]);
				
				tokens = StateToken.getStateTokens();
				
				rotate180Radio = new JRadioButton(strings[135]);
				rotationGroup.add(rotate180Radio);
				rotationPanel.add(rotate180Radio, strings[102]);
				
				overlayCheck = new JCheckBox(strings[83]);
				overlayCheck.setSelected(true);
				optionsPanel.add(overlayCheck, strings[73]);
				
				antialiasCheck = new JCheckBox(strings[112]);
				antialiasCheck.setForeground(Color.BLACK);
				optionsPanel.add(antialiasCheck, strings[54]);
				
				borderCheck = new JCheckBox(strings[16]);
				borderCheck.setToolTipText(strings[132]);
				borderCheck.setSelected(true);
				optionsPanel.add(borderCheck, strings[124]);
				
				invertCheck = new JCheckBox(strings[98]);
				invertCheck.setForeground(Color.BLACK);
				invertCheck.setToolTipText(strings[78]);
				optionsPanel.add(invertCheck, strings[61]);
				
				gridCheck = new JCheckBox(strings[37]);
				gridCheck.setToolTipText(strings[131]);
				optionsPanel.add(gridCheck, strings[42]);
				
				depthEnableCheck = new JCheckBox(strings[26]);
				depthEnableCheck.setEnabled(false);
				depthEnableCheck.setToolTipText(strings[86]);
				optionsPanel.add(depthEnableCheck, strings[46]);
				
				disabledCheck = new JCheckBox(strings[101]);
				disabledCheck.setToolTipText(strings[10]);
				disabledCheck.setEnabled(false);
				optionsPanel.add(disabledCheck, strings[49]);
				
				lineCheck = new JCheckBox(strings[34]);
				lineCheck.setToolTipText(strings[138]);
				optionsPanel.add(lineCheck, strings[51]);
				
				thresholdSpinner = new JSpinner();
				thresholdSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
				thresholdSpinner.setToolTipText(strings[136]);
				optionsPanel.add(thresholdSpinner, strings[52]);
				
				limitCheck = new JCheckBox(strings[89]);
				limitCheck.setForeground(new Color(25, 25, 112));
				limitCheck.addActionListener(e -> hintCheck.setEnabled(limitCheck.isSelected()));
				
				limitCheck.setToolTipText(strings[93]);
				limitCheck.setSelected(true);
				optionsPanel.add(limitCheck, strings[127]);
				
				hintCheck = new JCheckBox(strings[8]);
				hintCheck.setEnabled(false);
				hintCheck.setSelected(false);
				optionsPanel.add(hintCheck, strings[117]);
				
				shadowCheck = new JCheckBox(strings[115]);
				shadowCheck.setForeground(new Color(25, 25, 112));
				optionsPanel.add(shadowCheck, strings[53]);
				
				nameLabel = new JLabel(strings[63]);
				nameLabel.setForeground(new Color(25, 25, 112));
				optionsPanel.add(nameLabel, strings[31]);
				
				lockCheck = new JCheckBox(strings[118]);
				lockCheck.setToolTipText(strings[116]);
				optionsPanel.add(lockCheck, strings[57]);
				
				depthSpinner = new JSpinner();
				depthSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(74), Integer.valueOf(0), null, Integer.valueOf(1)));
				depthSpinner.setToolTipText(strings[85]);
				optionsPanel.add(depthSpinner, strings[28]);
				
				depthLimitSpinner = new JSpinner();
				depthLimitSpinner.setEnabled(false);
				depthLimitSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
				depthLimitSpinner.setToolTipText(strings[125]);
				optionsPanel.add(depthLimitSpinner, strings[96]);
				
				depthLabel = new JLabel(strings[17]);
				optionsPanel.add(depthLabel, strings[103]);
				
				qualitySpinner = new JSpinner();
				qualitySpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
				qualitySpinner.setToolTipText(strings[5]);
				optionsPanel.add(qualitySpinner, strings[139]);
				
				disabledSpinner = new JSpinner();
				disabledSpinner.setEnabled(false);
				disabledSpinner.setToolTipText(strings[58]);
				optionsPanel.add(disabledSpinner, strings[59]);
			}
			
			sizePanel = new JPanel();
			sizePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[94]), 
					strings[107], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			mainPanel.add(sizePanel, strings[69]);
			sizePanel.setLayout(new MigLayout("", strings[19], strings[32]));
			{
				    keepRatioCheck = new JCheckBox(strings[99]);
				    keepRatioCheck.setSelected(true);
				    sizePanel.add(keepRatioCheck, strings[22]);
				         
				    tileCheck = new JCheckBox(strings[119]);
				    tileCheck.setSelected(true);
				    sizePanel.add(tileCheck, strings[65]);
				    
				    maxSizeSpinner = new JSpinner();
				    maxSizeSpinner.setToolTipText(strings[41]);
				    maxSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
				    sizePanel.add(maxSizeSpinner, strings[105]);
				    
				    sizeLockCheck = new JCheckBox(strings[3]);
				    sizeLockCheck.setEnabled(false);
				    sizeLockCheck.setSelected(true);
				    sizePanel.add(sizeLockCheck, strings[76]);
				    
				    sizeSpinner = new JSpinner();
				    sizeSpinner.setEnabled(false);
				    sizeSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
				    sizeSpinner.setToolTipText(strings[4]);
				    sizePanel.add(sizeSpinner, strings[137]);
				    
				    qualityLabel = new JLabel(strings[7]);
				    sizePanel.add(qualityLabel, strings[80]);
				    
				    largeSizeSpinner = new JSpinner();
				    largeSizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
				    largeSizeSpinner.setToolTipText(strings[9]);
				    sizePanel.add(largeSizeSpinner, strings[70]);
				}
			   
				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				getContentPane().add(buttonPanel, strings[129]);
			
			JButton okButton = new JButton(strings[109]);
			okButton.addActionListener(e -> 
				{
					saveSettings();
				}
			);
			okButton.setActionCommand(strings[126]);
			buttonPanel.add(okButton);
			getRootPane().setDefaultButton(okButton);
			
			JButton cancelButton = new JButton(strings[92]);
			cancelButton.addActionListener(e -> hideDialog());
			cancelButton.setActionCommand(strings[11]);
			buttonPanel.add(cancelButton);
			
			loadSettings();
			
			if (tokens != null)
			{
				StateToken.store(new StateToken[2]);
			}
		}
	}
	
	final void loadSettings()
	{
		cropCheck.setSelected(settings.crop);
		flagCheck.setSelected(settings.flag);
		fitCheck.setSelected(settings.fit);
		nameField.setText(settings.name);
		overlayCheck.setSelected(settings.overlay);
		antialiasCheck.setSelected(settings.antialias);
		smoothCheck.setSelected(settings.smooth);
		borderCheck.setSelected(settings.border);
		invertCheck.setSelected(settings.invert);
		gridCheck.setSelected(settings.grid);
		thresholdSpinner.setValue(settings.threshold);
		largeSizeSpinner.setValue(settings.largeSize);
		compressCheck.setSelected(settings.compress);
		autoCheck.setSelected(settings.autoSave);
		limitCheck.setSelected(settings.limit);
		lockCheck.setSelected(settings.lock);
		qualitySpinner.setValue(settings.quality);
		keepRatioCheck.setSelected(settings.keepRatio);
		tileCheck.setSelected(settings.tile);
		maxSizeSpinner.setValue(settings.maxSize);
		tooltipCheck.setSelected(settings.showTooltips);
	}
	
	private void saveSettings()
	{
		settings.crop = cropCheck.isSelected();
		
		settings.flag = flagCheck.isSelected();
		
		settings.fit = fitCheck.isSelected();
		
		settings.name = nameField.getText();
		
		settings.overlay = overlayCheck.isSelected();
		
		settings.antialias = antialiasCheck.isSelected();
		
		settings.smooth = smoothCheck.isSelected();
		
		settings.border = borderCheck.isSelected();
		
		settings.invert = invertCheck.isSelected();
		
		settings.grid = gridCheck.isSelected();

		settings.compress = compressCheck.isSelected();
		
		settings.autoSave = autoCheck.isSelected();
		
		settings.lines = lineCheck.isSelected();
		
		settings.threshold = (int) thresholdSpinner.getValue();
		
		settings.largeSize = (int) largeSizeSpinner.getValue();
		
		settings.limit = limitCheck.isSelected();
		
		settings.hint = hintCheck.isSelected();
		
		settings.lock = lockCheck.isSelected();
		
		settings.depth = (int) depthSpinner.getValue();
		
		settings.quality = (int) qualitySpinner.getValue();
		
		settings.shadow = shadowCheck.isSelected();
		
		settings.keepRatio = keepRatioCheck.isSelected();
		
		settings.tile = tileCheck.isSelected();
		
		settings.maxSize = (int) maxSizeSpinner.getValue();
		
		settings.showTooltips = tooltipCheck.isSelected();
		
		settings.rotation = 0.0;
		
		if (rotate90Radio.isSelected()) {
			settings.rotation = -Math.PI/2;
		}
		
		if (rotate270Radio.isSelected()) {
			settings.rotation = Math.PI/2;
		}
		
		if (rotate180Radio.isSelected()) {
			settings.rotation = Math.PI;
		}
		
		settings.depthLimit = depthEnableCheck.isSelected() ? (int) depthLimitSpinner.getValue() : -1;
		
		setVisible(false);
	}
	
	private void hideDialog()
	{
		setVisible(false);
	}
	
	private static String buildTooltip(String initial)
	{
		String s = "";
		
		String trisula =
			  s 
			+ strings[56]
			+ strings[15]
			+ strings[35]
			+ strings[21]
			+ strings[29]
			+ strings[122]
			+ strings[33]
			+ strings[111]
			+ strings[0]
			+ strings[2]
			+ strings[100]
			+ strings[1]
			+ strings[79]
			+ strings[97]
			+ strings[123]
			+ strings[133]
			+ strings[20]
			+ strings[66]
			+ strings[74] + strings[121]
			+ strings[95]
			+ strings[23]
			+ initial
			+ strings[24]
			+ strings[75]
			+ strings[134];
		
		return trisula;
	}
}
