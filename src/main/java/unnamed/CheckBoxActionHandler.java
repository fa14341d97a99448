/*
 * Shows or hides the editor's options panel inside a given panel when a check box changes, then
 * lays out and repaints that panel and its parent. The key from NodeFrameEditor.getCurrentKey()
 * decides whether clearing the box really hides the options panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxActionHandler implements ActionListener {

  final NodeFrameEditor view;
  
  private final JPanel panel;
  
  
  CheckBoxActionHandler(NodeFrameEditor view, JPanel panel) {
    this.view = view;
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The cast assumes this listener is registered only on JCheckBox sources; any other source
    // throws ClassCastException.
    final JCheckBox checkBox = (JCheckBox)e.getSource();
    final String key = NodeFrameEditor.getCurrentKey();
    
    final boolean hasKey = key != null;
    final boolean selected = checkBox.isSelected();
    
    // Unchecked: the options panel is removed and then put back at the end when a key is present,
    // so with a key it stays visible.
    if (!selected) {
      panel.remove(view.optionsPanel);
      
      if (hasKey) panel.add(view.optionsPanel, PANEL_CONSTRAINT);
    }
    else {
      // AWT's add first detaches a component from its current parent, so an options panel that is
      // already shown is moved to the end rather than added twice.
      panel.add(view.optionsPanel, PANEL_CONSTRAINT);
    }
    
    panel.validate();
    panel.repaint(50);
    
    // The parent is laid out again too, because the panel's preferred size changes when the
    // options panel comes or goes.
    panel.getParent().validate();
    panel.getParent().repaint(50);
  }

  private static final String PANEL_CONSTRAINT;
  
  // decodes the encoded layout constraint
  static {
    // Each character is XORed with 82 ^ mask, and the mask cycles through seven values by index %
    // 7, so index 8 uses the same mask as index 1.
    char[] chars = "".toCharArray();
    int index = 0;
    if (chars.length > 0)
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 21;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 81;
          break;
        case 3:
          mask = 7;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 32;
          break;
        default:
          mask = 42;
          break;
      }
      chars[index] = (char) (chars[index] ^ (82 ^ mask));
      index++;
    } while (index < chars.length);
    
    PANEL_CONSTRAINT = new String(chars).intern();
  }
}
