/*
 * Shows a small borderless dialog with a message label above an animated progress bar, for work
 * whose length is unknown. The constructor builds the components and centres the dialog on its
 * parent. The title and message come from the `texts` table, which a static initializer fills when
 * the class loads, so it is ready before any constructor runs.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends javax.swing.JDialog {

  private static final long serialVersionUID = 1L;
  
  private JLabel messageLabel;
  private JProgressBar progressBar;

  /**
   * When modal is true, a later call to setVisible(true) blocks the caller until the dialog is
   * hidden.
   */
  public ProgressDialog(java.awt.Frame parent, boolean modal) 
  {
    super(parent, modal);
    this.initComponents();
    // Centring must come after initComponents, because pack there sets the size used for centring.
    this.setLocationRelativeTo(parent);
  }

  private void initComponents() 
  {
    this.progressBar = new JProgressBar();
    this.messageLabel = new JLabel();

    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setTitle(texts[1]);
    this.setResizable(false);
    // Swing throws IllegalComponentStateException if this runs after pack has made the dialog
    // displayable.
    this.setUndecorated(true);
    // Closing the window does nothing, so the owner must hide or dispose the dialog itself.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    this.progressBar.setIndeterminate(true);

    this.messageLabel.setText(texts[0]);

    GroupLayout layout = new GroupLayout(this.getContentPane());
    this.getContentPane().setLayout(layout);
    // The bar has a fixed width of 352 pixels and is pushed to the right edge, while the label
    // starts 155 pixels from the left.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(this.progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        .addGroup(layout.createSequentialGroup()
                    .addGap(155, 155, 155)
                    .addComponent(this.messageLabel)
                    .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(19, 19, 19)
                    .addComponent(this.messageLabel)
                    .addGap(18, 18, 18)
                    .addComponent(this.progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
    );

    // Sizes the dialog to the preferred sizes set by the layout above.
    this.pack();
  }
	private static final String[] texts;
  // string table, decoded at class load
  static {
    String blah[] = new String[2];
    int blahIndex = 0;
    String dataString = "";
    int dataLen = dataString.length();
    char charAdd = '\r';
    int pos = -1;
    while(true) {
      if (dataString.isEmpty()) { java.util.Arrays.fill(blah, ""); break; }
      pos++;
      // Each token is length-prefixed: the first length is 13, and each later length is the
      // character just after the previous token.
      String token = dataString.substring(pos,pos+charAdd);  
      final char[] readChars = token.toCharArray();
      for(int i = 0, lim = readChars.length; i < lim; i++) {
        int xor;
        // The key repeats every seven characters and is combined with 11 before the XOR.
        switch(i%7) {
          case 0: xor = 115;break;
          case 1: xor = 115;break;
          case 2: xor = 116;break;
          case 3: xor = 16;break;
          case 4: xor = 75;break;
          case 5: xor = 109;break;
          default: xor = 57;
        }
        readChars[i] ^= 11^xor;
      }
      String line = new String(readChars).intern();
      // A table with more than two tokens would overflow this two-slot array.
      blah[blahIndex++] = line;
      pos += charAdd;
      if(pos < dataLen) {
        charAdd = dataString.charAt(pos);
      } else break;
    }
    texts = blah;
  }
}
