/*
 * Builds an undecorated startup window that shows project branding, session and configuration
 * details, the display language and a version notice above a status line and a progress bar, and
 * takes startup feedback through the ProgressListener calls. A static initializer decodes the
 * masked string table once, at class load, before any constructor can run, and every layout
 * constraint, font name and message key is then looked up from it by fixed index. The constructor
 * must finish before showMessage or setProgress is called, because both use the label and bar
 * fields it creates.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Undecorated splash window shown while the application starts up.
 */
public class StartupSplash extends JFrame implements ProgressListener, KeyHandler {
    private static final long serialVersionUID = 1L;
    private AppSession session;
    private JLabel statusLabel;
    private ProgressPanel progressPanel;
    /**
     * Created in the static block right after the string table is assigned.
     */
    static IconResources resources;
    static boolean workDone = false;
    /**
     * Static, so one value is shared by every instance; each constructor resets it to null before
     * registering the mouse listeners.
     */
    static Point p;

    /**
     * Entries are read only by fixed index, so changing the chunk order in the encoded source
     * shifts every lookup in the constructor.
     */
    private static final String[] strings;
    static {
        // The string table is stored as length-prefixed, XOR-masked chunks in two blocks.
        String[] a = new String[50];
        int index = 0;
        String s = "";
        int n = s.length();
        // lim is the length of the first chunk only; each later chunk length is read from the
        // character stored just before that chunk.
        int lim = 23;
        // Starts at -1 because every pass increments pos first, landing on index 0 for the first
        // chunk and stepping past the length character afterwards.
        int pos = -1;
        int key = 85;
        boolean secondBlock = false;
        while (true) {
            // With an empty source, every slot is filled with the same value and decoding stops,
            // so no index is left null.
            if (s.isEmpty()) { java.util.Arrays.fill(a, ""); break; }
            pos++;
            // Trace: pos 0 reads chars 0 to 22, pos becomes 23, lim becomes charAt(23), and the
            // next pass reads from 24 to 24 plus lim.
            a[index++] = decode(s.substring(pos, pos + lim), key);
            if ((pos += lim) < n) {
                lim = s.charAt(pos);
                continue;
            }
            // The loop ends after the second block is used up.
            if (secondBlock) {
                break;
            }
            // index is not reset, so second-block entries follow the first block's entries in the
            // array.
            secondBlock = true;
            s = "";
            n = s.length();
            lim = 6;
            pos = -1;
            key = 62;
        }
        strings = a;
        resources = new IconResources();
    }

    @Override
    public void showMessage(String text) {
        statusLabel.setText(text + " ");
    }

    @Override
    public void setProgress(double d) {
        // Maps a fraction linearly onto the bar's range, e.g. min 0, max 100, d 0.37 gives 37; the
        // cast truncates, so 0.999 gives 99.
        int max = progressPanel.getProgressBar().getMaximum();
        int min = progressPanel.getProgressBar().getMinimum();
        progressPanel.getProgressBar().setValue((int) ((double) min + (double) (max - min) * d));
    }

    @Override
    public void dismiss() {
        // Hides the window without disposing it.
        setVisible(false);
    }

    public StartupSplash(AppSession s, String appTitle, AppProject project) {
        try {
            setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getIconUrl()));
            this.session = s;
            Container contentPane = getContentPane();
            // Closing this window ends the whole JVM.
            setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
            setTitle(appTitle);
            // Must run before pack(), which makes the frame displayable, because a displayable
            // frame cannot change its decoration.
            setUndecorated(true);
            p = null;
            addMouseListener(new DragStartListener(this));
            addMouseMotionListener(new DragMoveListener(this));
            getContentPane().setLayout(new MigLayout("", strings[39], strings[24]));

            JPanel topPanel = new JPanel();
            topPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            topPanel.setBackground(UIManager.getColor(strings[43]));
            contentPane.add(topPanel, strings[1]);
            topPanel.setLayout(new MigLayout("", strings[22], strings[35]));

