/*
 * Converts one station. Without an original path it displays a message through the context's
 * appearance and returns false. Otherwise it points the station's page at that file and returns
 * what TiledImageExporter's exportTiles reports.
 */
package unnamed;

/** Converts a panorama station into the tiles that its views load. */
public final class PatchConverter {

	private PatchConverter() {
	}

	/**
	 * Cuts the station's panorama (its file) into tiles in a folder beside it (TiledImageExporter), the event
	 * following the steps; true when the tiles were written. The options add nothing to a panorama's tiles. A station
	 * without a panorama file is reported and not converted.
	 */
	public static boolean run(Direction station, ExportOptions options, StartEvent context) {
		if (station.getOriginalPath() == null) {
			context.getAppearance().display(station.getName() + ": no panorama file, not converted");
			return false;
		}
		// The original path is passed for both path arguments, and the index and platform type are
		// passed back unchanged.
		station.setPage(station.getIndex(), station.getPlatformType(), station.getOriginalPath(), station.getOriginalPath());
		return new TiledImageExporter(station, context.getListener()).exportTiles(context);
	}
}
