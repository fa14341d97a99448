/*
 * Holds the status of a document save and logs messages about it as errors. Its reporter is the
 * outcome itself.
 */
package unnamed;

/** The outcome of saving a document. */
public class ImportOutcome {

	private ImportStatus status;

	public ImportOutcome() {
		this(null);
	}

	public ImportOutcome(ImportStatus status) {
		this.status = status;
	}

	public ImportStatus status() {
		return status;
	}

	public void setStatus(ImportStatus status) {
		this.status = status;
	}

	/** Where messages about the outcome go: the outcome itself, which logs them. */
	public ImportOutcome reporter() {
		return this;
	}

	/**
	 * Every message is logged at error level, whatever the status is.
	 */
	public void report(String message) {
		Log.logger.error(message);
	}
}
