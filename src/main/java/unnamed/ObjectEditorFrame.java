/*
 * Builds a three-column table that cannot be edited, one row per scene track, numbered from 1.
 * Lookup maps lead from the shown id, object text and path text back to the entities, categories
 * and groups, so the mouse handler can resolve a selected cell. Selection is limited to one cell.
 * The mouse and focus handlers receive this frame and read its package-private fields.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The objects of the document in a table: each track as an entity, its number, the scene object it moves and its
 * path. A right click on a selected cell shows the menu of the entity or of the object; on a path it lists the
 * path's points (TableCellClickHandler). The document's focus manager hears of its focus (WindowFocusHandler).
 */
public class ObjectEditorFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	final Guard scene;
	final JTable table;
	/** The entities of the rows by their number. */
	final Map<String, Entity> helper = new HashMap<>();
	/**
	 * Keyed by the shown object text. A track without a category maps the empty string to null,
	 * and tracks that share a name leave only the last one in the map.
	 */
	final Map<String, Category> itemsByName = new HashMap<>();
	final Map<String, Tile> objectsByName = new HashMap<>();

	public ObjectEditorFrame(Guard scene) {
		super("Objects");
		this.scene = scene;
		// Every cell reports itself as not editable, so clicks never start a cell editor.
		final DefaultTableModel model = new DefaultTableModel(new Object[] { "Id", "Object", "Path" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// The pre-increment makes the first track "1", which matches both the Id column and the
		// keys of helper.
		int id = 0;
		for (Track track : scene.getEntities()) {
			final Entity entity = new Entity(String.valueOf(++id), track.getParent());
			entity.setCategory(track.getCategory());
			entity.setTile(track.getGroup());
			helper.put(entity.getName(), entity);
			final String item = track.getCategory() == null ? "" : track.getCategory().getName();
			final String path = track.getGroup() == null ? "" : track.getGroup().getName();
			itemsByName.put(item, track.getCategory());
			objectsByName.put(path, track.getGroup());
			model.addRow(new Object[] { id, item, path });
		}
		table = new JTable(model);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new TableCellClickHandler(this));
		add(new JScrollPane(table));
		addWindowFocusListener(new WindowFocusHandler(this, scene));
		// pack runs after the table is added, so the size fits the table, and before centring, so
		// the location uses the final size.
		pack();
		setLocationRelativeTo(MainWindow3.getInstance());
	}
}
