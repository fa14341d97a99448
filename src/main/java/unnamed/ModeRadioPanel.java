package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class ModeRadioPanel extends ToolBarRow implements ActionListener {

    private static final long serialVersionUID = 1L;
    private static final String ARROW_OFF_COMMAND;
    protected boolean readOnly = false;
    @Nullable private ButtonGroup buttonGroup = null;
    private JRadioButton defaultButton;
    /**
     * Liste aller Buttons.
     */
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<JRadioButton>();
    /**
     * Liste der Befehle in den Buttons.
     */
    @Deprecated
    private List<String> commands = new ArrayList<String>();
    /**
     * Liste der ganzzahligen Bedingungswerte aller Buttons.
     */
    @Deprecated
    private List<Integer> thresholds = new ArrayList<Integer>();

    @Deprecated
    private List<String> extras = new ArrayList<String>();
    
    /// Aktuell gewählter Befehlsname
    public String selectedCommand = STRINGS[55];
    private static ActionToolBar previewPanel;
    private static List<ButtonFactory> items;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[72];
        int count = 0;
        // Zwei gepackte Blöcke: jeder Eintrag besteht aus einem Längenzeichen und den kodierten Zeichen
        String[] blocks = { "", "" };
        char[] firstLengths = { '\u0014', '\u0006' };
        int[] blockKeys = { 17, 20 };
        int[] mask = { 66, 65, 2, 105, 9, 102, 111 };
        for (int block = 0; block < blocks.length; block++) {
            String packed = blocks[block];
            int length = packed.length();
            char entryLength = firstLengths[block];
            int position = -1;
            while (true) {
                if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
                position++;
                char[] chars = packed.substring(position, position + entryLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (blockKeys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += entryLength;
                if (position >= length) {
                    break;
                }
                entryLength = packed.charAt(position);
            }
        }
        STRINGS = decoded;
        ARROW_OFF_COMMAND = STRINGS[37];
    }

    public boolean isReadOnly() {
		return readOnly;
	}

	public static ActionToolBar getPreviewPanel() {
        return previewPanel;
    }

    public static List<ButtonFactory> getItems() {
        return items;
    }

	private static ModeRadioPanel instance;

	/** The mode bar made last, or null. */
	public static ModeRadioPanel getInstance() {
		return instance;
	}

	/** The command of the default mode. */
	public static String getDefault() {
		return STRINGS[55];
	}

	/** Shows {@code command}'s button as the selected one. */
	public void reset(String command) {
		for (JRadioButton button : buttons) {
			button.setSelected(command.equals(button.getActionCommand()));
		}
	}

	/** Makes {@code command} the mode. */
	public void apply(String command) {
		setSelectedCommand(command);
	}

	ModeRadioPanel(AppContext3 mainFrame, int iconSize) {
    	super(mainFrame,iconSize);
    	instance = this;
        readOnly = getMainFrame().isReadOnlyMode();
        initialize();
        setLayout(new ButtonRowLayout(0));
    }
    
    @Override
	public final boolean initialize() {
    	if (readOnly) {
            buttonGroup = new ButtonGroup();
        }
        getMainFrame().dispatch(ActionKind.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
        	if (isReadOnly()) {
                Log.logger.info(STRINGS[30]);
                createButtons();
                return true;
            }
            loadButtons();
        }
        catch (Exception e) {
            Log.logger.error(STRINGS[51]);
            Log.logger.error(e.getLocalizedMessage());
        }
        return true;
    }
    
    /**
     * Erzeugt die Buttons nach den Einträgen der Konfiguration.
     */
    @Deprecated
    private void loadButtons() {
        List<String> raw = (List<String>)Configuration.getInstance().getValue(STRINGS[58]);
        for (String line: raw) {
            String[] segments = line.split("");
            if (segments != null && (segments.length >= 4)) {
                String command = segments[0].trim();
                String display_name = segments[1].trim();
                String helpfootprint = segments[2].trim();
                Messages help = new Messages(null,segments[3].trim());
                int threshold = -1;
                if (segments.length >= 5) {
                    try {
                        threshold = Integer.parseInt(segments[4].trim());
                    } catch (Exception e) {
                    	continue;
                    }
                }
                String extra = "";
                if (segments.length >= 6) {
                    extra = segments[5].trim();
                }
                List imagesources = ButtonFactory.imageSources(helpfootprint,helpfootprint + STRINGS[12],helpfootprint + STRINGS[3]);
                if (threshold == 3202) {
                    createPreview();
                    continue;
                }
                JRadioButton button = ButtonFactory.createRadioButton(Messages.BUTTON_STYLE,imagesources,getButtonParent(),
                        display_name, null, help, getIconSize());
                button.addActionListener(this);
                button.setSelected(display_name.equals(STRINGS[55]));
                buttons.add(button);
                // Der Button wird nur angezeigt, wenn RFTAG freigeschaltet ist; die Listen bleiben dennoch parallel
                if (threshold != 3425 || CheckItem.RFTAG.isEnabledTrue()) {
                    add(button);
                }
                commands.add(command);
                thresholds.add(threshold);
                extras.add(extra);
            }
        } // Ende, for
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        boolean userVerified = true;
        if (source instanceof JRadioButton) {
            JRadioButton button = (JRadioButton)source;
            userVerified = button.isSelected();
        }
        if (userVerified) {
            this.setSelectedCommand(actionEvent.getActionCommand());
            return;
        }
        getMainFrame().setCurrentMode(getMainFrame().getCurrentMode());   
    } 
    
    @Override
    public void removeAll() {
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }


    /** 
     * Erzeugt die Buttons für den Nur-Lese-Modus.
     * Deren Anzahl und Zustand (Enable/Disable) kann variabel sein.
     */
    private void createButtons() {
        addDefaultButton();
        // Standard-Button beim Start auswählen
        selectDefault();
        // Weitere Buttons hinzufügen
        addOptionOne();
        addOptionTwo();
        addOptionThree();
        addOptionFour();
        addOptionFive();
        addOptionSix();
        addOptionSeven();
        addOptionEight();
        addOptionNine();
        addOptionTen();
        addOptionEleven();
        addOptionTwelve();
        addOptionThirteen();
        addOptionFourteen();
        addOptionFifteen();
        addOptionSixteen();
        addOptionSeventeen();
        addOptionEighteen();
        addOptionNineteen();
    }

    public void addDefaultButton(){
        defaultButton = addRadioButton(STRINGS[67], STRINGS[55], 0);
    }

    public void addOptionOne(){
        if (!readOnly) {
            addRadioButton(STRINGS[52], STRINGS[34], 3202);
        }
    }

    public void addOptionTwo(){
        if (!readOnly) {
            addRadioButton(STRINGS[60], STRINGS[38], 3204);
        }
    }

    public void addOptionThree(){
        if (!readOnly) {
            addRadioButton(STRINGS[49], STRINGS[25], 3203);
        }
    }

    public void addOptionFour(){
        addRadioButton(STRINGS[35], STRINGS[26], 3201);
    }

    public void addOptionFive(){
        addRadioButtonWithAction(STRINGS[62], STRINGS[0], 3105, STRINGS[28]);
    }
    
    public void addOptionSix(){
        if (!readOnly) {
            addRadioButton(STRINGS[41],STRINGS[44],3105);
        }
    }

    public void addOptionSeven(){
        if (!readOnly) {
        addRadioButtonWithAction(STRINGS[24],STRINGS[61],3105,STRINGS[50]);
        }
    }

    public void addOptionEight(){
        if (!readOnly) {
        addRadioButtonWithAction(STRINGS[16],STRINGS[17],3105,STRINGS[13]);
        }
    }

    public void addOptionNine(){
        if (!readOnly) {
        addRadioButton(STRINGS[70],STRINGS[4], 3306);
        }
    }

    public void addOptionTen(){
        if (!readOnly && CheckItem.VolumeObjectCreation.isEnabledTrue()) {
            addRadioButtonWithAction(STRINGS[11],STRINGS[69],3430,STRINGS[9]);
        }
    }

    public void addOptionEleven(){
        if (!readOnly) {
            addRadioButtonWithAction(STRINGS[2],STRINGS[42],3430,STRINGS[10]);
        }
    }
    
    public void addOptionTwelve(){
        if (!readOnly) {
            addRadioButtonWithAction(STRINGS[18],STRINGS[5],3430,STRINGS[45]);
        }
    }
    
    public void addOptionThirteen(){
        if (!readOnly && CheckItem.VolumeObjectCreation.isEnabledTrue()) {
            addRadioButtonWithAction(STRINGS[23],STRINGS[64],3413,STRINGS[66]);
        }
    }
    
    public void addOptionFourteen(){
        if (!readOnly && CheckItem.VolumeObjectCreation.isEnabledTrue()) {
            addRadioButton(STRINGS[68],STRINGS[63],3408);
        }
    }
    
    public void addOptionFifteen(){
        if (!readOnly) {
            addRadioButtonWithAction(STRINGS[39],STRINGS[20],3424,STRINGS[21]);
        }
    }
    
    public void addOptionSixteen(){
        if (!readOnly && CheckItem.RFTAG.isEnabledTrue()) {
            addRadioButtonWithAction(STRINGS[48],STRINGS[14],3425,STRINGS[43]);
        }
    }

    public void addOptionSeventeen(){
        addRadioButton(STRINGS[46],STRINGS[29],1005);
    }

    public void addOptionEighteen(){
        if (!readOnly && getMainFrame().hasExtendedTools()) {
        addRadioButtonWithAction(STRINGS[33], STRINGS[47], 3408, STRINGS[71]);
        }
    }

    public void addOptionNineteen(){
        if (getMainFrame().hasExtendedTools()) {
           addRadioButton(STRINGS[6], STRINGS[15], 1002);
        }
    }
    
    /**
     * Selects the default button
     */
    public void selectDefault(){
        defaultButton.setSelected(true);
    }

    /**
     * Convenience method to add a Radiobutton.
     */
    public @NotNull JRadioButton addRadioButton(
    		@NotNull String title,
    		@NotNull String actionCommand, 
    		int threshold
    		) {
    	return addRadioButtonWithAction(title,actionCommand,threshold,null);
    }
    /**
     * Convenience method to add a Radiobutton.
     */
    public @NotNull JRadioButton addRadioButtonWithAction(
    		@NotNull String title,
    		@NotNull String actionCommand, 
    		int threshold,
    		@Nullable String onSuccess
    		) {
    	Messages message = new Messages(STRINGS[65]+actionCommand);
        List imageSources = ButtonFactory.imageSources(title,title+STRINGS[59],title+STRINGS[22]);
        final JRadioButton button = ButtonFactory.createRadioButton(Messages.BUTTON_STYLE, imageSources,getButtonParent(), actionCommand,
                null, message, getIconSize());
        button.addActionListener(actionEvent -> {
        	AddNotification file = getMainFrame().getActiveFile();
        	int activeFileId = file != null ? file.getFileId() : -1;
        	tryApply(activeFileId, threshold, onSuccess);
        });
        buttonGroup.add(button);
        add(button);
        return button;
    }
    
    public void createPreview() {
        int size = getIconSize();
        loadItems(Application.getInstance().getStage().getEntries());
        previewPanel = new ActionToolBar(items,new Dimension(size+24,size+8));
        add(previewPanel);
    }

    /**
     * Loads all items for preview pane.
     * @param pCurrentItems
     */
    public void loadItems(List<StageEntry> pCurrentItems) {
        items = new ArrayList<ButtonFactory>();
        ActiveItem item = App.getInstance().getActiveItem();
        Path itemPath = Environment.getInstance().getItemPath(item);

        if(pCurrentItems.isEmpty()) {
            addItem(itemPath);
            return;
        }

        ActiveItem currentItem = App.getInstance().getActiveItem();
        Path stageDir = AppSession.getInstance().getStageDir(currentItem);

        for (StageEntry it: pCurrentItems) {
            Path endpath = stageDir.resolve(it.getDirectory()).resolve(it.getFileName());
    		Messages message = new Messages(STRINGS[27]);
            ButtonFactory button = new ButtonFactory(new ItemInfo(it.getFileName()), message, "",
                endpath.toString(),getIconSize(),ButtonState.ENABLED,true,
                JButton.class,null,null,createAction());
            items.add(button);
        }
    }

    private void addItem(Path path) {
        ButtonFactory button =
            new ButtonFactory(new ItemInfo(FileHelpers.fileName(STRINGS[56])),
            		new Messages(STRINGS[53]), "", path + STRINGS[7],getIconSize(),ButtonState.ENABLED,true,
                JButton.class,null,null,createAction());
        items.add(button);
    }

    private Action createAction() {
        return new IconNameAction(this, "");
    }

    @Override
    public boolean updateButtonStates() {
    	if (readOnly) {
    		updateReadOnlyState();
    		return true;
    	}
        for (JRadioButton button : buttons) {        	
            boolean enabled = true;
            String cmd = button.getActionCommand();
            // Sichtbarkeit der Buttons entsprechend der freigeschalteten Funktionen steuern
            if (cmd.startsWith(STRINGS[54]))  enabled = CheckItem.CloudSegmentation.isEnabledTrue();
            if (cmd.startsWith(STRINGS[1])) enabled = CheckItem.VolumeObjectCreation.isEnabledTrue();
            if (cmd.startsWith(STRINGS[31])) enabled = CheckItem.VolumeObjectCreation.isEnabledTrue();
            if (cmd.startsWith(STRINGS[8])) enabled = CheckItem.VolumeObjectCreation.isEnabledTrue();
            if (cmd.startsWith(STRINGS[19])) enabled = CheckItem.VolumeObjectCreation.isEnabledTrue();
            if (cmd.startsWith(STRINGS[57])) enabled = getMainFrame().hasExtendedTools();
            if (cmd.startsWith(STRINGS[32])) enabled = getMainFrame().hasExtendedTools();
            button.setVisible(enabled);
            button.setEnabled(enabled);
        }
        return true;
    }
    
    /**
     * Tries to apply a certain command, although some command may be disabled.
     */
    @Deprecated
    public void setSelectedCommand(String command){
    	// Command beinhaltet eine Action Command, die hier zugelassen oder ausgeschlossen wird. Entsprechend wird ein neuer RadioButton-Status ausgewählt.
        AddNotification file = getMainFrame().getActiveFile();
        int activeFileId = file != null ? file.getFileId() : -1;
        for (int i = 0; i < buttons.size(); i++){
            JRadioButton button = buttons.get(i);
            if (command.equals(button.getActionCommand())) {
                boolean allowed = applySelection(activeFileId, i, button);
                if (!allowed) {
                    command = STRINGS[55];
                }
            }
        }
        updateEnablement(command);

        if(command != null) {
            if (!command.equals(STRINGS[55])) {
                selectedCommand=command;
            }
        }
        
    }

    @Deprecated
	public boolean applySelection(int activeFileId, int i, JRadioButton button) {
		int minimalFileId = thresholds.get(i);
		String extras1 = extras.get(i);
		boolean allowed = tryApply(activeFileId, minimalFileId, extras1);

		if (allowed) {
		    button.setSelected(true);
		}
		return allowed;
	}
    
    
    public boolean tryApply(int activeFileId, int minimalFileId, String aexStructure) {
        if (minimalFileId <= 0 || minimalFileId != activeFileId) {
            return getMainFrame().requestMode(minimalFileId, aexStructure);
        }            	
        return false;
	}

	/**
     * Je nach Auswahl und Transformationsmodus werden die Buttons
     * freigeschaltet oder auf disable gesetzt.
     */
    public void updateEnablement(@Nullable String changeModeTo){
        if (readOnly) {
        	if (STRINGS[55].equals(changeModeTo)) selectDefault();
        	return;
        }
        Preferences prefs = Preferences.getInstance();
        boolean hasSel = AppContext2.getSelection() != null;
        boolean translateSel = false;
        boolean rotateSel = false;
        if (prefs != null) {
        	switch(prefs.transformMode) {
        	case TRANSLATE: translateSel = hasSel;
        	break;
        	case ROTATE: rotateSel = hasSel;
        	break;
        	default:
        	break;
        	}
        }

        if (changeModeTo == null) {
                return;
        }

        boolean setNoop = !getMainFrame().isBusy() && !rotateSel && !translateSel && changeModeTo.equals(STRINGS[55]);

        for (JRadioButton button : buttons) {
            button.setSelected(button.getActionCommand().equals(changeModeTo));
            if (button.getActionCommand().equals(STRINGS[55])) {
            	button.setEnabled(true);
            	continue;
            }
            if (setNoop || button.getActionCommand().equals(changeModeTo)) {
                    button.setEnabled(true);
            }
            else{
                button.setEnabled(false);
            }
        }

        boolean previewPanelVisible = false;
        if (setNoop || changeModeTo.equals(STRINGS[40]))
            previewPanelVisible = true;
        previewPanel.setEnabled(previewPanelVisible);
        if (changeModeTo.equals(STRINGS[37])) {
                previewPanel.setArrowEnabled(false);
        }
    }


    /**
     * Setzt alle Buttons zurück und gibt sie frei; nur der passende Button bleibt selektiert.
     */
    @Deprecated
    public void resetSelection() {
        for (JRadioButton button : buttons) {
            if (button.getActionCommand().equals(STRINGS[36])) {
                button.setSelected(true);
                continue;
            }
            button.setSelected(false);
            button.setEnabled(true);
        }
    }

}
