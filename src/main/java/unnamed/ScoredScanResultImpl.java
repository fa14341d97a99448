/*
 * A cylinder drawn on behalf of another element. Its shape's user data is always that owner, and
 * when it has no colour of its own it uses the owner's display colour.
 */
package unnamed;

/** The cylinder that a box or disc element draws for itself: picked and drawn as its element. */
public class ScoredScanResultImpl extends ScoredScanResult {

	private final SceneElement owner;

	public ScoredScanResultImpl(SceneElement owner, String name, Account account, SceneElement parent) {
		super(name, account);
		this.owner = owner;
	}

	@Override
	public NodeHandle createNode(Spatial view, SceneElement drawnFor) {
		// drawnFor is ignored in favour of the stored owner.
		return super.createNode(view, owner);
	}

	@Override
	public java.awt.Color getDisplayColor() {
		return getColor() != null ? getColor() : owner.getDisplayColor();
	}
}
