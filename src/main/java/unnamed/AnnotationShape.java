/*
 * Each shape carries four flags that tell which tool options apply. The constructor takes them in
 * the order line width, font size, first colour, second colour.
 */
package unnamed;

/**
 * The shapes of the screenshot annotator's tools, and which of the tool options each one uses.
 */
public enum AnnotationShape {
	/**
	 * NOTHING uses no option. Arrows, circles and rectangles use line width and one colour. Only
	 * TEXTS uses font size and a second colour, and it has no line width.
	 */
	NOTHING(false, false, false, false), ARROWS(true, false, true, false), CIRCLES(true, false, true, false),
	RECTANGLES(true, false, true, false), TEXTS(false, true, true, true);

	private final boolean lineWidth;
	private final boolean fontSize;
	private final boolean firstColor;
	private final boolean secondColor;

	AnnotationShape(boolean lineWidth, boolean fontSize, boolean firstColor, boolean secondColor) {
		this.lineWidth = lineWidth;
		this.fontSize = fontSize;
		this.firstColor = firstColor;
		this.secondColor = secondColor;
	}

	public boolean hasLineWidth() {
		return lineWidth;
	}

	public boolean hasFontSize() {
		return fontSize;
	}

	/** The shape's colour (a text's colour). */
	public boolean hasFirstColor() {
		return firstColor;
	}

	/** The colour behind the shape (a text's background). */
	public boolean hasSecondColor() {
		return secondColor;
	}

	/** True when the shape has a menu of its own; none has. */
	public boolean hasMenu() {
		return false;
	}
}
