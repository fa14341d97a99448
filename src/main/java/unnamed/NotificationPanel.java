package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class NotificationPanel extends JPanel implements Entry {
   private static final long serialVersionUID = -6785104035489165107L;
   private Factory listener;
   private int selectedIndex = -1;
   private JLabel titleLabel;
   private JTextArea messageArea;
   private static final MessageType messageType;
   private JButton actionButton;
   private NotificationPanel self;
   private JButton dismissButton;
   private List<String> items = new ArrayList();
   private JPanel iconPanel;
   private static final String[] strings;

   public NotificationPanel(Factory listener) {
      this.setBorder(new BevelBorder(0, null, null, null, null));
      this.listener = listener;
      this.self = this;
      this.items.add(strings[4]);
      this.items.add(strings[2]);
      this.setLayout(new MigLayout("", strings[15], strings[11]));
      this.iconPanel = new JPanel();
      this.iconPanel.setBorder(new EtchedBorder(1, null, null));
      this.iconPanel.setOpaque(false);
      int lang = ComboPopupContent.initialState();
      this.add(this.iconPanel, strings[7]);
      this.iconPanel.setLayout(new MigLayout(strings[8], strings[5], strings[16]));
      this.titleLabel = new JLabel(strings[9]);
      this.titleLabel.setFont(new Font(strings[13], Font.BOLD, 11));
      this.iconPanel.add(this.titleLabel, strings[10]);
      this.dismissButton = new JButton("");
      this.add(this.dismissButton, strings[3]);
      this.dismissButton.addActionListener(listener.createActionListener(this));
      this.messageArea = new JTextArea();
      this.messageArea.setMinimumSize(new Dimension(150, (int)this.self.getSize().getHeight()));
      this.messageArea.setWrapStyleWord(true);
      this.messageArea.setLineWrap(true);
      int state = lang;
      this.messageArea.setText(strings[12]);
      this.messageArea.setOpaque(false);
      this.add(this.messageArea, strings[18]);
      this.actionButton = new JButton("");
      this.actionButton.addActionListener((e) -> {
         
      });
      this.actionButton.setIcon(new ImageIcon(NotificationPanel.class.getResource(strings[17])));
      this.actionButton.setSelectedIcon(new ImageIcon(NotificationPanel.class.getResource(strings[1])));
      this.add(this.actionButton, strings[0]);
      if(MarkerState.getInstance() == null) {
         ComboPopupContent.apply(state + 1);
      }

   }

   @Override
   public void setSelectedIndex(int value) {
      this.selectedIndex = value;
   }

   @Override
   public int getSelectedIndex() {
      return this.selectedIndex < 0?-1:this.selectedIndex;
   }

   @Override
   public MessageType getMessageType() {
      return messageType;
   }

   @Override
   public void setMessage(String message) {
      this.messageArea.setText(message);
      this.refreshLayout();
   }

   @Override
   public void setTitle(String title) {
      String shortTitle = org.apache.commons.lang3.StringUtils.truncate(title, 25);
      this.titleLabel.setText(shortTitle.toUpperCase());
      this.refreshLayout();
   }

   @Override
   public String getTitle() {
      return this.titleLabel.getText();
   }

   public void addOkListener(final ActionListener okListener) {
      ActionListener wrapped = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            e.setSource(NotificationPanel.this);
            okListener.actionPerformed(e);
         }
      };
      this.actionButton.addActionListener(wrapped);
   }

   @Override
   public JPanel getView(ViewType viewType) {
      int flag = ComboPopupContent.currentState();
      switch(viewType) {
      case HOVER:
         this.getDismissButton().setText("");
         this.getDismissButton().setIcon(null);
         if(flag != 0) {
            this.getPreferredSize();
            return this.self;
         }
         // with the flag cleared, the hover view gets the list icon as well
      case LIST:
         this.getDismissButton().setText("");
         AbstractButton button = this.getDismissButton();
         button.setIcon(IconLoader.load(strings[14], strings[6], 16));
         this.getPreferredSize();
         return this.self;
      default:
         this.getPreferredSize();
         return this.self;
      }
   }

   @Override
   public void refreshLayout() {
      this.messageArea.revalidate();
      this.messageArea.repaint();
      this.listener.update();
      this.repaint();
   }

   @Override
   public AbstractButton getDismissButton() {
      return this.dismissButton;
   }

   public AbstractButton getActionButton() {
      return this.actionButton;
   }

   public void setActionTooltip(String tooltip) {
      this.actionButton.setToolTipText(tooltip);
   }

   public void setActionText(String text) {
      this.actionButton.setText(text);
   }

   public void setActionButton(String text, Icon icon) {
      this.actionButton.setText(text);
      this.actionButton.setIcon(icon);
   }

   @Override
   public List<String> getItems() {
      return this.items;
   }

   @Override
   public void addItem(String item) {
      this.items.add(item);
   }

   @Override
   public void addItems(String[] itemsNew) {
      int lang = ComboPopupContent.currentState();
      String[] source = itemsNew;
      int count = itemsNew.length;
      // with the flag cleared, the first element is taken without a bounds check
      boolean skipCheck = lang == 0;
      int index = 0;

      while(skipCheck || index < count) {
         skipCheck = false;
         String element = source[index];
         this.items.add(element);
         index++;
      }
   }

   @Override
   public void removeItem(String item) {
      this.items.remove(item);
   }

   @Override
   public void removeItems(String[] itemsRemoved) {
      int lang = ComboPopupContent.initialState();
      String[] source = itemsRemoved;
      int count = itemsRemoved.length;
      // with the flag set, the first element is taken without a bounds check
      boolean skipCheck = lang != 0;
      int index = 0;

      while(skipCheck || index < count) {
         skipCheck = false;
         String element = source[index];
         this.items.remove(element);
         index++;
      }
   }

   @Override
   public void doLayout() {
      super.doLayout();
      this.setPreferredSize(this.getPreferredSize());
   }

   @Override
   public void notifyDismissed() {
      this.listener.dismissed(this);
   }

   @Override
   public void updateText(String title, String message) {
   }

   @Override
   @Nullable
   public Settings getDetails() {
      return null;
   }

   static {
      String[] decoded = new String[19];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u000e';
      int offset = -1;
      boolean secondBlock = false;

      // each chunk is followed by the length of the next one and XOR-encoded with a block key and a 7-entry table
      while (true) {
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
         int key = secondBlock ? 29 : 97;
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 45;
               break;
            case 1:
               mask = 20;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 35;
               break;
            case 4:
               mask = 33;
               break;
            case 5:
               mask = 69;
               break;
            default:
               mask = 74;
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
            chunkLength = 'F';
            offset = -1;
            secondBlock = true;
         } else {
            break;
         }
      }

      strings = decoded;
      messageType = MessageType.MESSAGEWITHACTION;
   }
}
