package unnamed;

/** The zoom factors of the element views along X and Y. */
public final class ZoomSettings {

	private static double zoomX = 1.0;
	private static double zoomY = 1.0;

	private ZoomSettings() {
	}

	public static double getZoomX() {
		return zoomX;
	}

	public static void setZoomX(double zoom) {
		zoomX = zoom;
	}

	public static double getZoomY() {
		return zoomY;
	}

	public static void setZoomY(double zoom) {
		zoomY = zoom;
	}
}
