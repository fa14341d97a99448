package unnamed;

/** What a pointer position hits: the timeline item under it. */
public class HitResult {
	public RootItem item;
}
