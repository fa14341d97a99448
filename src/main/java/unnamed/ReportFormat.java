/*
 * Report formats, each with the file extension, dot included, that saved reports get.
 */
package unnamed;

/** The formats a report is saved in, with the extension of their files. */
public enum ReportFormat {
	DEFAULT(".txt");

	private final String extension;

	ReportFormat(String extension) {
		this.extension = extension;
	}

	public String extension() {
		return extension;
	}
}
