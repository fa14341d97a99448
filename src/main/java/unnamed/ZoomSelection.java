/*
 * Wraps one ZoomRange record that is set when it is built; the record holds two doubles read
 * through getInitialZoom() and getFinalZoom().
 */
package unnamed;

/** What a view has selected for zooming: the zoom range of the selected data, or none. */
public class ZoomSelection {

	private final ZoomRange data;

	public ZoomSelection(ZoomRange data) {
		this.data = data;
	}

	public ZoomRange getData() {
		return data;
	}

	/** The zoom levels between which the selected data is shown. */
	public record ZoomRange(double getInitialZoom, double getFinalZoom) {
	}
}
