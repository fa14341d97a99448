package unnamed;

/** The tagged groups of the document: their tag and the kind of their imports. */
public enum TreeTag {
	TagElements("elements", ElementType2.DacElements);

	private final String tag;
	private final ElementType2 kind;

	TreeTag(String tag, ElementType2 kind) {
		this.tag = tag;
		this.kind = kind;
	}

	public String getTag() {
		return tag;
	}

	public ElementType2 getKind() {
		return kind;
	}
}
