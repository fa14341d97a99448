package unnamed;

import javax.swing.JComponent;

/** The component that OwnerShownAdapter is attached to; nothing more of it is used. */
class OwnerComponent extends JComponent {
}
