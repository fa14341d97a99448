/*
 * Acts on presses in an ObjectEditorFrame table according to the column under the pointer. The
 * first column opens a popup for the entity with that id, the second opens a popup for the
 * category with that name, and the third opens a TrackListFrame for the named tile. The key from
 * TrackListFrame.getCurrentKey() decides which buttons count and whether later columns are tested.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class TableCellClickHandler implements MouseListener {
  
  final ObjectEditorFrame window;

  
  TableCellClickHandler(ObjectEditorFrame window) { this.window = window; }

  
  @Override
  public void mouseClicked(MouseEvent e) { }

  @Override
  public void mousePressed(MouseEvent e) {
    
    String key = TrackListFrame.getCurrentKey();
    geometry.PlanarPoint pt = new geometry.PlanarPoint(e.getX(), e.getY());
    
    boolean hasKey = key != null;
    
    // Button 3 always goes on. Button 1 falls through to the break only when a key is present, and
    // any other button is ignored.
    switch (e.getButton()) {
      case MouseEvent.BUTTON1 : { if (!hasKey) return; }
      case MouseEvent.BUTTON3 : break;

      default : return;
    }
    
    final int row = window.table.rowAtPoint(e.getPoint());
    final int column = window.table.columnAtPoint(e.getPoint());
    
    if (column == 0) {
      
      // The first column holds an Integer id, and "" + id turns it into the string that helper is
      // keyed by; for example, 42 becomes "42".
      final int id = (Integer) window.table.getValueAt(row, column);
      
      final Entity civilItem =
        window.helper.get("" + id);
      
      final ClickContext context = new ClickContext
         (window.table, civilItem, (int) pt.x, (int) pt.y);
      context.showPopup();
      
      // Without a key the handler stops after the matched column; with a key it goes on to test
      // the later columns.
      if (!hasKey) return;
    }
    
    if (column == 1) {
      
      final String name = (String)
        window.table.getValueAt(row, column);
      
      final Category prototype = 
        window.itemsByName.get(name);
      
      (new ClickContext(window.table, prototype, (int) pt.x,
        (int) pt.y)).showPopup();
      
      if (!hasKey) return;
    }
    
    if (column == 2) {
      
      final String name = (String)
        window.table.getValueAt(row, column);
      
      final Tile tile = window.objectsByName.get(name);
      
      // Each such press creates a new frame for the scene and for the tile looked up by the cell's
      // name.
      new TrackListFrame(window.scene, tile).setVisible(true);
    }
  }

  
  @Override
  public void mouseReleased(MouseEvent e) { }

  @Override
  public void mouseEntered(MouseEvent e) { }

  @Override
  public void mouseExited(MouseEvent e) { }
}
