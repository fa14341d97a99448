/*
 * Modal options dialog with four check boxes, two radio buttons, and OK and Cancel buttons. The
 * constructor builds and packs the form. showDialog positions it, blocks until confirm or cancel
 * hides it, and returns the result code those two set. The query methods read the live components
 * afterwards, so they report whatever the user left selected; main shows a parentless dialog on
 * its own.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

    private final JPanel mainPanel = new JPanel();

    /**
     * Read directly by the query methods, so their answers reflect the state at the moment the
     * dialog was hidden.
     */
    private JCheckBox option1Box, option2Box, option3Box, option4Box;
    private JRadioButton firstRadio, secondRadio;

    // 0 = confirmed, 2 = canceled
    private int result = 2;
    /**
     * Allows at most one selection; since firstRadio is preselected, one of the two always stays
     * selected.
     */
    private final ButtonGroup radioGroup = new ButtonGroup();

    /**
     * Read by index for message keys, layout constraints, button texts, action commands and the
     * option names compared in isOptionChecked.
     */
    private static final String[] labels;
    
    // Decodes the obfuscated string table.
    static {
            // The first chunk is as long as the initial step, and each later one is as long as the
            // character value just before it. Each chunk goes through fixchunk and is interned
            // into the next of the 35 slots.
            String[] strings = new String[35];
    
            int idx = 0;
            String encoded = "";
            int length = encoded.length();
            char step = 8;
            int pos = -1;
            outer:
            while (true){
            if (encoded.isEmpty()) { java.util.Arrays.fill(strings, ""); labels = strings; break outer; }
            int seed = 106;
            pos++;
            String chunk = encoded.substring(pos, pos + step);
            
            int state = -1;
            while (true){
            switch (state){
            default:  strings[idx++] = new String(fixchunk(seed, chunk)).intern();
                if ((pos += step) < length){
                    step = encoded.charAt(pos);
                    continue outer;
                }
                encoded = "";
                length = encoded.length();
                step = 37;
                pos = -1;
                break;
            case 0:
                strings[idx++] = new String(fixchunk(seed, chunk)).intern();
                if ((pos += step) < length){
                    step = encoded.charAt(pos);
                    break;
                }
                labels = strings;
                break outer;
            }
                seed = 36;
                pos++;
                chunk = encoded.substring(pos, pos + step);
    
                state = 0;
            }
        }
    }

    // -------------------------------------------------------------------------

    private static char[] fixchunk(int seed, String chunk) {
        // XORs each character with seed ^ mask, the mask chosen from seven fixed values by
        // position modulo 7. Position 0 is read before the length check, so an empty chunk would
        // throw.
        char[] chars = chunk.toCharArray();
        int len = chars.length;
        int p = 0;
        do {
            char c = chunk.charAt(p);
            int mask = 0;
            switch (p % 7){
            case 0: mask = 38;
                break;
            case 1: mask = 100;
                break;
            case 2: mask = 28;
                break;
            case 3: mask = 108;
                break;
            case 4: mask = 111;
                break;
            case 5: mask = 22;
                break;
            case 6: mask = 22;
            }
            int decoded = seed ^ mask;
            chars[p] = (char)(c ^ decoded);
            p++;
        } while (p < len);
        return chars;
    }

    // -------------------------------------------------------------------------

    public static void main(String[] args) {
        // Any exception while building or showing the dialog is logged as a stack trace rather
        // than propagated.
        try {
            OptionsDialog dialog = new OptionsDialog(null);
            // Disposes on a title-bar close; the constructor keeps the JDialog default, which only
            // hides.
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    // -------------------------------------------------------------------------    
    
    public boolean isOptionChecked(String option) {
        // option must be non-null because equals is called on it. Four label strings each map to
        // one box, not in box order (the first one tests option2Box), and any other string gives
        // false.
        if (option.equals(labels[5]))
            return option2Box.isSelected();
        if (option.equals(labels[16]))
            return option3Box.isSelected();
        if (option.equals(labels[8]))
            return option4Box.isSelected();
        if (option.equals(labels[32]))
            return option1Box.isSelected();
        return false;
    }

    // -------------------------------------------------------------------------    
    
    public List<String> getSelectedOptions() {
        // Four label keys are tested in a fixed order and added when isOptionChecked reports them
        // checked. The list order therefore follows this code, not the order of clicks, and each
        // call builds a new list.
        List<String> list = new ArrayList<>();

        String[] lbl = OptionsDialog.labels;

        if (isOptionChecked(lbl[28]))
            list.add(lbl[28]);

        if (isOptionChecked(lbl[4]))
            list.add(lbl[4]);

        if (isOptionChecked(lbl[1]))
            list.add(lbl[1]);

        if (isOptionChecked(lbl[6]))
            list.add(lbl[6]);

        return list;
    }

    // -------------------------------------------------------------------------    
    
    public boolean isFirstRadioSelected() {
        // Gives the same answer as isCombined.
        return firstRadio.isSelected();
    }

    // -------------------------------------------------------------------------

    public OptionsDialog(Window parent) {
        // APPLICATION_MODAL blocks the application's other windows while the dialog is shown and
        // makes the setVisible(true) in showDialog wait.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        // The dialog has no size yet here; showDialog positions it again after pack.
        setLocationRelativeTo(parent);
        
        String[] lbl = OptionsDialog.labels;

        // Only the title goes through Messages.get; the other texts wrap their key in new
        // Messages(...).toString().
        setTitle(Messages.get(lbl[3]));
        getContentPane().setLayout(new BorderLayout());

        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, lbl[10]);
        mainPanel.setLayout(new MigLayout("", lbl[14], lbl[12]));

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(null, new Messages(lbl[22]).toString(),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        mainPanel.add(panel, lbl[13]);
        panel.setLayout(new MigLayout("", lbl[23], lbl[18]));

        option1Box = new JCheckBox(new Messages(lbl[27]).toString());
        panel.add(option1Box, lbl[15]);

        option2Box = new JCheckBox(new Messages(lbl[31]).toString());
        panel.add(option2Box, lbl[29]);

        option3Box = new JCheckBox(new Messages(lbl[33]).toString());
        panel.add(option3Box, lbl[0]);

        option4Box = new JCheckBox(new Messages(lbl[26]).toString());
        panel.add(option4Box, lbl[0]);

        JPanel panel_1 = new JPanel();
        mainPanel.add(panel_1, lbl[7]);
        panel_1.setLayout(new MigLayout("", lbl[24], lbl[34]));

        firstRadio = new JRadioButton(new Messages(lbl[19]).toString());
        radioGroup.add(firstRadio);
        panel_1.add(firstRadio, lbl[30]);

        secondRadio = new JRadioButton(new Messages(lbl[2]).toString());
        radioGroup.add(secondRadio);
        panel_1.add(secondRadio, lbl[17]);

        // Preselected so that a radio selection exists before the user acts.
        firstRadio.setSelected(true);

        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, lbl[21]);
            {
                JButton okButton = new JButton(lbl[9]);
                okButton.addActionListener((ActionEvent e) -> {
                    confirm();
                });
                okButton.setActionCommand(lbl[20]);
                buttonPane.add(okButton);
                // Pressing Enter anywhere in the dialog fires OK.
                getRootPane().setDefaultButton(okButton);
            }
            {
                JButton cancelButton = new JButton(lbl[11]);
                cancelButton.addActionListener((ActionEvent e) -> {
                    cancel();
                });
                cancelButton.setActionCommand(lbl[25]);
                buttonPane.add(cancelButton);
            }
        }

        pack();
    }

    // -------------------------------------------------------------------------
    
    public int showDialog(Component parent) {
        setLocationRelativeTo(parent);
        // Blocks until confirm or cancel hides the dialog. A title-bar close also hides it, and
        // then result stays unchanged.
        setVisible(true);
        // result is not reset on entry, so it carries the last value set by confirm or cancel, or
        // 2 if neither has run yet.
        return result;
    }

    // -------------------------------------------------------------------------    
    
    /** The names (the labels) of the element types whose boxes are checked. */
    public List<String> getSelectedTypes() {
        List<String> types = new ArrayList<>();
        // Boxes are tested from option1Box to option4Box. No action command is set here, so
        // getActionCommand falls back to each box's text, and the list holds those texts.
        for (JCheckBox box : new JCheckBox[] { option1Box, option2Box, option3Box, option4Box }) {
            if (box.isSelected()) {
                types.add(box.getActionCommand());
            }
        }
        return types;
    }

    /** True when the types go into one file, false for one file each. */
    public boolean isCombined() {
        return firstRadio.isSelected();
    }

    /**
     * Hides instead of disposing, so the components stay readable after showDialog returns.
     */
    public void confirm() {
        result = 0;
        setVisible(false);
    }

    // -------------------------------------------------------------------------

    public void cancel() {
        // Hides the same way; the value 2 also matches the initial state of result.
        result = 2;
        setVisible(false);
    }
}
