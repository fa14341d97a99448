/*
 * Integer constants for the kinds of sequencer node, with a lookup by constant name.
 */
package unnamed;

/**
 * The kinds of node of the sequencer, as a page's type: the node of an object moved by its key frames, or of the
 * camera (an annotation's node is of type 1).
 */
public final class SequenceNodeType {

	public static final int Sequenceur_Objet = 0;
	public static final int Sequenceur_Camera = 2;

	private SequenceNodeType() {
	}

	/** The kind named {@code name}. */
	public static int valueOf(String name) {
		return switch (name) {
		case "Sequenceur_Objet" -> Sequenceur_Objet;
		case "Sequenceur_Camera" -> Sequenceur_Camera;
		// Any other string throws IllegalArgumentException. A null name throws
		// NullPointerException, as a switch on a null String always does.
		default -> throw new IllegalArgumentException("No node type " + name);
		};
	}
}
