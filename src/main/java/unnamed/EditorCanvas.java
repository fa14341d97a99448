/*
 * Draws the host dialog's tool stack over an image panel and passes mouse input to those tools.
 * Each update stores the panel's transform on the host as viewTransform, gives point tools the
 * mouse position mapped into image coordinates, then draws each tool, flagging the host's active
 * tool as selected. Clicks pick the first usable tool, move an active point tool, or clear the
 * tools, then refresh the host's controls. Host fields activeTool, needsRepaint and toolStack are
 * shared state.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

final class EditorCanvas extends ImagePanel {
   final ScreenshotDialog host;

   EditorCanvas(ScreenshotDialog dialog, BufferedImage image, String label, String hint) {
      super(image, label, hint);
      this.host = dialog;
   }

   @Override
   public void update(Graphics graphics) {
      boolean checkOn = Debug.isCheckEnabled();
      super.update(graphics);
      Point mousePosition = this.getMousePosition();
      // Kept on the host so other code can use the transform from this paint.
      this.host.viewTransform = this.getTransform();
      Iterator iterator = this.host.toolStack.iterator();

      // with the flag set, the first tool is taken without a hasNext() check
      boolean skipCheck = checkOn;
      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         Tool tool = (Tool)iterator.next();
         if (tool instanceof PointTool && mousePosition != null) {
            Point2D.Double mouse = new Point2D.Double(mousePosition.getX(), mousePosition.getY());
            Point2D mapped = new Point2D.Double();

            try {
               // Maps screen to image coordinates: at scale 2, screen (100, 50) becomes (50, 25).
               // If the transform cannot be inverted, mapped stays at (0, 0).
               mapped = this.host.viewTransform.inverseTransform(mouse, (Point2D)null);
            } catch (NoninvertibleTransformException e) {
               Log.logger.error(e);
            }

            ((PointTool)tool).setPoint(mapped);
         }

         // A tool is drawn as selected only when it is the active tool and it allows selection.
         boolean selected = this.host.activeTool == tool && tool.canSelect();
         tool.draw(graphics, this.host.viewTransform, selected);
      }
   }

   @Override
   public void mouseMoved(MouseEvent event) {
      super.mouseMoved(event);
      if (this.host.activeTool != null) {
         this.host.activeTool.refresh();
      }

      // Repainting calls update again, so point tools follow the pointer.
      this.revalidate();
      this.repaint();
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      super.mouseClicked(event);
      boolean debug = Debug.isDebugEnabled();
      AffineTransform transform = this.host.canvas.getTransform();
      boolean debugMode = debug;

      // Each break skips the remaining steps, but updateControls below still runs.
      handled: {
         if (this.host.activeTool == null) {
            this.selectFirstSelectable();
            if (debugMode) {
               break handled;
            }
         }

         // This branch is skipped while needsRepaint is true, which selectFirstSelectable sets.
         if (!this.host.needsRepaint && this.host.activeTool != null) {
            this.host.toPoint(this.host.activeTool.getAnchor());
            this.host.activeTool.refresh();
            if (!(this.host.activeTool instanceof PointTool)) {
               break handled;
            }

            Point2D point = new Point2D.Double((double)event.getX(), (double)event.getY());

            try {
               // If inversion fails, point keeps the raw event coordinates.
               point = transform.inverseTransform(point, (Point2D)null);
            } catch (NoninvertibleTransformException e) {
               Log.logger.error(e);
            }

            ((PointTool)this.host.activeTool).moveTo(point);
            if (debugMode) {
               break handled;
            }
         }

         if (this.selectFirstSelectable()) {
            break handled;
         }

         // Reached only when no tool in the stack can be both selected and activated.
         this.host.clearTools();
      }

      this.host.updateControls();
   }

   /**
    * Scans the stack in iteration order and activates the first tool that passes both canSelect
    * and canActivate. It returns false and changes nothing if no tool qualifies.
    */
   private boolean selectFirstSelectable() {
      boolean checkOn = Debug.isCheckEnabled();
      Iterator iterator = this.host.toolStack.iterator();

      // with the flag set, the first tool is taken without a hasNext() check
      boolean skipCheck = checkOn;
      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         Tool tool = (Tool)iterator.next();
         if (tool.canSelect() && tool.canActivate()) {
            this.host.activeTool = tool;
            this.host.needsRepaint = true;
            tool.activate();
            return true;
         }
      }

      return false;
   }
}
