/*
 * Enumerates export widths of 2048, 4096 and 8192 pixels, each with half that height. Display
 * labels drop the leading underscore that lets the names begin with a digit.
 */
package app.image;

/** The sizes a scene's panorama is rendered and exported at: equirectangular, twice as wide as high. */
public enum ExportFormat {
	_2K(2048), _4K(4096), _8K(8192);

	/** The size a render takes when none is given. */
	public static final ExportFormat defaultDim = _2K;

	private final int width;

	ExportFormat(int width) {
		this.width = width;
	}

	public int width() {
		return width;
	}

	public int height() {
		// Example: _4K gives 4096 x 2048.
		return width / 2;
	}

	/** Its name as shown: "2K", "4K", "8K". */
	public String getLabel() {
		return name().substring(1);
	}

	/** The labels of all the sizes, in order. */
	public static String[] labels() {
		final ExportFormat[] formats = values();
		final String[] labels = new String[formats.length];
		for (int i = 0; i < formats.length; i++) {
			labels[i] = formats[i].getLabel();
		}
		return labels;
	}
}
