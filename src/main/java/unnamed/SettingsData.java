/*
 * Plain public fields that the settings dialog edits, with their defaults set here. overlay and
 * border start true, and every other flag starts false.
 */
package unnamed;

/** What the image settings dialog ({@link SettingsDialog}) edits: the options of the images it makes. */
public class SettingsData {

	public boolean enabled;
	public boolean crop;
	public boolean flag;
	public boolean fit;
	public boolean overlay = true;
	public boolean antialias;
	public boolean smooth;
	public boolean border = true;
	public boolean invert;
	public boolean grid;
	public boolean lines;
	public boolean limit;
	public boolean hint;
	public boolean lock;
	public boolean shadow;
	public boolean compress;
	public boolean autoSave;
	public boolean keepRatio;
	public boolean tile;
	public boolean showTooltips;
	public String name = "";
	public int threshold = 512;
	public int largeSize = 8192;
	public int depth = 74;
	public int depthLimit = -1;
	public int quality = 255;
	public int maxSize = 4096;
	/** The rotation of the image, in radians. */
	public double rotation;

	/** The width from which a source image is ultra-high-definition: that of the largest export format. */
	public static int uhdWidth() {
		// Reads the width of ExportFormat's 8K entry, so this threshold follows that format's
		// width if it changes.
		return app.image.ExportFormat._8K.width();
	}
}
