/*
 * Pairs a ScanPage with the id of its source; both are fixed when the entry is made.
 */
package unnamed;

/** A page that a report names: the page, and the name of the source (image) that it comes from. */
public class PageEntry {
	public final ScanPage item;
	public final String sourceId;

	public PageEntry(ScanPage item, String sourceId) {
		this.item = item;
		this.sourceId = sourceId;
	}
}
