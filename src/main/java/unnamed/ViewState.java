package unnamed;

/** The state of the image view that the user looks at: the style its image is drawn in. */
public class ViewState {

	private static ViewState current;

	private final Style style;

	public ViewState(Style style) {
		this.style = style;
	}

	/** The state of the image view shown now, or null when none is shown. */
	public static ViewState getCurrent() {
		return current;
	}

	public static void setCurrent(ViewState state) {
		current = state;
	}

	public Style getStyle() {
		return style;
	}

	/** How an image is drawn: in colour, in grey levels or as depth. */
	public record Style(ColorMode mode) {
		public ColorMode getMode() {
			return mode;
		}
	}
}
