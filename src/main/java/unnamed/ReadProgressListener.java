/*
 * Forwards an image reader's progress on the main image to a tiled export, scaled to the share of
 * the export that reading takes. Every other reader event is ignored. The exporter's progressBase
 * is read anew on each report.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/** Tells a tiled export how far the reading of its source image has come. */
class ReadProgressListener implements IIOReadProgressListener {

	private final TiledImageExporter exporter;
	private final float scale;
	private final StartEvent event;

	/** A listener of {@code reader} for {@code exporter}, the read being {@code scale} of the event's progress. */
	ReadProgressListener(TiledImageExporter exporter, float scale, StartEvent event, boolean returnNullOnFail, ImageReader reader) {
		this.exporter = exporter;
		this.scale = scale;
		this.event = event;
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		// With a scale of 0.25, a reader at 40 percent reports 10 on top of progressBase, always
		// with the same start event.
		exporter.reportProgress(event, true, exporter.progressBase, percentageDone * scale, null);
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
	}

	@Override
	public void sequenceComplete(ImageReader source) {
	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void imageComplete(ImageReader source) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
	}
}
