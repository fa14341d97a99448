package unnamed;

/** A node that holds one value of type {@code T}; each kind converts, sizes and writes its own. */
public abstract class TypedNode<T> extends BaseNode {

	private final NodeType2 type;
	private final CheckFactory checker;
	private Object rawValue;

	protected TypedNode(NodeType2 type, CheckFactory checker, long flags, long uid) {
		super(flags, uid);
		this.type = type == null ? NodeType2.UNDEFINED : type;
		this.checker = checker;
	}

	protected TypedNode(TypedNode<T> node) {
		super(node);
		type = node.type;
		checker = node.checker;
		rawValue = node.rawValue;
	}

	@Override
	public NodeType2 getType() {
		return type;
	}

	/** The value as it was set, before the kind converts it. */
	public Object getRawValue() {
		return rawValue;
	}

	public abstract T getValue();

	/** Sets the value; answers whether it was taken. */
	public boolean setValue(T value, boolean notify) {
		rawValue = value;
		return true;
	}

	public abstract int getSize();

	public abstract String getTypeName();
}
