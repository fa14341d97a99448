/*
 * Renders list entries with one reused panel holding a centered text field. For BaseConfig values
 * it shows the name and, when bordered, a matte border in the item's color that widens at the
 * sides for the selected row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class ItemCellRenderer extends JPanel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	final ItemList owner;
	private JTextField textField;
	private boolean bordered;

	public ItemCellRenderer( ItemList owner, boolean bordered ) {
		super();
		this.owner = owner;
		this.bordered = bordered;
		this.textField = new JTextField();
		this.textField.setHorizontalAlignment( JTextField.CENTER );
		this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		this.add( textField );
	}

	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus ) {
		if(value instanceof BaseConfig) {
			BaseConfig item = (BaseConfig) value;
			if(item != null) {			
				if (bordered) {
					// Selected rows get 10-pixel sides instead of 2, with 2 on top and bottom, so
					// a selected row's border is 2, 10, 2, 10.
					int paddingSide = (isSelected) ? 10 : 2;
					int paddingBottom = 2;
					this.textField.setBorder( BorderFactory.createMatteBorder( paddingBottom, paddingSide, paddingBottom, paddingSide, item.getColor() ) );
				}
				this.textField.setText( item.getName() );
			}
		}
		// The same panel is returned for every row, so a value that is not a BaseConfig keeps the
		// text and border the previous row left.
		return this;
	}
}
