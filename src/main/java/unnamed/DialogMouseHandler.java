/*
 * Mouse listener for a TrackListFrame dialog. A press builds a point from the event coordinates
 * and reads the current key, and then the switch returns for every button; the other mouse events
 * do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class DialogMouseHandler implements MouseListener {

  final TrackListFrame dialog;

  DialogMouseHandler(TrackListFrame dialog) { this.dialog = dialog; }
  
  
  @Override
  public void mouseClicked(MouseEvent e) { }

  @Override
  public void mousePressed(MouseEvent e) {

    geometry.PlanarPoint pt = new geometry.PlanarPoint(e.getX(), e.getY());
    String key = TrackListFrame.getCurrentKey();
    
    switch (e.getButton()) {
      default : return;
    }
  }

  
  @Override
  public void mouseReleased(MouseEvent e) { }

  @Override
  public void mouseEntered(MouseEvent e) { }

  @Override
  public void mouseExited(MouseEvent e) { }
}
