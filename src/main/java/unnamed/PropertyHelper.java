/*
 * Shows a point's display coordinates as a report, formatted to a chosen number of decimals, with
 * the mark's size as the subtitle.
 */
package unnamed;

import geometry.Point32;

/** Shows the properties of a point of the scene: its coordinates as the project shows them. */
public final class PropertyHelper {

	private PropertyHelper() {
	}

	/** Shows {@code point} of {@code account}'s project, its coordinates to {@code precision} decimals ({@code size}: the mark's size in metres). */
	public static void showAt(Point32 point, Account account, double size, int precision) {
		final Point32 shown = ActiveItem.toDisplay(point, account, null);
		// Precision 2 gives "%.2f", so the line reads like "1.50 2.00 3.25". String.format uses
		// the default locale, so the decimal mark may be a comma.
		final String format = "%." + precision + "f";
		final String text = String.format(format + " " + format + " " + format, shown.x, shown.y, shown.z);
		Application.getInstance().showReport(new Messages("point"), new Messages(String.format(format, size)), text);
	}
}
