package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToolbarPanel extends JPanel {
   private static final long serialVersionUID = 1L;
   private JPanel buttonPanel;
   public static final String KEY_ONE;
   public static final String KEY_TWO;
   public static final String KEY_THREE;
   public static final int MODE_SINGLE = 1;
   public static final int MODE_MULTI = 2;
   private static String buttonLabel;
   private JToggleButton firstToggle;
   private JToggleButton secondToggle;
   private JToggleButton thirdToggle;
   private static final String[] strings;

   public ToolbarPanel(AppContext3 appContext, Container container) {
      this.setBorder(null);

      try {
         this.buttonPanel = new JPanel();
         String[] lang = strings;
         this.setLayout(new MigLayout(lang[4], lang[11], lang[6]));
         this.setPreferredSize(new Dimension(99, 168));
         this.buttonPanel.setLayout(new MigLayout(lang[2], lang[13], lang[1]));
         this.add(this.buttonPanel, lang[5]);
         this.firstToggle = new JToggleButton(buttonLabel);
         this.buttonPanel.add(this.firstToggle, lang[9]);
         this.secondToggle = new JToggleButton(buttonLabel);
         this.buttonPanel.add(this.secondToggle, lang[8]);
         this.thirdToggle = new JToggleButton(buttonLabel);
         this.buttonPanel.add(this.thirdToggle, lang[0]);
      } catch (Exception e) {
         Log.logger.error(e);
      }
   }

   public void onChanged(Observable o, Object arg) {
      this.refresh();
   }

   public void refresh() {
   }

   static {
      String[] decoded = new String[14];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\r';
      int offset = -1;
      boolean secondBlock = false;

      // each chunk is followed by the length of the next one and XOR-encoded with a block key and a 7-entry table
      while (true) {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
         int key = secondBlock ? 86 : 114;
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 70;
               break;
            case 1:
               mask = 80;
               break;
            case 2:
               mask = 114;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 24;
               break;
            case 5:
               mask = 95;
               break;
            default:
               mask = 110;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
         } else if (!secondBlock) {
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            secondBlock = true;
         } else {
            break;
         }
      }

      strings = decoded;
      KEY_TWO = strings[12];
      KEY_ONE = strings[10];
      KEY_THREE = strings[3];
      buttonLabel = strings[7];
   }
}