            JPanel topInnerLeftPanel = new JPanel();
            topPanel.add(topInnerLeftPanel, strings[5]);
            topInnerLeftPanel.setLayout(new MigLayout("", strings[27], strings[16]));
            // A missing project is logged and the process exits with status 1 before any project
            // method is called.
            if (project == null) {
                Log.logger.error(strings[11]);
                System.exit(1);
            }
            String projectLabel = project.getTitle();
            JLabel lblNewLabel = new JLabel(projectLabel);
            topInnerLeftPanel.add(lblNewLabel, strings[2]);
            lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
            lblNewLabel.setFont(new Font(strings[32], Font.BOLD, 14));

            String brandingCompanyName = project.getCompanyName();
            String brandingAppName = project.getAppName();
            // Joins the company name and app name with a separator taken from the table.
            JLabel lblNewLabel1 = new JLabel(brandingCompanyName + strings[45] + brandingAppName);
            topInnerLeftPanel.add(lblNewLabel1, strings[46]);
            lblNewLabel1.setHorizontalAlignment(SwingConstants.CENTER);
            lblNewLabel1.setFont(new Font(strings[40], Font.BOLD, 14));

            String ploader = Localizer.translate(strings[31]);
            String brandingAppName1 = project.getAppName();
            JLabel lblNewLabel2 = new JLabel(ploader + strings[29] + brandingAppName1);
            topInnerLeftPanel.add(lblNewLabel2, strings[36]);
            lblNewLabel2.setHorizontalAlignment(SwingConstants.CENTER);
            lblNewLabel2.setFont(new Font(strings[40], Font.BOLD, 14));
            JPanel topInnerMiddlePanel = new JPanel();
            topPanel.add(topInnerMiddlePanel, strings[34]);
            topInnerMiddlePanel.setLayout(new MigLayout("", strings[7], strings[6]));

            JLabel lblNewLabel7 = new JLabel(Localizer.translate(strings[9]));
            topInnerMiddlePanel.add(lblNewLabel7, strings[37]);
            lblNewLabel7.setFont(new Font(strings[48], Font.PLAIN, 10));
            JLabel lblNewLabel7a = new JLabel(session.getSessionInfo());
            topInnerMiddlePanel.add(lblNewLabel7a, strings[28]);
            lblNewLabel7a.setFont(new Font(strings[19], Font.PLAIN, 10));
            JLabel lblNewLabel7b = new JLabel(Localizer.translate(strings[47]));
            topInnerMiddlePanel.add(lblNewLabel7b, strings[20]);
            lblNewLabel7b.setFont(new Font(strings[19], Font.PLAIN, 10));
            JLabel lblNewLabel8 = new JLabel(project.getConfigLocationText());
            topInnerMiddlePanel.add(lblNewLabel8, strings[8]);
            lblNewLabel8.setToolTipText(lblNewLabel8.getText());
            lblNewLabel8.setFont(new Font(strings[19], Font.PLAIN, 10));
            // Caps the width of long path text; the tooltip set above keeps the full text
            // readable.
            lblNewLabel8.setMaximumSize(new Dimension(430, 20));
            Borders.decorate(this, lblNewLabel8, project.getConfigLocation());
            JLabel lblNewLabel9 = new JLabel(Localizer.translate(strings[17]));
            topInnerMiddlePanel.add(lblNewLabel9, strings[21]);
            lblNewLabel9.setFont(new Font(strings[19], Font.PLAIN, 10));
            // The same directory path is both displayed and passed to Borders.decorate.
            Path sessionDirectory = session.getProjectDirectory(project, false);
            JLabel lblNewLabel10 = new JLabel(sessionDirectory.toString());
            topInnerMiddlePanel.add(lblNewLabel10, strings[38]);
            lblNewLabel10.setToolTipText(lblNewLabel10.getText());
            lblNewLabel10.setFont(new Font(strings[19], Font.PLAIN, 10));
            lblNewLabel10.setMaximumSize(new Dimension(430, 20));
            Borders.decorate(this, lblNewLabel10, sessionDirectory);
            JPanel bottomPanel = new JPanel();
            bottomPanel.setBorder(null);
            getContentPane().add(bottomPanel, strings[23]);
            bottomPanel.setLayout(new MigLayout("", strings[0], strings[13]));

