package unnamed;

/** Converts a panorama station into the tiles that its views load. */
public final class PatchConverter {

	private PatchConverter() {
	}

	/**
	 * Cuts the station's panorama (its file) into tiles in a folder beside it (TiledImageExporter), the event
	 * following the steps; true when the tiles were written. The options add nothing to a panorama's tiles.
	 */
	public static boolean run(Direction station, ExportOptions options, StartEvent context) {
		station.setPage(station.getIndex(), station.getPlatformType(), station.getOriginalPath(), station.getOriginalPath());
		return new TiledImageExporter(station, context.getListener()).exportTiles(context);
	}
}
