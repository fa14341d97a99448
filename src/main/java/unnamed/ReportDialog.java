package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ReportDialog extends JDialog
{
  private static final long serialVersionUID = -1385175209613859822L;
  public Style                    defaultStyle;
  public Style                    fontFamilyStyle;
  public Style                    errorStyle;
  JRadioButton                    standardRadio,advancedRadio;
  private JPanel                  buttonPanel,radioPanel;
  private BannerPanel statusPanel;
  private JButton                 confirmButton;
  public int                      result;
  private final ButtonGroup modeGroup = new ButtonGroup();
  public String lastInput = "";
  private EdfMode mode = EdfMode.UNDEFINED;
  ActionListener escapeListener;
  private JTextPane logPane;
  private JScrollPane scrollPane;

  public ReportDialog(final JDialog owner,final EdfMode mode)
  {
    super(owner,Dialog.ModalityType.APPLICATION_MODAL);
    this.result = 2;
    this.escapeListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ReportDialog.this.cancel();
        }
      };
    this.getRootPane().registerKeyboardAction(this.escapeListener,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(ReportDialog.class.getResource(texts[17])));
    this.mode = mode;
    this.addWindowListener(new CloseHandler(this,mode));
    this.setTitle(texts[1]);
    this.setSize(380,407);
    this.getContentPane().setLayout(new MigLayout("",texts[16],texts[32]));
    this.statusPanel = new BannerPanel(false);
    this.getContentPane().add(this.statusPanel,texts[10]);
    this.radioPanel = new JPanel();
    this.radioPanel.setBorder(new EtchedBorder(1,null,null));
    this.getContentPane().add(this.radioPanel,texts[34]);
    this.radioPanel.setLayout(new MigLayout("",texts[37],texts[36]));
    this.standardRadio = new JRadioButton(texts[35]);
    this.standardRadio.setFont(new Font(texts[9],0,12));
    this.standardRadio.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0)
        {
          ReportDialog.this.runChecks();
        }
      });
    this.modeGroup.add(this.standardRadio);
    this.standardRadio.setSelected(true);
    this.radioPanel.add(this.standardRadio,texts[2]);
    this.advancedRadio = new JRadioButton(texts[33]);
    this.advancedRadio.setFont(new Font(texts[13],0,12));
    this.advancedRadio.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0)
        {
          ReportDialog.this.runChecks();
        }
      });
    this.modeGroup.add(this.advancedRadio);
    this.radioPanel.add(this.advancedRadio,texts[39]);
    this.buttonPanel = new JPanel();
    this.buttonPanel.setBorder(null);
    this.getContentPane().add(this.buttonPanel,texts[31]);
    this.buttonPanel.setLayout(new MigLayout(texts[30],texts[38],texts[40]));
    JPanel panel = new JPanel();
    this.buttonPanel.add(panel,texts[42]);
    panel.setLayout(new MigLayout(texts[41],texts[5],texts[14]));
    JButton cancelButton = new JButton(texts[22]);
    cancelButton.setActionCommand(texts[20]);
    cancelButton.setIcon(IconLoader.loadIcon(texts[18],texts[21],16));
    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent arg0)
        {
          ReportDialog.this.cancel();
        }
      });
    panel.add(cancelButton,texts[11]);
    this.confirmButton = new JButton(texts[6]);
    this.confirmButton.setFont(new Font(texts[13],1,11));
    this.confirmButton.setActionCommand(texts[25]);
    this.confirmButton.setIcon(IconLoader.loadIcon(texts[7],texts[19],16));
    this.confirmButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent arg0)
      {
        ReportDialog.this.confirm();
      }
    });
    this.getRootPane().setDefaultButton(this.confirmButton);
    panel.add(this.confirmButton,texts[0]);
    this.scrollPane = new JScrollPane();
    this.getContentPane().add(this.scrollPane,texts[28]);
    this.logPane = new JTextPane();
    this.scrollPane.setViewportView(this.logPane);
    this.logPane.setText(texts[23]);
    this.pack();
    this.setLocationRelativeTo(owner);
    this.defaultStyle = this.logPane.getStyle(texts[4]);
    this.fontFamilyStyle = this.logPane.addStyle(texts[8],this.defaultStyle);
    StyleConstants.setFontFamily(this.fontFamilyStyle,texts[26]);
    this.errorStyle = this.logPane.addStyle(texts[29],this.fontFamilyStyle);
    StyleConstants.setForeground(this.errorStyle,Color.RED);
  }

  final void runChecks() {
    final Document doc = this.logPane.getDocument();
    try {
      doc.remove(0,doc.getLength());
    }
    catch (BadLocationException e) {
      Log.logger.debug(Log.stackTrace(e));
    }
    this.appendText(texts[3]);
    this.appendText(texts[27]);
    for(final CheckItem item : CheckItem.values()) {
      if(item.isEnabledInReport()) this.appendText(item.getText()+"\n");
    }
    this.appendText("\n");
    this.appendText(texts[12]);
    this.appendText(texts[24]);
    for(final CheckItem item : CheckItem.values()) {
      if(!item.isEnabledInReport()) this.appendText(item.getText()+"\n");
    }
    this.confirmButton.setEnabled(true);
  }

  public void appendText(final String text) {
    try
    {
      final Document doc = this.logPane.getDocument();
      this.logPane.setCaretPosition(doc.getLength());
      this.logPane.replaceSelection(text);
      final Rectangle rect = this.logPane.modelToView(doc.getLength());
      if(rect != null) this.logPane.scrollRectToVisible(rect);
    }
    catch(final BadLocationException e)
    {
      System.out.println(texts[15]+e);
    }
  }

  private void confirm()
  {
    this.result = 0;
    this.setVisible(false);
    this.lastInput = "";
    this.mode = this.standardRadio.isSelected() ? EdfMode.EDFSTANDARD : EdfMode.EDFAVANCEE;
  }

  final void cancel()
  {
    this.result = 2;
    this.setVisible(false);
  }

  public int getResult()
  {
    return this.result;
  }

  public EdfMode getMode() {
    return this.mode;
  }
  private static final String[] texts;
  // string table, decoded at class load from two blocks with different keys
  static {
    String blah[] = new String[43];
    int blahIndex = 0;
    String dataString = "";
    int dataLen = dataString.length();
    char charAdd = '\r';
    int pos = -1;
    int keyOffset = 88;
    boolean secondPart = false;
    while(true) {
      if (dataString.isEmpty()) { java.util.Arrays.fill(blah, ""); break; }
      pos++;
      String token = dataString.substring(pos,pos+charAdd);  
      final char[] readChars = token.toCharArray();
      for(int i = 0, lim = readChars.length; i < lim; i++) {
        int xor;
        switch(i%7) {
          case 0: xor = 99;break;
          case 1: xor = 37;break;
          case 2: xor = 119;break;
          case 3: xor = 21;break;
          case 4: xor = 34;break;
          case 5: xor = 96;break;
          default: xor = 62;
        }
        readChars[i] ^= keyOffset^xor;
      }
      String line = new String(readChars).intern();
      blah[blahIndex++] = line;
      pos += charAdd;
      if(pos < dataLen) {
        charAdd = dataString.charAt(pos);
      } else if(!secondPart) {
        dataString = "";
        dataLen = dataString.length();
        charAdd = '\u0005';
        pos = -1;
        keyOffset = 31;
        secondPart = true;
      } else break;
    }
    texts = blah;
  }
}
