package unnamed;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/** Edits a value with a unit in a table: the number is typed, the unit stays. */
public class UnitConverterEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	private UnitConverter<?> edited;

	public UnitConverterEditor() {
		super(new JTextField());
	}

	@Override
	public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected,
			int row, int column) {
		edited = (UnitConverter<?>) value;
		return super.getTableCellEditorComponent(table, edited == null ? "" : String.valueOf(edited.doubleValue()),
				isSelected, row, column);
	}

	/** The typed number in the edited value's unit; the edited value when the text is no number. */
	@Override
	public Object getCellEditorValue() {
		try {
			return new UnitConverter<>(edited == null ? null : edited.getUnit(),
					Double.parseDouble(super.getCellEditorValue().toString().trim()));
		} catch (NumberFormatException e) {
			return edited;
		}
	}
}
