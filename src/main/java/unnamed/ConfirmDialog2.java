package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ConfirmDialog2 extends JDialog {

    private final JPanel contentPanel = new JPanel();

    private JLabel messageLabel;

    public void setMessage(String from, String to) {
       messageLabel.setText(Messages.get(strings[27], from));
    }

    ConflictChoice result = ConflictChoice.NOTHING;

    public ConflictChoice getResult() {
       return result;
    }


    /**
     * The dialog is modal
     * @param frame Parent frame
     * @param from Source location string
     * @param to Target location string
     */
    public ConfirmDialog2(Frame frame,String from, String to) {
       super(frame,"",true);
       buildLayout(from, to);

    }

    /**
     * Create the content of the dialog
     * @param from Source location string
     * @param to Target location string
     */
    public void buildLayout(String from, String to) {

       int[] flags = Guard2.flags();
       KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
       rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_FOCUSED);

       setType(Type.UTILITY);
       setModalityType(ModalityType.APPLICATION_MODAL);

       setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
       setTitle(Messages.get(strings[15]));

       setModal(true);
       setBounds(100, 100, 447, 357);
       getContentPane().setLayout(new BorderLayout());
       contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
       getContentPane().add(contentPanel, strings[23]);
       contentPanel.setLayout(new MigLayout("", strings[2], strings[16]));

       messageLabel = new JLabel(Messages.get(strings[36],from,to));
       messageLabel.setFont(new Font(strings[8], Font.BOLD, 11));
       contentPanel.add(messageLabel, strings[1]);

       JLabel lblWhatActionTo = new JLabel(Messages.get(strings[5]));
       contentPanel.add(lblWhatActionTo, strings[18]);

       JLabel lblNoPermutation = new JLabel(Messages.get(strings[7]));
       lblNoPermutation.setFont(new Font(strings[6], Font.BOLD, 11));
       contentPanel.add(lblNoPermutation, strings[13]);

       JButton skipButton = new JButton(Messages.get(strings[22]));
       skipButton.setHorizontalAlignment(SwingConstants.LEFT);
       skipButton.setIcon(IconLoader.load(strings[32],strings[31],32));
       contentPanel.add(skipButton, strings[14]);
       skipButton.addActionListener(e -> {result = ConflictChoice.SKIP; dispose();});

       JButton replaceButton = new JButton(Messages.get(strings[17]));
       replaceButton.setHorizontalAlignment(SwingConstants.LEFT);
       replaceButton.setIcon(IconLoader.load(strings[33],strings[21],32));
       contentPanel.add(replaceButton, strings[34]);
       replaceButton.addActionListener(e -> {result = ConflictChoice.REPLACE;dispose();});

       JLabel lblNoComputation = new JLabel(Messages.get(strings[10]));
       lblNoComputation.setFont(new Font(strings[6], Font.BOLD, 11));
       contentPanel.add(lblNoComputation, strings[9]);

       JButton skipAllButton = new JButton(Messages.get(strings[30]));
       skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
       skipAllButton.setIcon(IconLoader.load(strings[33],strings[25],32));
       contentPanel.add(skipAllButton, strings[4]);
       skipAllButton.addActionListener(e -> {result = ConflictChoice.SKIPALL;dispose();});

       JButton replaceAllButton = new JButton(Messages.get(strings[20]));
       replaceAllButton.setHorizontalAlignment(SwingConstants.LEFT);
       replaceAllButton.setIcon(IconLoader.load(strings[33],strings[26],32));
       contentPanel.add(replaceAllButton, strings[35]);
       replaceAllButton.addActionListener(e -> {result = ConflictChoice.REPLACEALL;dispose();});

       JPanel buttonPane = new JPanel();
       getContentPane().add(buttonPane, strings[24]);

       JButton cancelButton = new JButton(Messages.get(strings[29]));
       cancelButton.setIcon(IconLoader.load(strings[28],strings[12],32));
       cancelButton.addActionListener(e -> {
          result = ConflictChoice.CANCEL;
          dispose();
       });


       buttonPane.setLayout(new MigLayout("", strings[11], strings[0]));
       cancelButton.setActionCommand(strings[3]);
       buttonPane.add(cancelButton, strings[19]);

       addWindowListener(new WindowCloseListener4(this));
       pack();
       if (flags == null) {
          FlagToken.mark(new FlagToken[1]);
       }
    }


    ActionListener escapeAction = e -> {
       dispatchEvent(new WindowEvent(ConfirmDialog2.this, WindowEvent.WINDOW_CLOSING));
    };
    private static final String[] strings;

    // Decodes the string table: each part is prefixed by its length and XOR-masked
    static {
       String[] decoded = new String[37];
       int count = 0;
       String data = "";
       int length = data.length();
       char partLength = '\u0006';
       int pos = -1;
       int key = 89;
       boolean secondPart = false;
       while (true) {
          if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
          pos++;
          char[] chars = data.substring(pos, pos + partLength).toCharArray();
          for (int j = 0; j < chars.length; j++) {
             int mask;
             switch (j % 7) {
                case 0:
                   mask = 17;
                   break;
                case 1:
                   mask = 108;
                   break;
                case 2:
                   mask = 37;
                   break;
                case 3:
                   mask = 99;
                   break;
                case 4:
                   mask = 22;
                   break;
                case 5:
                   mask = 93;
                   break;
                default:
                   mask = 72;
                   break;
             }
             chars[j] = (char) (chars[j] ^ (key ^ mask));
          }
          decoded[count++] = new String(chars).intern();
          if ((pos += partLength) < length) {
             partLength = data.charAt(pos);
             continue;
          }
          if (secondPart) {
             break;
          }
          data = "";
          length = data.length();
          partLength = '\u000e';
          pos = -1;
          key = 120;
          secondPart = true;
       }
       strings = decoded;
    }
}
