/*
 * Holds display settings as public static fields that any code can read or change, so every view
 * shares them; the private constructor keeps the class from being instantiated.
 */
package unnamed;

/** How the views show the axis frames: the precision and step of their values, their axes and labels. */
public final class GlobalSettings {

	public static int precision = 3;
	public static double step = 0.001;
	public static double minimum = -1.0e6;
	public static double maximum = 1.0e6;
	public static boolean showAxes = true;
	/** The length and width of a frame's axes (metres) and whether they are named. */
	public static double axisLength = 0.5;
	public static double axisWidth = 0.01;
	public static boolean axisLabels = true;
	/** Whether the views name the axes of a frame in the scene. */
	public static boolean showAxisText = true;

	private GlobalSettings() {
	}
}
