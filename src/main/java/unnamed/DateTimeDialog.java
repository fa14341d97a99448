/*
 * Modal dialog that lets the user pick a date, a time of day, or both, and blocks inside its
 * constructor while shown. The constructor seeds a date picker and three spinners from one
 * Calendar and adds only the panels the mode asks for. It then centers itself and shows itself
 * when the last argument is true. OK writes the picker's day and the spinners' time back into that
 * Calendar and sets the confirmed flag, so callers read isConfirmed and getDate after the
 * constructor returns.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

    /**
     * MODE_TIME hides the date picker, MODE_DATE hides the spinners, and any other value,
     * MODE_DATE_TIME included, shows both.
     */
    public final static int MODE_TIME = 0;
    public final static int MODE_DATE = 1;
    public final static int MODE_DATE_TIME = 2;

    private boolean confirmed;
    /**
     * Holds the start date until OK overwrites its fields, so getDate returns the start date after
     * Cancel or a window close.
     */
    private Calendar calendar;

    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;

    /**
     * Entries are read by index in the constructor for titles, layout constraints, the date format
     * and the label and button texts.
     */
    private static final String[] labels;
    
    // Decodes the obfuscated string table.
    static {
            // Chunks are read in order: the first is as long as the initial step, and each later
            // one is as long as the character value just before it. Every chunk passes through
            // fixchunk and is interned into the next slot.
            String[] strings = new String[23];
    
            int idx = 0;
            String encoded = "";
            int length = encoded.length();
            char step = 6;
            int pos = -1;
            outer:
            while (true){
            if (encoded.isEmpty()) { java.util.Arrays.fill(strings, ""); labels = strings; break outer; }
            int seed = 23;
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
                step = 2;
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
                seed = 68;
                pos++;
                chunk = encoded.substring(pos, pos + step);
    
                state = 0;
            }
        }
    }

    // -------------------------------------------------------------------------

    private static char[] fixchunk(int seed, String chunk) {
        // Each character is XORed with seed ^ mask, the mask taken from seven fixed values by
        // position modulo 7. The do-while reads position 0 before any length check, so the chunk
        // needs at least one character.
        char[] chars = chunk.toCharArray();
        int len = chars.length;
        int p = 0;
        do {
            char c = chunk.charAt(p);
            int mask = 0;
            switch (p % 7){
            case 0: mask = 50;
                break;
            case 1: mask = 89;
                break;
            case 2: mask = 45;
                break;
            case 3: mask = 45;
                break;
            case 4: mask = 25;
                break;
            case 5: mask = 58;
                break;
            case 6: mask = 123;
            }
            int decoded = seed ^ mask;
            chars[p] = (char)(c ^ decoded);
            p++;
        } while (p < len);
        return chars;
    }

    // -------------------------------------------------------------------------    
    
    public DateTimeDialog(int mode) {
        this(mode, new Date());
    }

    // -------------------------------------------------------------------------
    
    public DateTimeDialog(int mode, boolean aot) {
        // aot only decides whether the dialog is shown at the end of construction.
        this(mode, new Date(), aot);
    }

    // -------------------------------------------------------------------------
    
    public DateTimeDialog(int mode, Date date) {
        this(mode, date, true);
    }

    // -------------------------------------------------------------------------    
    
    public DateTimeDialog(int mode, Date date, boolean aot) {
        int[] key = RecordFrame.getKeys();
        confirmed = false;

        // The labeled block lets MODE_TIME keep labels[8] when keys exist. With null keys,
        // MODE_TIME falls through to the else branch and gets labels[1]; so does MODE_DATE,
        // overriding labels[11], and every other mode gets labels[1] too.
        title:
        {
            if (mode == MODE_TIME) {
                setTitle(labels[8]);
                if (key != null) {
                    break title;
                }
            }

            if (mode == MODE_DATE) {
                setTitle(labels[11]);
                if (key == null) {
                    setTitle(labels[1]);
                }
            } else {
                setTitle(labels[1]);
            }
        }

        // Being modal, the setVisible(true) below blocks until OK or Cancel disposes the dialog,
        // so the constructor returns with the choice already stored.
        setModal(true);

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", labels[0], labels[20]));
        setContentPane(panel);

        {
            JPanel panel_1 = new JPanel();
            panel.add(panel_1, labels[18]);
            {
                JButton buttonConfirm = new JButton(labels[12]);
                panel_1.setLayout(new MigLayout("", labels[16], labels[14]));
                panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[9], TitledBorder.CENTER, TitledBorder.TOP, null, null));

                calendar = Calendar.getInstance();
                calendar.setTime(date);

                JPanel panel_2 = new JPanel();

                JXDatePicker picker = new JXDatePicker();
                picker.setDate(calendar.getTime());
                picker.setFormats(new DateFormat[] { new SimpleDateFormat(labels[2]) });
                panel_2.add(picker);

                // The picker is built in every mode because the OK handler always reads it; in
                // MODE_TIME it supplies the start day.
                if (mode != MODE_TIME)
                    panel_1.add(panel_2, labels[3]);

                JPanel panel_3 = new JPanel();
                panel_3.setLayout(new FlowLayout(FlowLayout.CENTER));
                panel_3.add(new JLabel(labels[19]));

                hourSpinner = new JSpinner(new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY)));
                panel_3.add(hourSpinner);

                panel_3.add(new JLabel(labels[10]));

                minuteSpinner = new JSpinner(new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE)));
                panel_3.add(minuteSpinner);

                panel_3.add(new JLabel(labels[22]));

                secondSpinner = new JSpinner(new SecondSpinnerModel(this, calendar.get(Calendar.SECOND)));
                panel_3.add(secondSpinner);

                // In MODE_DATE the hidden spinners keep their start values, so OK keeps the start
                // time of day.
                if (mode != MODE_DATE)
                    panel_1.add(panel_3, labels[4]);

                JPanel panel_4 = new JPanel();
                panel.add(panel_4, labels[15]);
                {
                    JButton cancelButton = new JButton(labels[17]);
                    cancelButton.addActionListener((ActionEvent e) -> {
                        confirmed = false;
                        dispose();
                    });
                    JButton okButton = new JButton(labels[21]);
                    okButton.addActionListener((ActionEvent e) -> {
                        confirmed = true;

                        Calendar c = Calendar.getInstance();
                        c.setTime(picker.getDate());

                        // Milliseconds are not set and keep their start value. For example, a
                        // picked day with the spinners at 14, 5 and 0 yields that day at 14:05:00.
                        calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                ((Number) hourSpinner.getValue()).intValue(),
                                ((Number) minuteSpinner.getValue()).intValue(),
                                ((Number) secondSpinner.getValue()).intValue());

                        dispose();
                    });
                    panel_4.setLayout(new MigLayout("", labels[5], labels[7]));
                    panel_4.add(okButton, labels[6]);
                    panel_4.add(cancelButton, labels[13]);
                }
            }
        }

        pack();

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen once pack has fixed the size: a 1920-pixel-wide screen and a
        // 400-pixel dialog give x = (1920 - 400) / 2 = 760.
        setLocation((dim.width - getWidth()) / 2, (dim.height - getHeight()) / 2);

        // Set regardless of aot, which only controls visibility.
        setAlwaysOnTop(true);
        setVisible(aot);

        // When the dialog was shown, this runs only after it closes, because the modal setVisible
        // blocks until then. With no current marker state, the keys are replaced by a new
        // four-element array.
        if (MarkerState.current() == null) {
            RecordFrame.setKeys(new int[4]);
        }
    }

    // -------------------------------------------------------------------------    
    
    public boolean isConfirmed() {
        // True only after OK was pressed.
        return confirmed;
    }

    // -------------------------------------------------------------------------    
    
    public Date getDate() {
        return calendar.getTime();
    }
}
