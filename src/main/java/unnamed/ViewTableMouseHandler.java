/*
 * Handles presses on a NodeFrameEditor table. The first column deletes the row's entity after a
 * confirmation, the third column shows a popup for the category named in the cell, and the fourth
 * shows a popup for the named tile; both popups appear at the press point on the clicked
 * component. The key from NodeFrameEditor.getCurrentKey() decides which buttons count and whether
 * later columns are tested.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

class ViewTableMouseHandler implements MouseListener {

  final NodeFrameEditor view;

  
  ViewTableMouseHandler(NodeFrameEditor view) {

    
    this.view = view;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    String key = NodeFrameEditor.getCurrentKey();
    geometry.PlanarPoint pt = new geometry.PlanarPoint(e.getX(), e.getY());
    
    boolean hasKey = key != null;
    
    // Button 3 always goes on. Button 1 falls through to the break only when a key is present, and
    // any other button is ignored.
    switch (e.getButton()) {
      case MouseEvent.BUTTON1 : { if (!hasKey) return; }
      case MouseEvent.BUTTON3 : break; 

      default : return;
    }
    
    final int row = view.table.rowAtPoint(e.getPoint());
    final int column = view.table.columnAtPoint(e.getPoint());
    
    if (column == 0) {
      final String name = (String)
        view.tableModel.getValueAt(row, column);
      
      // The entity is looked up by name before the row is removed, so the node can drop the same
      // object that the row showed.
      final Entity obj = view.node.findEntity(name);
      
      final String msg = STRINGS[1];
      final int resp = JOptionPane.showConfirmDialog
                          (view, msg, STRINGS[0], JOptionPane.YES_NO_OPTION);

      // Any answer other than yes, including closing the dialog, leaves both the table and the
      // node unchanged.
      if (resp != JOptionPane.YES_OPTION) return;
      
      view.tableModel.removeRow(row);
      
      // The model row and the node's entity are both removed so that the table stays in step with
      // the node.
      view.node.removeEntity(obj);
      
      // Without a key the handler stops after the matched column; with a key it goes on to test
      // the later columns.
      if (!hasKey) return;
    }
    
    if (column == 2) {
      final String name = (String)
        view.table.getValueAt(row, column);
      
      // The category is looked up in the model that NodeFrameEditor.getModel returns for this
      // view, by the name shown in the cell.
      final Category prototype = NodeFrameEditor.getModel(view).findItem(name);
      
      (new ClickContext(e.getComponent(), prototype, (int) pt.x,
        (int) pt.y)).showPopup();
      
      if (!hasKey) return;
    }
    
    if (column == 3) {
      final String name = (String)
          view.table.getValueAt(row, column);
        
        final Tile prototype = NodeFrameEditor.getModel(view).findTile(name);
        
        (new ClickContext(e.getComponent(), prototype, (int) pt.x,
          (int) pt.y)).showPopup();
    }
  }

  
  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  private static final String[] STRINGS;
  
  // decodes the encoded string table of length-prefixed segments
  static {
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Segments are read in turn, starting with one 27 characters long. After each segment, the
    // next character gives the length of the following segment and is skipped by pos++. Reading
    // stops once the end of the packed text is reached.
    int segmentLength = 27;
    int pos = -1;
    while (true) {
      if (packed.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + segmentLength));
      if ((pos += segmentLength) >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(pos);
    }
    STRINGS = strings;
  }

  /**
   * XORs each character with 9 ^ mask, where the mask cycles through seven values by index % 7,
   * and interns the result.
   */
  private static String decode(String segment) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 80;
          break;
        case 5:
          mask = 64;
          break;
        default:
          mask = 82;
          break;
      }
      chars[index] = (char) (chars[index] ^ (9 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
