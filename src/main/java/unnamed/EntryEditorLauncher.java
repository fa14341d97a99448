/*
 * When run, creates a page in the current document, sets its type to 1, adds it to the document,
 * then opens an editor frame on the document and page.
 */
package unnamed;

/** Adds an annotation page to the open document (or to a new one) and opens the annotation editor on it. */
class EntryEditorLauncher implements Runnable {
	@Override
	public void run() {
		final Guard document = Guard.current();
		final Page page = new Page(document.getId(), "", "", System.currentTimeMillis(), null);
		page.setType(1);
		document.addNode(page);
		new EntryEditorFrame(document, page);
	}
}
