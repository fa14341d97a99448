/*
 * Borderless, fixed-size utility dialog that shows one color chooser panel inside a MigLayout
 * panel with a black border; the panel is taken from a JColorChooser by matching its class name.
 * Layout constraints and that class name are read by index from a string table built once when the
 * class loads. A static helper tests whether the mouse pointer lies over a component on screen,
 * and main opens the dialog on the event thread. When no current MarkerState exists, construction
 * also resets the ColorPicker value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import net.miginfocom.swing.MigLayout;

public class ColorPickerDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  JPanel contentPanel;

  /**
   * Builds and shows the dialog on the Swing event thread; any exception thrown meanwhile is
   * logged rather than propagated.
   */
  public static void main(String[] args) {
    EventQueue.invokeLater(() -> {
      try {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setVisible(true);
      } catch (Exception e) {
        Log.logger.error(e);
      }
    });
  }

  /**
   * getBounds is relative to the parent, so the rectangle is moved to the on-screen location
   * before it is tested against the pointer position, which is in screen coordinates. The
   * component must be showing, since getLocationOnScreen fails otherwise.
   */
  public static boolean isPointerOver(Component c) {
    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
    Point point = pointerInfo.getLocation();
    Rectangle r = c.getBounds();
    r.setLocation(c.getLocationOnScreen());
    return r.contains(point);
  }

  private JFrame ownerFrame = null;

  /**
   * Create the dialog.
   */
  public ColorPickerDialog() {

    setUndecorated(true);
    setResizable(false);
    setType(Window.Type.UTILITY);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Opens at screen position 100,100 with a fixed 421 by 120 size, since resizing is turned off.
    setBounds(100, 100, 421, 120);
    String configName = ColorPicker.getValue();
    contentPanel = new JPanel();
    // Mouse events on the content panel go to a PanelMouseListener that receives this dialog.
    contentPanel.addMouseListener(new PanelMouseListener(this));
    contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));
    setContentPane(contentPanel);
    // MigLayout takes layout, column and row constraints, in that order, here all read from the
    // string table.
    contentPanel.setLayout(new MigLayout(strings[4], strings[2], strings[0]));
    JColorChooser colorChooser = new JColorChooser();
    AbstractColorChooserPanel[] colorPanels = new AbstractColorChooserPanel[colorChooser.getChooserPanels().length];
    String templateChooser = strings[3];
    // Only the chooser panel whose class name equals the table entry is added; findChooserPanel
    // returns null when none matches.
    colorPanels[0] = findChooserPanel(colorChooser, templateChooser);
    colorChooser.getSelectionModel().addChangeListener(e -> { });
    contentPanel.add(colorPanels[0], strings[1]);
    // Without a current marker state, the stored ColorPicker value is reset.
    if (MarkerState.getCurrent() == null) {
      ColorPicker.setValue(""); 
    }; 

  }

  /**
   * Scans the chooser's panels in order, comparing each fully qualified class name exactly, and
   * returns the first match or null.
   */
  public static AbstractColorChooserPanel findChooserPanel(JColorChooser colorChooser, String name) {
    String config = ColorPicker.getValue();
    AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();
    for (int i = 0; i < panels.length; i++) {
      if (panels[i].getClass().getName().equals(name)) {
        return panels[i];
      }
    }
    return null;
  }

  /**
   * Constants read by index in the constructor; filled once by the static initializer below.
   */
  private static final String strings[];
  // Decodes the string table of this class from two encoded blocks.
  static {
    // Five slots, and count grows by one per decoded chunk, so both blocks together may hold at
    // most five chunks.
    String decoded[] = new String[5];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 2;
    int position = -1;
    int key = 33;
    boolean lastBlock = false;
    while (true) {
      // An empty data block fills every slot with the empty string and ends the loop before any
      // chunk is read.
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
      position++;
      // A chunk starts one past position, because position points at the length character before
      // it; for the first chunk, -1 becomes 0.
      char chars[] = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven characters, so index 7 uses the same mask as index 0.
        switch (index % 7) {
          case 0:
            mask = 77;
          break;

          case 1:
            mask = 66;
          break;

          case 2:
            mask = 73;
          break;

          case 3:
            mask = 79;
          break;

          case 4:
            mask = 125;
          break;

          case 5:
            mask = 12;
          break;

          default:
            mask = 104;
          break;
        }
        // Each character is XORed with key XOR mask; for example, index 0 in the first block uses
        // 33 ^ 77 = 108.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      // The character after a chunk gives the next chunk's length; once a block is used up, the
      // loop either stops or moves to the second block.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // The second block starts with a fixed first chunk length of 50 and key 22; lastBlock makes
      // its exhaustion end the loop.
      data = "";
      dataLength = data.length();
      chunkLength = 50;
      position = -1;
      key = 22;
      lastBlock = true;
    }
    strings = decoded;
  }
}
