package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class DetailPanel extends JPanel implements ItemEventHandler {

    private static final String title;
    private ImageIcon neutralIcon;
    private ImageIcon okIcon;
    private ImageIcon warnIcon;
    private ImageIcon errorIcon;
    private ImageIcon activeIcon;
    private ImageIcon inactiveIcon;
    private ImageIcon blankIcon = null;
    private JPanel contentPanel = new JPanel();
    private SceneElement source = null;
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    private EditorController model = null;
    private ImageIcon primaryStatusIcon = errorIcon;
    private ImageIcon secondaryStatusIcon = errorIcon;
    private ImageIcon checkStatusIcon = neutralIcon;
    private ImageIcon modeStatusIcon = neutralIcon;
    private ImageIcon extraStatusIcon = neutralIcon;
    private String summaryText;
    private static final String[] strings;

    static {
        String[] decoded = new String[172];
        int count = 0;
        // The encoded table comes in two parts, each a run of length-prefixed segments.
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0004';
        int position = -1;
        boolean lastPart = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 114;
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (7 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0003';
            position = -1;
        }
        strings = decoded;
        title = strings[81];
    }

    public DetailPanel(String title, MainWindow2 parent, EditorController model) {
        this.model = model;
        Application.getInstance().addItemEventHandler(this);
        if (this.model != null) {
            this.model.addItemEventHandler(this);
        }
        String iconDir = strings[30];
        try {
            this.activeIcon = IconLoader.load(iconDir, strings[65], 16);
            this.neutralIcon = IconLoader.load(iconDir, strings[127], 16);
            this.okIcon = IconLoader.load(iconDir, strings[111], 16);
            this.warnIcon = IconLoader.load(iconDir, strings[148], 16);
            this.errorIcon = IconLoader.load(iconDir, strings[141], 16);
            this.inactiveIcon = IconLoader.load(iconDir, strings[153], 16);
        } catch (Exception ex) {
            Log.logger.error(strings[4] + ex.getMessage());
        }
        this.setLayout(new MigLayout(strings[32]));
        this.add(contentPanel, strings[161]);
        this.source = null;
        this.addComponentListener(new DetailComponentListener(this));
        try {
            this.refreshContent();
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    public void refresh() {
        this.refreshContent();
    }

    public void setSource(SceneElement source) {
        this.source = source;
        SwingUtilities.invokeLater(() -> DetailPanel.this.refreshContent());
    }

    private void addBasicRows() {
        try {
            this.addSimpleTextRow(strings[94], this.source.getName());
            this.addSimpleTextRow(strings[107], this.source.getTypeName());
            if (this.source.getProperty(strings[9]) != null) {
                this.addSimpleTextRow(Messages.getString(strings[28]), this.source.getProperty(strings[9]).toString());
            }
            if (this.source.getProperty(strings[121]) != null) {
                this.addTextRow(Messages.getString(strings[43]), this.source.getProperty(strings[121]).toString(), 2, true);
            }
            this.addSimpleIconRow(Messages.getString(strings[103]), this.primaryStatusIcon);
            this.addSimpleIconRow(Messages.getString(strings[55]), this.secondaryStatusIcon);
            this.addSimpleIconRow(Messages.getString(strings[1]), this.checkStatusIcon);
            this.addIconRow(Messages.getString(strings[67]), this.modeStatusIcon, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

    }

    private void addCoreRows() {
        this.addSimpleTextRow(strings[109], this.source.getName());
        this.addSimpleTextRow(strings[171], this.source.getTypeName());
        if (this.source.getProperty(strings[9]) != null) {
            this.addSimpleTextRow(Messages.getString(strings[29]), this.source.getProperty(strings[9]).toString());
        }

        if (this.source.getProperty(strings[121]) != null) {
            this.addTextRow(Messages.getString(strings[78]), this.source.getProperty(strings[121]).toString(), 2, true);
        }
        this.addSimpleIconRow(Messages.getString(strings[102]), this.primaryStatusIcon);
        this.addFlaggedIconRow(Messages.getString(strings[137]), this.modeStatusIcon, true);
    }

    private void addExtendedRows() {
        this.addSimpleTextRow(strings[94], this.source.getName());
        this.addSimpleTextRow(strings[107], this.source.getTypeName());
        if (this.source.getProperty(strings[9]) != null) {
            this.addSimpleTextRow(Messages.getString(strings[28]), this.source.getProperty(strings[9]).toString());
        }

        if (this.source.getProperty(strings[121]) != null) {
            this.addTextRow(Messages.getString(strings[43]), this.source.getProperty(strings[121]).toString(), 2, true);
        }
        this.addSimpleIconRow(Messages.getString(strings[103]), this.primaryStatusIcon);
        this.addFlaggedIconRow(Messages.getString(strings[67]), this.modeStatusIcon, true);
        this.addFlaggedIconRow(Messages.getString(strings[18]), this.extraStatusIcon, true);
    }

    private void addExtraRows() {
        this.addSimpleTextRow(strings[94], this.source.getName());
        this.addSimpleTextRow(strings[107], this.source.getTypeName());
        if (this.source.getProperty(strings[9]) != null) {
            this.addSimpleTextRow(Messages.getString(strings[28]), this.source.getProperty(strings[9]).toString());
        }
        if (this.source.getProperty(strings[121]) != null) {
            this.addTextRow(Messages.getString(strings[43]), this.source.getProperty(strings[121]).toString(), 2, true);
        }
        this.addSimpleIconRow(Messages.getString(strings[103]), this.primaryStatusIcon);
        this.addFlaggedIconRow(Messages.getString(strings[67]), this.modeStatusIcon, true);
        this.addFlaggedIconRow(Messages.getString(strings[58]), this.extraStatusIcon, true);
    }

    private void addDetailRows() {
        this.addSimpleTextRow(strings[94], this.source.getName());
        this.addSimpleTextRow(strings[107], this.source.getTypeName());
        if (this.source.getProperty(strings[90]) != null) {
            this.addSimpleTextRow(Messages.getString(strings[158]), this.source.getProperty(strings[53]));
        }

        if (this.source.getProperty(strings[46]) != null) {
            this.addSimpleTextRow(Messages.getString(strings[142]), this.source.getProperty(strings[85]));
        }

        if (this.source.getProperty(strings[45]) != null) {
            this.addFlaggedTextRow(Messages.getString(strings[3]), this.source.getProperty(strings[105]), true);
        }

        this.addSimpleTextRow(Messages.getString(strings[167]), this.summaryText);
        this.addSimpleIconRow(Messages.getString(strings[103]), this.primaryStatusIcon);
        this.addIndexedIconRow(Messages.getString(strings[151]), this.secondaryStatusIcon, 2);
        this.addIconRow(Messages.getString(strings[67]), this.modeStatusIcon, 2, true);
    }

    private void addLimitedRows() {
        try {
            this.addSimpleTextRow(strings[94], this.source.getName());
            this.addSimpleTextRow(strings[107], this.source.getTypeName());
            if (this.source.getProperty(strings[9]) != null) {
                this.addSimpleTextRow(Messages.getString(strings[28]), this.source.getProperty(strings[9]).toString());
            }
            if (this.source.getProperty(strings[121]) != null) {
                this.addTextRow(Messages.getString(strings[43]), this.source.getProperty(strings[121]).toString(), 2, true);
            }
            this.addSimpleIconRow(Messages.getString(strings[103]), this.primaryStatusIcon);
            this.addIconRow(Messages.getString(strings[67]), this.modeStatusIcon, 2, true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    private void addTextRow(String key, String value, int mode1, boolean mode2) {
        try {
            JLabel keyLabel = new JLabel("");
            JLabel valueLabel = new JLabel("");

            if (value == null) {
                value = "";
            }
            keyLabel.setText(key);
            keyLabel.setOpaque(true);
            keyLabel.setBackground(new Color(240, 240, 240));
            keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            keyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            this.makeBold(keyLabel);
            this.contentPanel.add(keyLabel, strings[2]);
            valueLabel.setText(" " + value);
            valueLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            valueLabel.setOpaque(true);
            valueLabel.setBackground(new Color(240, 240, 240));
            String layoutParams = "";
            if (mode2) {
                layoutParams = layoutParams + strings[89];
            }
            if (mode1 > 0) {
                layoutParams = layoutParams + strings[145] + mode1;
            }
            this.contentPanel.add(valueLabel, strings[84] + layoutParams);
        }  catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    private void addSimpleTextRow(String key, String value) {
        try {
            this.addTextRow(key, value, 0, false);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    private void addFlaggedTextRow(String key, String value, boolean mode2) {
        this.addTextRow(key, value, 0, mode2);
    }

    private void addIconRow(String key, ImageIcon icon, int mode1, boolean mode2) {
        JLabel keyLabel = new JLabel();
        JLabel imageLabel = new JLabel();
        String layoutParams = "";
        keyLabel.setText(key);
        keyLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        keyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        keyLabel.setOpaque(true);
        Color bgColor = new Color(240, 240, 240);
        this.makeBold(keyLabel);
        this.contentPanel.add(keyLabel, strings[162]);
        imageLabel.setIcon(icon);
        imageLabel.setOpaque(true);
        if (icon == this.errorIcon) {
            bgColor = new Color(255, 220, 220);
        }
        if (icon == this.okIcon) {
            bgColor = new Color(230, 255, 230);
        }
        if (icon == this.warnIcon) {
            bgColor = new Color(255, 255, 230);
        }
        keyLabel.setBackground(bgColor);
        imageLabel.setBackground(bgColor);
        imageLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        if (mode1 > 0) {
            layoutParams = layoutParams + strings[8] + mode1;
        }
        if (mode2) {
            layoutParams = layoutParams + strings[154];
        }
        this.contentPanel.add(imageLabel, strings[119] + layoutParams);
    }

    private void addSimpleIconRow(String key, ImageIcon icon) {
        this.addIconRow(key, icon, 0, false);
    }

    private void addFlaggedIconRow(String key, ImageIcon icon, boolean mode2) {
        this.addIconRow(key, icon, 0, mode2);
    }

    private void addIndexedIconRow(String key, ImageIcon icon, int mode1) {
        this.addIconRow(key, icon, mode1, false);
    }

    public void addStyleRules(String[] rules) {
        StyleSheet styleSheet = this.htmlKit.getStyleSheet();
        for (String rule : rules) {
            styleSheet.addRule(rule);
        }
    }

    private JPanel addHeaderRows(int mode1, int item) {
        JLabel headerOblabel = new JLabel();
        JLabel classBLabel = new JLabel();
        JLabel classCLabel = new JLabel();
        JLabel classDLabel = new JLabel();
        JLabel colorLabel = new JLabel();

        Font font = headerOblabel.getFont();
        styleHeaderLabel(headerOblabel, font, strings[59]);
        styleHeaderLabel(classBLabel, font, strings[146]);
        styleHeaderLabel(classCLabel, font, strings[54]);
        styleHeaderLabel(classDLabel, font, strings[87]);
        styleHeaderLabel(colorLabel, font, strings[99]);

        this.contentPanel.add(headerOblabel, strings[5]);
        this.contentPanel.add(classBLabel, strings[138]);
        this.contentPanel.add(classCLabel, strings[138]);
        this.contentPanel.add(classDLabel, strings[138]);
        this.contentPanel.add(colorLabel, strings[24]);
        if (this.source == null) {
            return this.contentPanel;
        }
        String ogtype = this.source.getTypeCode();
        if (AppConstants.isOfType(strings[120], this.source)) {
            this.contentPanel = this.addValueRow(strings[62], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[26], this.source)) {
            this.contentPanel = this.addValueRow(strings[165], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[110], this.source)) {
            this.contentPanel = this.addValueRow(strings[96], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[68], this.source)) {
            this.contentPanel = this.addValueRow(strings[130], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[123], this.source)) {
            this.contentPanel = this.addValueRow(strings[15], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[23], this.source)) {
            this.contentPanel = this.addValueRow(strings[41], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[56], this.source)) {
            this.contentPanel = this.addValueRow(strings[20], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[37], this.source)) {
            this.contentPanel = this.addValueRow(strings[33], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[117], this.source)) {
            this.contentPanel = this.addValueRow(strings[11], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[17], this.source)) {
            this.contentPanel = this.addValueRow(strings[76], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[12], this.source)) {
            this.contentPanel = this.addValueRow(strings[170], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[60], this.source)) {
            this.contentPanel = this.addValueRow(strings[88], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[101], this.source)) {
            this.contentPanel = this.addValueRow(strings[97], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[47], this.source)) {
            this.contentPanel = this.addValueRow(strings[114], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[7], this.source)) {
            this.contentPanel = this.addValueRow(strings[0], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[27], this.source)) {
            this.contentPanel = this.addValueRow(strings[79], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[77], this.source)) {
            this.contentPanel = this.addValueRow(strings[139], mode1, item, this.contentPanel);
        }
        if (ogtype.equalsIgnoreCase(strings[63]) || ogtype.equalsIgnoreCase(strings[134])) {
            this.contentPanel = this.addValueRow(strings[140], mode1, item, this.contentPanel);
            this.contentPanel = this.addValueRow(strings[16], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[152], this.source)) {
            this.contentPanel = this.addValueRow(strings[22], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[106], this.source)) {
            this.contentPanel = this.addValueRow(strings[118], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[66], this.source)) {
            this.contentPanel = this.addValueRow(strings[143], mode1, item, this.contentPanel);
        }
        if (AppConstants.isOfType(strings[91], this.source)) {
            this.contentPanel = this.addValueRow(strings[6], mode1, item, this.contentPanel);
        }

        return this.contentPanel;
    }

    private void styleHeaderLabel(JLabel label, Font font, String rawText) {
        label.setText(Messages.getString(rawText));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        label.setFont(font.deriveFont(font.getStyle() ^ 1));
    }

    private JPanel addCheckRows(JPanel panel) {
        JLabel itemLabel = new JLabel();
        JLabel commentLabel = new JLabel();
        JLabel selectedLabel = new JLabel();
        JLabel measuredLabel = new JLabel();
        JLabel subsetLabel = new JLabel();

        Font font = itemLabel.getFont();
        styleHeaderLabel(itemLabel, font, strings[163]);
        styleHeaderLabel(commentLabel, font, strings[35]);
        styleHeaderLabel(selectedLabel, font, strings[92]);
        styleHeaderLabel(measuredLabel, font, strings[155]);
        styleHeaderLabel(subsetLabel, font, strings[34]);

        this.contentPanel.add(itemLabel, strings[138]);
        this.contentPanel.add(commentLabel, strings[50]);
        this.contentPanel.add(measuredLabel, strings[138]);
        this.contentPanel.add(subsetLabel, strings[150]);
        if (this.source == null) {
            return panel;
        }
        this.source.getTypeName();

        if (AppConstants.isOfType(strings[72], this.source)) {
            this.addCheckRow(panel, strings[125]);
        }
        if (AppConstants.isOfType(strings[57], this.source)) {
            this.addCheckRow(panel, strings[39]);
        }
        if (AppConstants.isOfType(strings[144], this.source)) {
            this.addCheckRow(panel, strings[169]);
        }
        if (AppConstants.isOfType(strings[83], this.source)) {
            this.addCheckRow(panel, strings[108]);
        }
        if (AppConstants.isOfType(strings[74], this.source)) {
            this.addCheckRow(panel, strings[48]);
        }
        if (AppConstants.isOfType(strings[19], this.source)) {
            this.addCheckRow(panel, strings[69]);
        }

        return panel;
    }

    private JPanel addCheckRow(JPanel panel, String ogtype) {
        if (this.source == null) {
            return panel;
        }
        String cellComment;
        String rowLabel;
        String cellInfo;
        int flagIcon;
        int mode1 = 1;
        int item = -1;
        String linkedSetLabel = Messages.getString(strings[64]);
        if (ogtype.equals(strings[108])) {
            rowLabel = strings[14];
            String noteText = AppConstants.getSharedNote();
            cellComment = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellInfo = this.source.getValue(TargetSpec.buildKey(ogtype, -1, -1, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[125])) {
            rowLabel = strings[160];
            String noteText = AppConstants.getPrimaryNote();
            cellComment = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellInfo = this.source.getValue(TargetSpec.buildKey(ogtype, -1, -1, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[48])) {
            rowLabel = strings[82];
            String noteText = AppConstants.getAlternateNote();
            cellComment = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellInfo = this.source.getValue(TargetSpec.buildKey(ogtype, -1, -1, false, false, false, false,
                    false));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[39])) {
            rowLabel = strings[132];
            String noteText = AppConstants.getSharedNote();
            cellComment = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellInfo = this.source.getValue(TargetSpec.buildKey(ogtype, -1, -1, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[69])) {
            rowLabel = strings[80];
            String noteText = AppConstants.getSecondaryNote();
            cellComment = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellInfo = this.source.getValue(TargetSpec.buildKey(ogtype, -1, -1, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[169])) {
            rowLabel = strings[100];
            String noteText = AppConstants.getSharedNote();
            cellComment = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellInfo = this.source.getValue(TargetSpec.buildKey(ogtype, -1, -1, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else {
            return panel;
        }

        ImageIcon statusIcon = flagIcon == 1 ?
                this.okIcon :
                (flagIcon == 0 ? this.errorIcon : this.blankIcon);

        JLabel labelCell = createCell(rowLabel, true);
        panel.add(labelCell, strings[138]);

        JLabel commentCell = createCell(cellComment, false);
        panel.add(commentCell, strings[135]);

        JLabel infoCell = createCell(cellInfo, false);
        panel.add(infoCell, strings[138]);

        JLabel iconCell = createCell("", false);
        if (statusIcon != this.blankIcon) iconCell.setIcon(statusIcon);
        panel.add(iconCell, strings[150]);

        return panel;
    }

    public JPanel addValueRow(String ogtype, int mode1, int item, JPanel panel) {
        String cellInfo = null;
        String cellComment = null;
        String cellGroup = null;
        int flagIcon = -1;
        String rowLabel = null;
        String linkedSetLabel;
        linkedSetLabel = Messages.getString(strings[73]);
        if (ogtype.equals(strings[52])) {
            rowLabel = strings[131];
            String valueText = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, true, false, false, false, true));
            String identifierText = AppConstants.getValueNote();
            cellInfo = valueText + strings[159] + identifierText + "";
            cellComment = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[61], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[112])) {
            rowLabel = strings[149];
            String valueText = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, true, false, false, false, true));
            String identifierText = AppConstants.getValueNote();
            cellInfo = valueText + strings[159] + identifierText + "";
            cellComment = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[71], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[139])) {
            rowLabel = Messages.getString(strings[98]);
            String noteText = AppConstants.getBaseNote();
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, false));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[79])) {
            rowLabel = Messages.getString(strings[75]);
            String noteText = AppConstants.describeGroup(this.source.getGroupInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, false));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[170])) {
            rowLabel = strings[170];
            String noteText = AppConstants.describeFrame(this.source.getFrameInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[33])) {
            rowLabel = strings[33];
            String noteText = AppConstants.describeBounds(strings[130], this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[11])) {
            rowLabel = strings[11];
            String noteText = AppConstants.describeBounds(strings[15], this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[0])) {
            rowLabel = strings[0];
            String noteText = AppConstants.describeFrame(this.source.getFrameInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[88])) {
            rowLabel = strings[88];
            String noteText = AppConstants.describeBounds(strings[130], this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[97])) {
            rowLabel = strings[97];
            String noteText = AppConstants.describeBounds(strings[15], this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[76])) {
            rowLabel = Messages.getString(strings[13]);
            String noteText = AppConstants.describeBounds(strings[41], this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[114])) {
            rowLabel = strings[114];
            String noteText = AppConstants.describeBounds(strings[41], this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[22])) {
            rowLabel = strings[70];
            String noteText = AppConstants.describeRange(this.source.getRangeInfo());
            cellInfo = !("".equals(noteText)) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[118])) {
            rowLabel = Messages.getString(strings[25]);
            String noteText = AppConstants.describeElement(this.source);
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[143])) {
            rowLabel = Messages.getString(strings[147]);
            String noteText = AppConstants.describeElement(this.source);
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[6])) {
            rowLabel = Messages.getString(strings[36]);
            String noteText = AppConstants.describeElement(this.source);
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[20])) {
            rowLabel = "";
            String noteText = AppConstants.describeFrame(this.source.getFrameInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[86], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[130])) {
            rowLabel = "";
            String noteText = AppConstants.describeBounds(ogtype, this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[166], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[15])) {
            rowLabel = "";
            String noteText = AppConstants.describeBounds(ogtype, this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[122], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[62])) {
            rowLabel = "";
            String valueText = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, true, false, false, false, true));
            String identifierText = this.source.getValueSuffix(ogtype);
            cellInfo = valueText + strings[113] + identifierText + "";
            cellComment = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[124], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[165])) {
            rowLabel = "";
            String valueText = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, true, false, false, false, true));
            String identifierText = this.source.getValueSuffix(ogtype);
            cellInfo = valueText + strings[159] + identifierText + "";
            cellComment = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[168], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[96])) {
            rowLabel = "";
            String valueText = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, true, false, false, false, true));
            String identifierText = this.source.getValueSuffix(ogtype);
            cellInfo = valueText + strings[159] + identifierText + "";
            cellComment = this.source.getValue(TargetSpec.buildKey(ogtype, mode1, item, false, false, false, false, true));
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[38], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        } else if (ogtype.equals(strings[41])) {
            rowLabel = Messages.getString(strings[44]);
            String noteText = AppConstants.describeBounds(ogtype, this.source.getBoundsInfo());
            cellInfo = !"".equals(noteText) && noteText != null ? linkedSetLabel + noteText + "" : "";
            cellComment = " ";
            cellGroup = this.source.getValue(TargetSpec.buildKey(strings[40], mode1, item, false, false, false, false, true));
            flagIcon = this.source.getStatus(TargetSpec.buildPositionKey(ogtype, mode1, item));
        }

        ImageIcon statusIcon = flagIcon == 1 ? this.okIcon : (flagIcon == 0 ? this.errorIcon : this.blankIcon);

        JLabel javaLabel = this.createCell(rowLabel, true);
        panel.add(javaLabel, strings[138]);

        JLabel labelCell = this.createCell(cellInfo, false);
        panel.add(labelCell, strings[138]);

        JLabel cellLabel = this.createCell(cellComment, false);
        panel.add(cellLabel, strings[138]);

        JLabel pageLabel = this.createCell(cellGroup, false);
        panel.add(pageLabel, strings[138]);

        JLabel iconCell = this.createCell("", false);
        if (statusIcon != this.blankIcon) {
            iconCell.setIcon(statusIcon);
        }

        panel.add(iconCell, strings[150]);

        return panel;
    }

    private JLabel createCell(String text, boolean mode2) {
        JLabel label = new JLabel();
        label.setText(text);
        label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        if (mode2) {
            makeBold(label);
        }

        label.setOpaque(true);
        label.setBackground(Color.white);
        return label;
    }

    private void makeBold(JLabel label) {
        Font font = label.getFont();
        label.setFont(font.deriveFont(font.getStyle() | 1));
    }

    final void refreshContent() {
        if (this.model == null) {
            return;
        }
        this.contentPanel.removeAll();
        this.contentPanel.revalidate();
        this.contentPanel.repaint();

        JPanel panel = this.contentPanel;
        String layout_params = strings[156];
        String columns = strings[10];
        String rows = strings[95];
        panel.setLayout(new MigLayout(layout_params, columns, rows));

        int item = this.model.getViewMode();

        if (item == 2) {
            this.summaryText = strings[136];
        } else {
            this.summaryText = strings[104];
        }

        if (this.source == null) {
            return;
        }
        String ogtype = this.source.getTypeCode();

        if (!this.source.isShownIn(item)) {
            this.primaryStatusIcon = this.blankIcon;
        } else {
            this.primaryStatusIcon = this.okIcon;
        }

        int activeState = this.source.getActiveState();
        if (activeState == 1) {
            this.secondaryStatusIcon = this.activeIcon;
            if (this.source.getCheckState() == 1) {
                this.checkStatusIcon = this.warnIcon;
            } else if (this.source.getCheckState() == 0) {
                this.checkStatusIcon = this.errorIcon;
            }
        } else if (activeState == 0) {
            this.secondaryStatusIcon = this.inactiveIcon;
        }

        int modeState = this.source.getModeState(item);
        if (modeState == 1) {
            this.modeStatusIcon = this.okIcon;
        } else if (modeState == 0) {
            this.modeStatusIcon = this.errorIcon;
        }

        int flagState = this.source.getStatus(strings[93]);
        if (1 == flagState) {
            this.extraStatusIcon = this.okIcon;
        } else if (0 == flagState) {
            this.extraStatusIcon = this.errorIcon;
        } else {
            this.extraStatusIcon = this.errorIcon;
        }

        if (ogtype.equals(strings[42])) {
            this.addExtendedRows();
        } else if (ogtype.equals(strings[31]) || ogtype.equals(strings[49])) {
            this.addDetailRows();
        } else if (ogtype.equals(strings[51])) {
            this.addExtraRows();
        } else if (ogtype.equals(strings[133])) {
            this.addLimitedRows();
        } else if (ogtype.equals(strings[157])) {
            this.addCoreRows();
        } else if (ogtype.equals(strings[164])) {
            this.addBasicRows();
        } else {
            this.addSimpleTextRow("", Messages.getString(strings[21]));
        }

        addHeaderRows(item, -1);

        SceneElement planiSpec = AppConstants.getLinkedElement(this.source);
        if (planiSpec != null && planiSpec instanceof PlanarPanel && strings[116].equals(planiSpec.getTypeName())) {
            String label = Messages.getString(strings[126]);
            String itemLabel = this.source.getLabel();
            String axisLabel = planiSpec.getLabel();
            this.addFlaggedTextRow(label, itemLabel + strings[129] + axisLabel, true);
            this.addCheckRows(this.contentPanel);
        }
    }

    @Override
    public void handleChangeEvent(final ChangeEvent2 e) {
        switch (e.getType()) {
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED: {
                this.refreshContent();
                break;
            }
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED: {
                if (!e.isIntermediate()) {
                    this.refreshContent();
                }
                break;
            }
            default:
                break;
        }
    }
}
