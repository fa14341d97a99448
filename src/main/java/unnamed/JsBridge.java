/*
 * Gives the page's scripts two entry points that call straight into WebPanel: load the language
 * script and close the window.
 */
package unnamed;

/** The object that the web page's scripts call: its public methods reach the program. */
public class JsBridge {

	/** Opens the document in the language of the user interface. */
	public void openDocument() {
		WebPanel.loadLanguageScript();
	}

	/** Closes the window of the page. */
	public void close() {
		WebPanel.closeWindow();
	}
}