            JLabel productLogoLabel = new JLabel("");
            productLogoLabel.setIcon(IconResources.getIconFor(false));
            bottomPanel.add(productLogoLabel, strings[25]);

            Locale locale = Localizer.getLocale();
            // Shows the language name in that language, e.g. a German locale yields "Deutsch".
            String lang = locale.getDisplayLanguage(locale);
            JLabel langLabel = new JLabel();
            langLabel.setText(lang);
            langLabel.setHorizontalAlignment(SwingConstants.LEFT);
            langLabel.setFont(new Font(strings[40], Font.ITALIC, 9));
            bottomPanel.add(langLabel, strings[30]);
            JLabel versionLabel = new JLabel();
            String msg = Messages.format(strings[49]);
            String appTitleVersion = session.getContext().getProductInfo().getNameAndVersion();
            String c = BuildInfo.getBuildInfo();
            String d = BuildInfo.getBuildDate();
            // Joins the formatted prefix, product name and version, build info and build date,
            // using the same table separator twice.
            String notice = msg + appTitleVersion + strings[12] + c + strings[12] + d;
            // Safe mode adds its own formatted text to the notice.
            if (CheckItem.SafeMode.isSet()) {
                String safeMode = Messages.format(strings[3]);
                notice += strings[41] + safeMode + "";
            }

            versionLabel.setText(notice);
            versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            versionLabel.setFont(new Font(strings[40], Font.ITALIC, 9));
            bottomPanel.add(versionLabel, strings[44]);
            JPanel statusPanel = new JPanel();
            getContentPane().add(statusPanel, strings[4]);
            statusPanel.setLayout(new MigLayout(strings[15], strings[42], strings[18]));
            statusLabel = new JLabel(strings[14]);
            statusLabel.setFont(new Font(strings[19], Font.ITALIC, 10));
            statusPanel.add(statusLabel, strings[26]);
            progressPanel = new ProgressPanel();
            progressPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progressPanel.getProgressBar().setBounds(10, 260, 348, 18);
            statusPanel.add(progressPanel.getProgressBar(), strings[33]);
            // pack() recomputes the size from the components' preferred sizes, replacing this
            // explicit size.
            setSize(508, 375);
            pack();
            // A null argument centers the window on the screen.
            setLocationRelativeTo(null);
            // In touch-screen mode the window stays above other windows and is raised at once.
            if (CheckItem.TOUCH_SCREEN.isSet()) {
                this.setAlwaysOnTop(true);
                this.toFront();
            }

        } catch (IllegalArgumentException | SecurityException e) {
            // Only these two exception types are caught; the process logs the message and a table
            // entry, then exits with status 0.
            Log.logger.error(e.getMessage());
            Log.logger.info(strings[10]);
            System.exit(0);
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Returns true for every key event without looking at it.
        return true;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles through seven values by
     * position; e.g. position 8 uses mask 61 (8 % 7 = 1), so key 85 gives 85 ^ 61 = 104. Because
     * XOR undoes itself, decoding applies the same operation as encoding.
     */
    private static String decode(String str, int key) {
        char[] chars = str.toCharArray();
        int i = 0;
        // The do-while touches index 0 before checking the length, so str must hold at least one
        // character.
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 19;
                break;
            case 1:
                mask = 61;
                break;
            case 2:
                mask = 68;
                break;
            case 3:
                mask = 60;
                break;
            case 4:
                mask = 1;
                break;
            case 5:
                mask = 74;
                break;
            default:
                mask = 15;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // intern() returns the canonical pooled instance, so equal decoded strings share one
        // object.
        return new String(chars).intern();
    }
}
