/*
 * Ties a popup menu to a component by adding a PopupTrigger mouse listener, and each call adds
 * another listener.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenuAttacher {
    public static void attachPopupMenu(Component component, JPopupMenu menu) {
        component.addMouseListener(new PopupTrigger(menu));
    }
}
