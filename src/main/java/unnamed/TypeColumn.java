package unnamed;

/** The type column of an object table. */
class TypeColumn extends NameColumn {

	TypeColumn(ObjectTableModel owner, String key) {
		super(owner, key);
	}
}
