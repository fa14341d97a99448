package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ToolBarPanel {
    EditorController owner;
    private JToolBar toolBar;
    private JRadioButton modeNormalButton = null;
    private JRadioButton modeFastButton = null;
    private JRadioButton orientationHorizontalButton = null;
    private JRadioButton orientationVerticalButton = null;
    private JRadioButton flagOneButton = null;
    private JRadioButton flagTwoButton = null;
    private JRadioButton flagThreeButton = null;
    private JRadioButton flagFourButton = null;
    private JRadioButton flagFiveButton = null;
    private JRadioButton flagSixButton = null;
    private JButton primaryButton = null;
    private JButton secondaryButton = null;
    private JButton tertiaryButton = null;
    private JButton quaternaryButton = null;
    private JButton closeButton = null;
    private JLabel statusLabel = null;
    private ProgressPanel helper = new ProgressPanel();
    private boolean initialized = false;
    private Clipboard clipboard = null;
    private static String sharedText;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[83];
        int count = 0;
        setSharedText("");
        String data = "";
        int length = data.length();
        char chunkLength = '\u000f';
        int pos = -1;
        int key = 35;
        boolean secondPart = false;
        // Two encoded blocks, each a sequence of length-prefixed chunks XOR-decoded with a block key and a rotating mask
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u000e';
            pos = -1;
            key = 10;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public JToolBar getToolBar() {
        return this.toolBar;
    }

    public ToolBarPanel(EditorController owner) {
        this.owner = owner;
        this.toolBar = buildToolBar();
    }

    private JToolBar buildToolBar() {
        JToolBar toolBar = new JToolBar(0);
        toolBar.setFloatable(false);
        String path = STRINGS[45];
        int iconSize = 26;
        JToolBar toolBar2 = new JToolBar();
        toolBar2.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        Messages messages = Messages.DEFAULT;
        String modePath = path + STRINGS[49];

        Messages normalHelp = new Messages(STRINGS[60]);
        JRadioButton normalButton = ButtonFactory.createToggleButton(messages, ButtonFactory.createIcon(STRINGS[6], STRINGS[79], STRINGS[52]), modePath, null, null, normalHelp, iconSize);
        normalButton.addActionListener(actionEvent -> applySettings(1, 1, this.owner.getOrientation()));
        toolBar2.add(normalButton);
        this.modeNormalButton = normalButton;

        Messages fastHelp = new Messages(STRINGS[66]);
        JRadioButton fastButton = ButtonFactory.createToggleButton(messages, ButtonFactory.createIcon(STRINGS[15], STRINGS[44], STRINGS[27]), modePath, null, null, fastHelp, iconSize);
        fastButton.addActionListener(actionEvent -> applySettings(1, 2, this.owner.getOrientation()));
        fastButton.setDisabledIcon(IconLoader.loadIcon(modePath, STRINGS[25], iconSize));
        toolBar2.add(fastButton);
        this.modeFastButton = fastButton;

        Messages horizontalHelp = new Messages(STRINGS[22]);
        JRadioButton horizontalButton = ButtonFactory.createToggleButton(messages, ButtonFactory.createIcon(STRINGS[36], STRINGS[33], STRINGS[9]), modePath, null, null, horizontalHelp, iconSize);
        horizontalButton.addActionListener(actionEvent -> applySettings(2, this.owner.getRasterMode(), 2));
        toolBar2.add(horizontalButton);
        this.orientationHorizontalButton = horizontalButton;

        Messages verticalHelp = new Messages(STRINGS[19]);
        JRadioButton verticalButton = ButtonFactory.createToggleButton(messages, ButtonFactory.createIcon(STRINGS[13], STRINGS[37], STRINGS[17]), modePath, null, null, verticalHelp, iconSize);
        verticalButton.addActionListener(actionEvent -> applySettings(2, this.owner.getRasterMode(), 1));
        toolBar2.add(verticalButton);
        this.orientationVerticalButton = verticalButton;

        String none = null;

        Messages flagOneHelp = new Messages(STRINGS[12]);
        JRadioButton flagOne = ButtonFactory.createOptionButton(messages, STRINGS[61], STRINGS[61], STRINGS[61], STRINGS[61], path, none, new ToggleOptionAction(this, ""), flagOneHelp, iconSize);
        toolBar2.add(flagOne);
        this.flagOneButton = flagOne;
        this.flagOneButton.setSelected(true);

        Messages flagTwoHelp = new Messages(STRINGS[74]);
        JRadioButton flagTwo = ButtonFactory.createOptionButton(messages, STRINGS[64], STRINGS[1], STRINGS[1], STRINGS[1], path, none, new ToggleDisplayAction(this, ""), flagTwoHelp, iconSize);
        toolBar2.add(flagTwo);
        this.flagTwoButton = flagTwo;
        this.flagTwoButton.setSelected(true);

        Messages flagThreeHelp = new Messages(STRINGS[2]);
        JRadioButton flagThree = ButtonFactory.createOptionButton(messages, STRINGS[38], STRINGS[38], STRINGS[38], STRINGS[38], path, none, new ToggleWrapAction(this, ""), flagThreeHelp, iconSize);
        toolBar2.add(flagThree);
        this.flagThreeButton = flagThree;
        this.flagThreeButton.setSelected(true);

        Messages flagFourHelp = new Messages(STRINGS[55]);
        JRadioButton flagFour = ButtonFactory.createOptionButton(messages, STRINGS[80], STRINGS[71], STRINGS[75], STRINGS[16], path, none, new ToggleHighlightAction(this, ""), flagFourHelp, iconSize);
        toolBar2.add(flagFour);
        this.flagFourButton = flagFour;
        this.flagFourButton.setSelected(this.owner.isHighlightEnabled());

        Messages flagFiveHelp = new Messages(STRINGS[3]);
        JRadioButton flagFive = ButtonFactory.createOptionButton(messages, STRINGS[81], STRINGS[81], STRINGS[81], STRINGS[81], path, none, new ToggleShowAction(this, ""), flagFiveHelp, iconSize);
        toolBar2.add(flagFive);
        this.flagFiveButton = flagFive;

        Messages flagSixHelp = new Messages(STRINGS[4]);
        JRadioButton flagSix = ButtonFactory.createOptionButton(messages, STRINGS[67], STRINGS[67], STRINGS[67], STRINGS[67], path, none, new ToggleVisibleAction(this, ""), flagSixHelp, iconSize);
        toolBar2.add(flagSix);
        this.flagSixButton = flagSix;

        toolBar.add(toolBar2);
        toolBar.addSeparator();
        JToolBar toolBar3 = new JToolBar();
        toolBar3.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        toolBar3.addSeparator();
        this.owner.getCurrentNode();

        Messages primaryHelp = new Messages(STRINGS[63]);
        JButton primary = ButtonFactory.createToolBarButton(messages, STRINGS[82], STRINGS[82], STRINGS[82], STRINGS[82], path, none, new PrimaryActionListener(this, ""), primaryHelp, iconSize);
        primary.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolBar3.add(primary);
        toolBar3.addSeparator();
        this.primaryButton = primary;
        this.primaryButton.setDisabledIcon(IconLoader.loadIcon(path, STRINGS[73], iconSize));

        Messages secondaryHelp = new Messages(STRINGS[40]);
        JButton secondary = ButtonFactory.createToolBarButton(messages, STRINGS[23], STRINGS[23], STRINGS[23], STRINGS[23], path, none, new SecondaryActionListener(this, ""), secondaryHelp, iconSize);
        secondary.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolBar3.add(secondary);
        toolBar3.addSeparator();
        this.secondaryButton = secondary;
        this.secondaryButton.setDisabledIcon(IconLoader.loadIcon(path, STRINGS[76], iconSize));

        Messages tertiaryHelp = new Messages(STRINGS[50]);
        JButton tertiary = ButtonFactory.createToolBarButton(messages, STRINGS[31], STRINGS[14], STRINGS[10], STRINGS[51], path, none, new TertiaryActionListener(this, ""), tertiaryHelp, iconSize);
        tertiary.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolBar3.add(tertiary);
        toolBar3.addSeparator();
        this.tertiaryButton = tertiary;
        this.tertiaryButton.setDisabledIcon(IconLoader.loadIcon(path, STRINGS[28], iconSize));

        Messages quaternaryHelp = new Messages(STRINGS[34]);
        JButton quaternary = ButtonFactory.createToolBarButton(messages, STRINGS[21], STRINGS[72], STRINGS[46], STRINGS[5], path, none, new ClearAction(this, ""), quaternaryHelp, iconSize);
        quaternary.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        toolBar3.add(quaternary);
        toolBar3.addSeparator();
        this.quaternaryButton = quaternary;
        this.quaternaryButton.setDisabledIcon(IconLoader.loadIcon(path, STRINGS[70], iconSize));
        toolBar.add(toolBar3);

        Messages closeHelp = new Messages(STRINGS[32]);
        JButton close = ButtonFactory.createToolBarButton(messages, STRINGS[42], STRINGS[42], STRINGS[42], STRINGS[42], path, none, new ReloadViewAction(this, ""), closeHelp, iconSize);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(close);
        this.closeButton = close;

        this.statusLabel = new JLabel(STRINGS[29]);
        this.statusLabel.setFont(new Font(STRINGS[26], Font.BOLD, 14));
        this.statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
        addCopyMenu(this.statusLabel, Messages.format(STRINGS[7]), true);
        toolBar.add(this.statusLabel);
        this.initialized = true;
        toolBar.invalidate();
        return toolBar;
    }

    private void addCopyMenu(JLabel label, String menuText, boolean removePrefix) {
        JPopupMenu menu = new JPopupMenu();
        attachPopup(label, menu);
        JMenuItem item = new JMenuItem(menuText);
        item.addActionListener(actionEvent -> {
            String text = label.getText();
            if (removePrefix) {
                if (text.contains(STRINGS[57])) {
                    text = text.substring(text.indexOf(STRINGS[57]) + 1);
                }
                if (text.contains("")) {
                    text = text.substring(0, text.indexOf(""));
                }
            }
            StringSelection sel = new StringSelection(text.trim());
            this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            this.clipboard.setContents(sel, null);
        });
        menu.add(item);
    }

    private static void attachPopup(Component component, JPopupMenu popupMenu) {
        component.addMouseListener(new PopupTrigger(popupMenu));
    }

    public void refreshState() {
        String sharedText2 = getSharedText();
        if (this.initialized) {
            SceneElement cel = this.owner.getCurrentNode();
            this.modeNormalButton.setVisible(true);
            this.modeFastButton.setVisible(true);
            this.orientationHorizontalButton.setVisible(true);
            this.orientationVerticalButton.setVisible(true);
            this.flagOneButton.setVisible(true);
            this.flagTwoButton.setVisible(true);
            this.flagThreeButton.setVisible(true);
            this.flagFourButton.setVisible(true);
            this.flagFiveButton.setVisible(true);
            this.flagSixButton.setVisible(true);
            this.primaryButton.setVisible(true);
            this.secondaryButton.setVisible(true);
            this.quaternaryButton.setVisible(true);
            this.tertiaryButton.setVisible(true);
            this.closeButton.setVisible(true);
            this.statusLabel.setVisible(true);
            if (cel == null) {
                return;
            }
            boolean vertical = Math.abs(cel.getDirection().y) == 1.0d;
            if (vertical) {
                this.orientationHorizontalButton.setToolTipText(Messages.format(STRINGS[30]));
                this.orientationVerticalButton.setToolTipText(Messages.format(STRINGS[39]));
            }
            if (!vertical || sharedText2 == null) {
                this.orientationHorizontalButton.setToolTipText(Messages.format(STRINGS[62]));
                this.orientationVerticalButton.setToolTipText(Messages.format(STRINGS[54]));
            }
            boolean rasterView = this.owner.getViewMode() == 1;
            if (rasterView) {
                String elementType = cel.getType();
                if (elementType.equals(STRINGS[0]) || elementType.equals(STRINGS[47]) || elementType.equals(STRINGS[77]) || elementType.equals(STRINGS[65]) || elementType.equals(STRINGS[18])) {
                    this.modeFastButton.setEnabled(false);
                    if (sharedText2 == null) {
                        this.modeFastButton.setEnabled(true);
                    }
                } else {
                    this.modeFastButton.setEnabled(true);
                }
                this.modeNormalButton.setSelected(this.owner.getRasterMode() == 1);
                this.modeFastButton.setSelected(this.owner.getRasterMode() != 1);
                this.orientationHorizontalButton.setSelected(false);
                this.orientationVerticalButton.setSelected(false);
            }
            if (!rasterView || sharedText2 == null) {
                this.modeNormalButton.setSelected(false);
                this.modeFastButton.setSelected(false);
                this.orientationHorizontalButton.setSelected(this.owner.getOrientation() == 2);
                this.orientationVerticalButton.setSelected(this.owner.getOrientation() == 1);
            }
            boolean e = cel.hasControls();
            this.flagOneButton.setVisible(e);
            this.flagTwoButton.setVisible(e);
            this.flagThreeButton.setVisible(e);
            this.flagFourButton.setVisible(e);
            this.flagFiveButton.setVisible(e);
            this.flagSixButton.setVisible(e);
            this.secondaryButton.setVisible(e);
            this.quaternaryButton.setVisible(e);
            this.tertiaryButton.setVisible(e);
            this.closeButton.setVisible(e);
            String line = cel.getTitle();
            if (cel.getTitle().startsWith(STRINGS[11])) {
                line = STRINGS[78];
            }
            this.secondaryButton.setMinimumSize(new Dimension(50, 40));
            boolean supported = cel.hasFlag((byte) 2);
            if (!supported) {
                this.primaryButton.setEnabled(false);
                this.primaryButton.setToolTipText(Messages.format(STRINGS[56]));
                this.secondaryButton.setEnabled(false);
                this.secondaryButton.setToolTipText(Messages.format(STRINGS[69]));
                this.quaternaryButton.setEnabled(false);
                this.statusLabel.setText(line + STRINGS[41] + cel.getDetails() + Messages.format(STRINGS[59]));
                this.statusLabel.setToolTipText(this.statusLabel.getText());
                this.statusLabel.setFont(new Font(STRINGS[68], Font.ITALIC, 14));
                this.statusLabel.setForeground(Color.GRAY);
            }
            if (supported || sharedText2 == null) {
                this.primaryButton.setEnabled(true);
                this.primaryButton.setToolTipText(Messages.format(STRINGS[43]));
                this.secondaryButton.setEnabled(true);
                this.secondaryButton.setToolTipText(Messages.format(STRINGS[8]));
                this.quaternaryButton.setEnabled(true);
                this.statusLabel.setText(line + STRINGS[57] + cel.getDetails());
                this.statusLabel.setToolTipText(this.statusLabel.getText());
                this.statusLabel.setFont(new Font(STRINGS[26], Font.BOLD, 14));
                this.statusLabel.setForeground(Color.BLACK);
                this.secondaryButton.setMinimumSize(new Dimension(100, 40));
            }
            this.tertiaryButton.setMinimumSize(new Dimension(50, 40));
            String type = cel.getType();
            if (cel.hasFlag((byte) 2) && cel.isActive() && (type.equals(STRINGS[35]) || type.equals(STRINGS[24]))) {
                this.tertiaryButton.setEnabled(true);
                this.tertiaryButton.setToolTipText(Messages.format(STRINGS[48]));
                this.tertiaryButton.setMinimumSize(new Dimension(100, 40));
            } else {
                this.tertiaryButton.setEnabled(false);
                this.tertiaryButton.setToolTipText(null);
            }
        }
    }

    public void applySettings(int viewMode, int rasterMode, int orientation) {
        SceneElement cel = this.owner.getCurrentNode();
        if (cel != null && viewMode == 1) {
            String type = cel.getType();
            if (type.equals(STRINGS[35]) || type.equals(STRINGS[58]) || type.equals(STRINGS[20]) || type.equals(STRINGS[24]) || type.equals(STRINGS[53])) {
                rasterMode = 1;
            }
        }
        this.owner.setViewMode(viewMode);
        this.owner.setRasterMode(rasterMode);
        this.owner.setOrientation(orientation);
        this.owner.updateView();
        refreshState();
    }

    public static void setSharedText(String sharedText2) {
        sharedText = sharedText2;
    }

    public static String getSharedText() {
        return sharedText;
    }
}
