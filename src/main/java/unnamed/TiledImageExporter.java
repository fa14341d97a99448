/*
 * Turns one large source image into a grid of JPG tiles plus a single downsized copy, then records
 * the tile layout and metadata. exportTiles reads the image from sourceFile, either whole or as
 * two halves once its width reaches threshold, and reports progress through reportProgress and a
 * read listener. exportFromImage runs the same steps on an image passed to the constructor,
 * without progress reporting. Both resample to a 2:1 size that is an exact multiple of the tile
 * step, cut tiles with writeTile, and store results on the Direction source and/or through
 * PageCollector.write. The static phase value and the static strings table are shared by all
 * instances; phase affects constructors, loop bounds, progress values and whether
 * PageCollector.write runs.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Vector3;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class TiledImageExporter 
{
	/**
	 * Stays -1 until an export computes it; it is then twice the tile count in the vertical
	 * direction and gives the number of tiles across.
	 */
	public int tileRows = -1;		
	/**
	 * Shared by all instances; while it is zero, no edge strips are cut and writeTile takes its
	 * plain crop branch.
	 */
	private static int overlap = 0;
	private static int margin  = 0;
	/**
	 * Nominal tile edge; the distance between tile origins is tileSize - 2 * overlap.
	 */
	private static int tileSize = 1024;	
	/**
	 * Width given to each tile column in the downsized copy; for example 8 columns give 1024
	 * pixels before the minWidth clamp.
	 */
	private static int tileMultiplier = 128;

	public boolean blendEdges = true;
	public boolean savePreview = false;
	public int previewSize = 4096;

	/**
	 * The static initializer fills strings before any instance exists, so reading the table here
	 * is valid.
	 */
	private String baseName = strings[20];
	/**
	 * Only the SettingsPresets constructor sets this; reportProgress updates it only when it is
	 * non-null.
	 */
	@Nullable private SettingsPresets task;
	
	private int stepCount = 0;
	/**
	 * Progress value taken at the start of a read or of the tile loop; range-based reportProgress
	 * calls add their amount to it.
	 */
	float progressBase;
	
	Direction source;
	
	private BufferedImage sourceImage;	
	private @NotNull Path outputDir;
	private @NotNull File sourceFile;
    private int pageIndex;
	private @NotNull String name;
	public PlatformType platformType;
	private String prefix;
	
	
	public String author = "";
	public String subject = "";
	public int  orientation = 0;
	public String description = "";	
	public Date date = new Date();
	
	 
	private int compression = 0; 
    private int sampling = 1; 
    private int alpha = 255;
    /**
     * exportTiles switches to readInHalves when the source width is at or above this value.
     */
    public int threshold = 35000;
    private double offset = -1.25;
    
    private Vector3 origin = new Vector3(0,0,0);
	private Vector3 axisX = new Vector3(1,0,0);
	private Vector3 axisY = new Vector3(0,1,0);
	private Vector3 axisZ = new Vector3(0,0,1);
	
	/**
	 * Lower bound on the width of the downsized copy that both exports write.
	 */
	public int minWidth = 5000;
	
	public Vector3 getOrigin() 
	{
		return origin;
	}
	
	public void setOrigin(Vector3 x) 
	{
		origin = x;
	}
	
	private double getOffset() 
	{
		return offset;
	}
	
	/**
	 * The Direction constructor replaces this only when it is given a non-null listener, so it is
	 * never null.
	 */
	@NotNull
	private ProgressListener reporter = ImageSettings.DEFAULT_LISTENER;
	
	
	/**
	 * Working folder for an export, named after the output name; the tile folder and the
	 * descriptor file are placed under it.
	 */
	public Path getTargetDir() {
		return outputDir.resolve(getFileName());
	}
		
	public Path getTargetFile() {
		return getTargetDir().resolve(Direction.NAMES.fileName(getFileName(), true));
	}
	
	
	protected TiledImageExporter() {	
	}
	
	/**
	 * requireNonNull throws NullPointerException on any null argument. source and sourceImage stay
	 * null, so exportTiles writes through PageCollector.write instead of a Direction.
	 */
	public TiledImageExporter(int pageIndex, @NotNull String fileName, @NotNull PlatformType platformType, 
							  @NotNull File sourceImageFile, @NotNull Path outputDir) 
	{
		this.baseName = strings[13];
		this.pageIndex = pageIndex;
		this.name = Objects.requireNonNull(fileName);
		this.sourceFile = Objects.requireNonNull(sourceImageFile);
		this.outputDir = Objects.requireNonNull(outputDir);
		this.platformType = Objects.requireNonNull(platformType);		
	}
	
	/**
	 * Takes the output folder from the parent of the project path. It then lowers minWidth to 4096
	 * and copies the position into origin, which feeds the world matrix built at export.
	 */
	public TiledImageExporter(@NotNull Direction source, @Nullable ProgressListener preset) 
	{
		this(source.getPageIndex(), source.getName(), source.getPlatformType(), 
			 source.getSourcePath().toFile(), 
			 source.getProjectPath().getParent());
		
		this.source = source;
		this.description = Direction.describe(source);

		blendEdges = true;
		savePreview = false;
		previewSize = 4096;
		minWidth = 4096;
		
		if(preset != null) {
			reporter = preset;
		}
		
		setOrigin(source.getPosition());
	}
	
	/**
	 * Prepares an instance for exportFromImage. The sourceFile path is used only for naming, in
	 * getBaseName and the resized file name. pageIndex and platformType stay at their defaults.
	 * seed is 73 while phase is 0, so MarkerState.init runs only when phase is non-zero.
	 */
	public TiledImageExporter(@NotNull Direction source, @NotNull BufferedImage sourceImage,
							  Path exportFolder, String fileName) 
	{
		int seed = computeSeed();
		
		this.source = source;
		this.sourceImage = sourceImage;
		this.outputDir = exportFolder;
		this.name = source.getExportName();
		this.sourceFile = exportFolder.resolve(fileName).toFile();
		axisX = source.getAxisX();
		axisY = source.getAxisY();
		axisZ = source.getAxisZ();
		origin = source.getOrigin();
		
		if(seed == 0)
			MarkerState.init(new MarkerState[1]);
	}	
	
	/**
	 * When no MarkerState is current, the phase is set to seed + 1: 74 if it was 0, or 1
	 * otherwise. Because phase is static, this changes behaviour for every instance created
	 * afterwards.
	 */
	public TiledImageExporter(@NotNull SettingsPresets task, @NotNull Path outputDir) 
	{
		int seed = computeSeed();
		
		this.task = Objects.requireNonNull(task);
		this.pageIndex = task.getPageIndex();
		this.name = task.getName();
		this.outputDir = Objects.requireNonNull(outputDir);
		this.platformType = task.getPlatformType();
		this.prefix = "";

		this.sourceFile = this.task.getSourceFile();
		
		if(MarkerState.current() == null) 
			setPhase(seed + 1);
	}

	/**
	 * Drops the folder and the last extension, so "scan.tif" gives "scan".
	 */
	public String getBaseName() {
		return FilenameUtils.getBaseName(sourceFile.getName());
	}

	public String getFileName() {
		return name;
	}
	
	/**
	 * Returns null when the size cannot be read; exportTiles treats that as a failure.
	 */
	@Nullable protected Dimension getImageSize() 
	{
		return ImageUtil.readSize(sourceFile);
	}

	/**
	 * Without useRange, scale is added to the event's current progress: 40 + 0.6 gives 40.6, which
	 * truncates to 40, so nothing is sent. With useRange, the value is base + scale, plus scale
	 * again when phase is non-zero: base 20 and scale 30 give 50, or 80. The handler and task are
	 * updated only when the truncated value changes, and the status text goes only to the task.
	 */
	final void reportProgress(StartEvent startEvent, boolean useRange, float base, float scale, String realtimeAction)  
	{
        int skipper = getPhase();

		if(startEvent == null) 
			return;
		
		int originalProgress = startEvent.getProgress();
		float newVal = originalProgress;
		
		if(!useRange) 
		{
			newVal += scale;
		}
		else {
			newVal = base + scale;
			if(skipper != 0) newVal += scale;
		}
		
		if(originalProgress != (int)newVal) 
		{
			int newProgress = (int)newVal;
			startEvent.getProgressHandler().setProgress(newProgress);
			
			if(task != null) {
				task.setProgress(newProgress);
				if(realtimeAction != null) 
					task.setStatus(realtimeAction);
			}
		}
	}

	/**
	 * Opens sourceFile and uses the first ImageIO reader registered for its upper-cased extension;
	 * when there is none, next() throws and the outer catch returns null. A null region reads all
	 * of image 0; otherwise only that rectangle is read. A failed region read is logged at debug
	 * level and leaves the result null. Any other exception is logged as an error and returns
	 * null.
	 */
	public BufferedImage readRegion(StartEvent startEvent, float scale, Rectangle sourceRegion, boolean returnNullOnFail) 
	{
        int seed = computeSeed();

		BufferedImage sourceImage = null;
		// Stored in the shared field before reading starts, because this object is handed to
		// ReadProgressListener.
		progressBase = startEvent != null ? startEvent.getProgress() : 0;
		
		try (FileInputStream fin = new FileInputStream(sourceFile)) 
		{			
			ImageReader reader = ImageIO.getImageReadersBySuffix(
										FilenameUtils.getExtension(sourceFile.toString()).toUpperCase()).next();
									
			reader.setInput(ImageIO.createImageInputStream(fin));
			reader.addIIOReadProgressListener(new ReadProgressListener(this, scale, startEvent, returnNullOnFail, reader));
			
			if(sourceRegion == null) 
			{
				sourceImage = reader.read(0);
			}
			else
			{
				ImageReadParam param = reader.getDefaultReadParam();
				param.setSourceRegion(sourceRegion);
				try {
					sourceImage = reader.read(0, param);
				}
				catch (Exception ex) {
					Log.logger.debug(Log.stackTrace(ex));
				}
			}
			
			// Listeners are removed and the ImageInputStream is closed before dispose; the
			// try-with-resources block then closes the FileInputStream under it.
			reader.removeAllIIOReadProgressListeners();		      			
			if (reader.getInput() != null) 
			{
				if (reader.getInput() instanceof ImageInputStream) {
					((ImageInputStream) reader.getInput()).close();  
				}
			}
			
			reader.dispose();
			return sourceImage;
		}
		catch(Exception ex) 
		{
			Log.logger.error(Log.stackTrace(ex));
		}
		
		return null;
	}
	
	// Progress ranges for the stages of an export
	public static ProgressRange[] createBands() 
	{
		// Seven contiguous bands covering 0 to 100; exportTiles passes them to a child
		// TaskProgress. The fifth band, 30 to 70, is the widest and carries an extra argument.
		return new ProgressRange[] {
							new ProgressRange(0f, 1f), 
							new ProgressRange(1f, 14f), 
							new ProgressRange(14f, 20f), 							
							new ProgressRange(20f, 30f),
							new ProgressRange(30f, 70f, 50),
							new ProgressRange(70f, 85f), 
							new ProgressRange(85f, 100f) 
		};
	}

	/**
	 * Runs the file-based export: read, optional preview, resample to the tile grid, cut tiles,
	 * write the downsized copy, then record metadata. It returns false when the size or pixels
	 * cannot be read and true otherwise. Progress goes to ev in steps that are fractions of what
	 * remained at the start.
	 */
	public boolean exportTiles(@NotNull StartEvent ev) 
	{
        int currentPhase = getPhase();

		TaskProgress master = ev.getTaskProgress();		
		ProgressStep mainStep = null;
		TaskProgress task = null;
		
		// A child TaskProgress is built only when the master has a range; it uses the range of the
		// range's step, or the range itself when that is null.
		if(master != null) 
		{
			ProgressRange range = master.getRange();
			if(range != null) 
			{
				ProgressRange parentRange = range.getStep().getRange();
				if(parentRange == null) 
					parentRange = range;
				
				ProgressRange[] input = createBands(); 
				task = new TaskProgress(parentRange, input); 
			}
		}		
		
		// Shares of the progress remaining at the start; with progress 20, intialStep is 80 and b1
		// adds 0.8.
		final float b1 = 0.01f;    
		final float b2 = 0.14f;   
		final float b3 = 0.05f;
		final float b4 = 0.1f;
		final float b5 = 0.69f;
				
		int lastProgress = ev == null ? 0 : ev.getProgress();
		float intialStep = 100 - lastProgress;		
		reportProgress(ev, false, 0f, intialStep * b1, strings[38]);
		if(task != null) task.report(new ItemInfo(strings[25]));
		
		BufferedImage readImage = null;
		
		Dimension sourceSize = getImageSize();
		if(source != null) source.getFlags().setResolution(sourceSize);
		
		// Without a readable size nothing is read; the error goes to the reporter and the export
		// stops with false.
		if(sourceSize == null) {
			String msg = strings[19] + sourceFile;
			reporter.error(msg);
			reportProgress(ev, false, 0f, -1, msg);
			return false;
		}
		
		if(sourceSize.width >= threshold)
			readImage = readInHalves(ev, b2, sourceSize, readImage);
		else readImage = readFull(ev, b2, readImage);
				
		if(readImage == null) 
		{								
			return false;
		}
		
		if(task != null) task.report(new ItemInfo(strings[6]));
		
		Path workingFolder = getTargetDir();
		FileHelpers.ensureDir(workingFolder);
		Path tileTargetDir = workingFolder.resolve(strings[4]);
		FileHelpers.ensureDir(tileTargetDir);
		
		int outputWidth = sourceSize.width;
		int outputHeight = sourceSize.height;
		Dimension resolution = new Dimension(sourceSize);
		
		if(savePreview) 
		{
			Log.logger.debug(strings[0]);
			BufferedImage sourceImage2 = readImage;
			BufferedImage scaled = ImageUtil.resize(sourceImage2, previewSize, previewSize / 2);
			Log.logger.debug(strings[27]);
			Path previewFile = tileTargetDir.resolve(name + baseName + this.task.getFormat().getExtension());
			boolean success = ImageUtil.saveToPath(scaled, previewFile, ImageFormat.JPG);
			Log.logger.debug(strings[11] + success);
			scaled = null;
		}		
								
		reportProgress(ev, false, 0f, intialStep * b3, strings[37]);
		if(task != null) task.report(new ItemInfo(strings[52]));
				
		// With overlap 0 the step is 1024. An 8192x4096 source gives numCols 4, tileRows 8 and
		// finalWidth 8192, so no resample happens. A 10000x4500 source gives the same grid and is
		// resampled to 8192x4096. A height below the step gives zero tiles.
		int tileSize2 = tileSize - 2 * overlap; 

		int numCols = outputHeight / tileSize2;        
		tileRows = numCols * 2;             
		int finalWidth = tileRows * tileSize2;   
		int finalHeight = finalWidth / 2;   

		if(finalWidth != outputWidth) 
		{				
			reporter.info(strings[43]);				
			BufferedImage newImage = ImageUtil.resize(readImage, finalWidth, finalHeight);
			Log.logger.debug(strings[2]);
			
			readImage = newImage;
			newImage = null;		
			outputWidth = finalWidth;
			outputHeight = finalHeight;
			
			resolution.setSize(outputWidth, outputHeight);		
											
			// Drops the reference to the larger image and requests a collection before the tile
			// stage, which needs the resampled image in memory.
			TimeUtil.checkpoint(true);
			Runtime.getRuntime().freeMemory(); 
			Runtime.getRuntime().gc(); 
			Log.logger.debug(strings[42]);
			TimeUtil.checkpoint(true);
		}
		
		reportProgress(ev, false, 0f, intialStep * b4, strings[22]);
		if(task != null) task.report(new ItemInfo(strings[40]));

		BufferedImage leftMirror = null;
		BufferedImage rightMirror = null;
		
		// Tiles are written only inside this branch; with blendEdges false, only the downsized
		// copy and the metadata are produced.
		if(blendEdges) 
		{				
			// Both strips are full-height columns of width overlap, one at x 0 and one ending one
			// pixel before the right edge. writeTile uses them to fill the outer edge of border
			// tiles.
			BufferedImage topStrip =	overlap != 0 ? ImageUtil.crop(readImage, 0, 0, overlap, outputHeight) : null;				
			BufferedImage bottomStrip = overlap != 0 ? ImageUtil.crop(readImage, outputWidth - 1 - overlap, 0, overlap, outputHeight) : null;
			
			if(topStrip != null)
				leftMirror = ImageUtil.copy(topStrip);
			
			if(bottomStrip != null)
				rightMirror = ImageUtil.copy(bottomStrip);
				
			Log.logger.debug(strings[15]);
			progressBase = ev == null ? 0 : ev.getProgress();
			intialStep = 100 - progressBase;
									
			// One tile per grid cell; 8 across by 4 down gives 32 iterations.
			int totalMergeSteps = tileRows * numCols; 
			
			if(task != null) {
				ProgressRange range = task.getRange();
				mainStep = range.getStep();
				range.getStep().setTotal(totalMergeSteps);
			}
			
			int iteration = 0;			
			// in a later phase the first tile is written before the bound is checked
			boolean skipCheck = currentPhase != 0;
			while(true) 
			{
				if(!skipCheck && iteration >= totalMergeSteps) break;
				skipCheck = false;
								
				writeTile(readImage, overlap, tileRows, numCols, iteration,   
						  tileTargetDir, prefix, strings[1], getFileName(), leftMirror, rightMirror);
				
				// The division is done in int before widening: at iteration 5 of 32, 500 / 32
				// gives 15, and scaling by b5 gives 10.35 above progressBase.
				float total = iteration * 100 / totalMergeSteps;
								
				total *= b5;
				reportProgress(ev, true, progressBase, total, strings[26] + iteration + "");
				
				if(mainStep != null) {
					int tileNumber = iteration + 1;
					mainStep.report(new ItemInfo(String.format(strings[51], tileNumber, totalMergeSteps)));	
				}
				
				iteration++;
			}
		}
		
		reportProgress(ev, false, 0f, intialStep * b4, strings[24]);
		if(task != null) task.report(new ItemInfo(strings[8]));
			
		// tileRows * 128 is raised to minWidth when smaller, and a source no wider than minWidth
		// also ends at minWidth. For example, 8 columns give 1024, which becomes 4096, while 40
		// columns give 5120, which stays. The height is always half the width.
		int resizeWidth = tileRows * tileMultiplier;
				
		if(sourceSize.width <= minWidth) resizeWidth = sourceSize.width;

		if(resizeWidth < minWidth) 
			resizeWidth = minWidth;
		
		int resizeHeight = resizeWidth / 2;
		
		TimeUtil.checkpoint(true);
		reporter.info(strings[31]);
		
		BufferedImage resized = ImageUtil.resize(readImage, resizeWidth, resizeHeight);
		reporter.info(strings[46]);
		
		readImage = null;		
		TimeUtil.checkpoint(true);
				
		Runtime.getRuntime().freeMemory(); 
		Runtime.getRuntime().gc(); 
		Log.logger.debug(strings[42]);
		TimeUtil.checkpoint(true);
		
		resized = ImageUtil.resizeWithMargin(resized, resizeWidth, resizeHeight, margin);
		
		// The copy's file name is built from the source file with a name generated for the RESIZED
		// key, and it goes into the tile folder.
		String exportFileNameBase = Pattern2
								   .of(sourceFile)
								   .resolve(PageDescriptor.buildName(CacheKey.RESIZED, name, true), true);
		
		Path resizedFile = tileTargetDir.resolve(exportFileNameBase);
		File targetFile = resizedFile.toFile();
		
		boolean saved = ImageUtil.save(resized, targetFile, ImageFormat.fromFile(targetFile));	
		reporter.info(strings[45] + saved); 
		resized = null;			
		
		int level = 0;
		String oldAuthor = "";		
		// Built from origin and the three axes; these are the identity axes at the position unless
		// a constructor copied them from the Direction.
		Matrix4 world = MatrixMath.buildMatrix(new geometry.Point32(origin), axisX, axisY, axisZ);
		
		// Tile geometry and descriptive fields go onto the Direction, and it is marked unmodified
		// after every setter has run.
		if(source != null) 
		{					
			source.setMatrix(world);
			PageDescriptor flags = source.getFlags();
			flags.setSourceSize(sourceSize);
			flags.setResolution(resolution);
			flags.setName(name);
			flags.setTileCount(tileRows);
			flags.setOverlap(overlap);
			flags.setOffset(offset);
			flags.setLevel(level);
			source.setTiled(true);
			flags.setMode(strings[54]);
			source.setCompression(compression);
			source.setSampling(sampling);
			source.setAlpha(alpha);
			source.setSubject(subject);
			source.setAuthor(new FileOpener(author, Path.class));
			source.setDate(date);
			source.setBaseName(getBaseName());
			source.getProperties().put(strings[35], (Object) strings[17]);	
			source.setModified(false);
		}
		
		// The descriptor file is written when there is no Direction, or when phase is non-zero
		// even if there is one; it uses the matrix passed through Coordinates.convert.
		if(source == null || currentPhase != 0) {
			Matrix4 m = Coordinates.convert(world);
					
			PageCollector.write(pageIndex, Resolution.UHD, 
						workingFolder.resolve(Direction.NAMES.fileName(getFileName(), false)), 
						getFileName(),		    
						m,  		
						sourceSize, 
						resolution, 
						tileRows, 	 
						overlap, 	  
						offset, 		
						level, 	 	
						true,  		
						oldAuthor, 	    
						strings[50], 
						compression, 
						sampling, 
						alpha, 
						subject, 
						author, 
						orientation, 
						description, 
						date, 
						null, 
						platformType,
						getBaseName(),
						ImageFormat.UNDEFINED,
						null);
		}
		
		readImage = null;		
		// Range-based, so the value sent is progressBase + 100, with 100 added again when phase is
		// non-zero.
		reportProgress(ev, true, progressBase, 100f, strings[47]);
		if(task != null) task.report(new ItemInfo(strings[28]));
				
		return true;
	}
		
	/**
	 * Same pipeline as exportTiles, but for the image passed to the constructor and without
	 * progress reporting. It uses a different string-table entry for the tile folder. With a
	 * Direction and phase 0, it returns after updating the Direction and skips
	 * PageCollector.write.
	 */
	public boolean exportFromImage() {
		int currentPhase = getPhase();

		Dimension sourceImageSize = new Dimension(sourceImage.getWidth(), sourceImage.getHeight());
		if(source != null) source.getFlags().setResolution(sourceImageSize);
		
		BufferedImage readImage = this.sourceImage;
		if(readImage == null)
			return false;		
		
		Path workingFolder = getTargetDir();
		FileHelpers.ensureDir(workingFolder);
		Path tileTargetDir = workingFolder.resolve(strings[1]);
		FileHelpers.ensureDir(tileTargetDir);
		
		int outputWidth = sourceImageSize.width;
		int outputHeight = sourceImageSize.height;
		Dimension outputResolution = new Dimension(sourceImageSize);
		
		if(savePreview) 
		{
			Log.logger.debug(strings[9]);
			BufferedImage preview = ImageUtil.resize(readImage, previewSize, previewSize / 2);
			
			Log.logger.debug(strings[44]);
			Path previewFile = tileTargetDir.resolve(name + baseName + this.task.getFormat().getExtension());
			boolean saved = ImageUtil.saveToPath(preview, previewFile, ImageFormat.JPG);
			Log.logger.debug(strings[45] + saved);
			preview = null;
		}				
		
		int tileSize2 = tileSize - 2 * overlap; 
				
		int numCols = outputHeight / tileSize2;  
		tileRows = numCols * 2;            
		int finalWidth = tileRows * tileSize2;   
		int finalHeight = finalWidth / 2;   

		if(finalWidth != outputWidth) 
		{
			BufferedImage newImage = ImageUtil.resize(readImage, finalWidth, finalHeight);
			Log.logger.debug(strings[7]);
			
			readImage = newImage;
			newImage = null;		
			outputWidth = finalWidth;
			outputHeight = finalHeight;

			outputResolution.setSize(outputWidth, outputHeight);				
			
			TimeUtil.checkpoint(true) ;
			Runtime.getRuntime().freeMemory(); 
			Runtime.getRuntime().gc(); 
			Log.logger.debug(strings[42]);
			TimeUtil.checkpoint(true);
		}
		
		BufferedImage leftMirror = null;
		BufferedImage rightMirror = null;
		
		if(blendEdges) 
		{				
			BufferedImage topStrip =	overlap != 0 ? ImageUtil.crop(readImage, 0, 0, overlap, outputHeight) : null;				
			BufferedImage bottomStrip = overlap != 0 ? ImageUtil.crop(readImage, outputWidth - 1 - overlap, 0, overlap, outputHeight) : null;
			
			if(topStrip != null)
				leftMirror = ImageUtil.copy(topStrip);
			
			if(bottomStrip != null)
				rightMirror = ImageUtil.copy(bottomStrip);
				
			Log.logger.debug(strings[16]);
									
			int totalMergeSteps = tileRows * numCols; 			
			int iteration = 0;			
			// in a later phase the first tile is written before the bound is checked
			boolean skipCheck = currentPhase != 0;
			while(true) 
			{
				if(!skipCheck && iteration >= totalMergeSteps) break;
				skipCheck = false;
				writeTile(readImage, overlap, tileRows, numCols, iteration,   
						  tileTargetDir, prefix, strings[1], getFileName(), leftMirror, rightMirror);
				iteration++;
			}
		}
				
		int resizeWidth = tileRows * tileMultiplier;
				
		if(sourceImageSize.width <= minWidth) resizeWidth = sourceImageSize.width;

		if(resizeWidth < minWidth) 
			resizeWidth = minWidth;
		
		int resizeHeight = resizeWidth / 2;
		
		TimeUtil.checkpoint(true);
		BufferedImage resized = ImageUtil.resize(readImage, resizeWidth, resizeHeight);
		readImage = null;		
		
		TimeUtil.checkpoint(true);
		Runtime.getRuntime().freeMemory(); 
		Runtime.getRuntime().gc(); 
		Log.logger.debug(strings[42]);
		TimeUtil.checkpoint(true);
		
		resized = ImageUtil.resizeWithMargin(resized, resizeWidth, resizeHeight, margin);
		
		String exportFileNameBase = Pattern2
								   .of(sourceFile)
								   .resolve(PageDescriptor.buildName(CacheKey.RESIZED, name, true), true);
		
		Path resizedFile = tileTargetDir.resolve(exportFileNameBase);
		File targetFile = resizedFile.toFile();
		
		boolean saved = ImageUtil.save(resized, targetFile, ImageFormat.fromFile(targetFile));	
		reporter.info(strings[45] + saved); 
		resized = null;			
		
		int level = 0;
		String oldAuthor = "";	
		Matrix4 world = MatrixMath.buildMatrix(new geometry.Point32(origin), axisX, axisY, axisZ);
		
		if(source != null) 
		{					
			source.setMatrix(world);
			PageDescriptor flags = source.getFlags();
			flags.setSourceSize(sourceImageSize);
			flags.setResolution(outputResolution);
			flags.setName(name);
			flags.setTileCount(tileRows);
			flags.setOverlap(overlap);
			flags.setOffset(offset);
			flags.setLevel(level);
			source.setTiled(true);
			flags.setMode(strings[50]);
			source.setCompression(compression);
			source.setSampling(sampling);
			source.setAlpha(alpha);
			source.setSubject(this.subject);
			source.setAuthor(new FileOpener(author, Path.class));
			source.setDate(date);
			source.setBaseName(getBaseName());
			source.getProperties().put(strings[21], (Object) strings[49]);	
			source.setModified(false);
			
			// Reached only when source is non-null; in a later phase execution falls through and
			// also writes the descriptor.
			if(currentPhase == 0) return true;	
		}
			
		Matrix4 m = Coordinates.convert(world);
		PageCollector.write(pageIndex, 
						Resolution.UHD, 
						workingFolder.resolve(Direction.NAMES.fileName(getFileName(), false)),			    
						getFileName(), 
						m,  		
						sourceImageSize, 
						outputResolution, 
						tileRows, 	 
						overlap, 	  
						offset, 		
						level, 	 	
						true,  		
						oldAuthor, 	    
						strings[50], 
						compression, 
						sampling, 
						alpha,	
						this.subject, 
						author, 
						orientation, 
						description, 
						date, 
						null, 
						platformType,
						getBaseName(),
						ImageFormat.UNDEFINED,
						null);				
		
		readImage = null;		
		return true;
	}
	
	/**
	 * Wraps a whole-image readRegion; it logs the base name on success and reports an error and
	 * returns null when the result is null or an exception occurs.
	 */
	public BufferedImage readFull(StartEvent startEvent, float step, BufferedImage readImage) 
	{	
		try 
		{
			BufferedImage result = readRegion(startEvent, step, null, false);
			if(result != null) {
				reporter.info(strings[36] + getBaseName());							
				return result;
			}
		}
		catch(Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}
		
		reporter.error(strings[34] + getBaseName());
		return null;
	}
	
	
	/**
	 * Reads the left and right halves as two regions and draws them onto a new canvas of the full
	 * size. A width of 40001 gives a left half of 20000 and a right half of 20001. The canvas is
	 * TYPE_INT_RGB, so alpha is not kept. If either half fails, it returns null after reporting
	 * which half failed.
	 */
	@Deprecated public BufferedImage readInHalves(StartEvent startEvent, float step, 
							   					  Dimension sourceSize, BufferedImage readImage) 
	{	
		try 
		{
			int fullWidth = sourceSize.width;
			int fullHeight = sourceSize.height;
			
			int halfWidth = (int)(0.5 * fullWidth);
			
			BufferedImage leftImage = null;
			Rectangle region = new Rectangle(0, 0, halfWidth, fullHeight);
			
			Log.logger.info(strings[30]);
			
			leftImage = readRegion(startEvent, step, region, false);			
			if(leftImage == null) {
				reporter.error(strings[10]);
				return null;
			}
			
			TimeUtil.checkpoint(true);
			
			BufferedImage rightImage = null;
			region = new Rectangle(halfWidth, 0, fullWidth - halfWidth, fullHeight);
			
			Log.logger.debug(strings[12]);			
			rightImage = readRegion(startEvent, step, region, false);
			
			if(rightImage == null) {
				reporter.error(strings[48]);
				return null;
			}
			
			TimeUtil.checkpoint(true);
			Log.logger.debug(strings[14]);
			readImage = new BufferedImage(fullWidth, fullHeight, BufferedImage.TYPE_INT_RGB);
										
			TimeUtil.checkpoint(true);			
			Graphics2D g = readImage.createGraphics();	
			// SRC replaces canvas pixels instead of blending, so each half is copied as read.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1f));
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			
			Log.logger.debug(strings[39]);
			g.drawImage(leftImage, 0, 0, halfWidth, fullHeight, null);
			
			TimeUtil.checkpoint(true);
			
			Log.logger.debug(strings[23]);
			g.drawImage(rightImage, halfWidth, 0, (fullWidth - halfWidth), fullHeight, null);
			
			TimeUtil.checkpoint(true);
			g.dispose();
			
			Log.logger.debug(strings[33]);
			
			TimeUtil.checkpoint(true);
			leftImage = rightImage = null;
			
			Runtime.getRuntime().freeMemory();
			Runtime.getRuntime().gc(); 
			Log.logger.debug(strings[32]);
			TimeUtil.checkpoint(true);
			
			return readImage;		
		}		
		catch(Exception ex) 
		{
			reporter.error(strings[53] + getBaseName());
			return null;
		}
	}	
	

	/**
	 * The tile size is recomputed from the image width divided by tileRows. row is iteration /
	 * tileRows and col is the remainder, and both are counted from the bottom-right corner. With 8
	 * across, 4 down and 1024-pixel tiles, iteration 10 gives row 1 and col 2, so startX is 5120
	 * and startY is 2048.
	 */
	public void writeTile(BufferedImage mainImage, int overlap, int tileRows, int numCols, 
						  int iteration, Path tileTargetDir, String prefix, String tilePrefix,
						  String texName, BufferedImage leftMirror, BufferedImage rightMirror) 
	{		
		int type = mainImage.getType(); 
		int tileSize = mainImage.getWidth() / tileRows;           
				
		int row = iteration / tileRows;  
		int col = iteration - (tileRows * row);  		
		
		int startX = (tileRows - 1 - col) * tileSize;
		int startY = (numCols - 1 - row) * tileSize;				
		
		int extendedTileSize = tileSize + 2 * overlap;
		
		Rectangle tileRegion = null;		
		boolean needMirror = false;
		boolean needCopy = false;
		String func = "";
		boolean hasOverlap = overlap != 0;
		
		// Each tile is widened by overlap on every side that has a neighbour and trimmed on sides
		// at the image border. col tileRows-1 sits at x 0 and col 0 at the right edge; row
		// numCols-1 sits at y 0 and row 0 at the bottom.
		if(hasOverlap) 
		{				
			if(col == tileRows - 1)
			{						
				needMirror = true;			
				func = strings[5];
				if(row == numCols - 1) 
					tileRegion = new Rectangle(startX, startY, extendedTileSize - overlap, extendedTileSize);							
				else
				if(row == 0) 
				{
					 tileRegion = new Rectangle(startX, startY - overlap, extendedTileSize - overlap, extendedTileSize - overlap);	
					 needCopy = true;
				}
				else tileRegion = new Rectangle(startX, startY - overlap, extendedTileSize - overlap, extendedTileSize);		
			}
			else if(col == 0)
			{	
				needMirror = true;						
				func = strings[41];	
				
				if(row == numCols - 1) 
					tileRegion = new Rectangle(startX - overlap, startY, extendedTileSize - overlap, extendedTileSize);			
				else
				if(row == 0)
				{
					 needCopy = true;
					 tileRegion = new Rectangle(startX - overlap, startY - overlap, extendedTileSize - overlap, extendedTileSize - overlap);
				}
				else tileRegion = new Rectangle(startX - overlap, startY - overlap, extendedTileSize - overlap, extendedTileSize);						
			}
			else 
			{	
				if(row == numCols - 1)
					tileRegion = new Rectangle(startX - overlap, startY, extendedTileSize, extendedTileSize);			
				else 
					if(row == 0) 
					{
						needCopy = true;
						tileRegion = new Rectangle(startX - overlap, startY - overlap, extendedTileSize, extendedTileSize - overlap);													
					}
					else tileRegion = new Rectangle(startX - overlap, startY - overlap, extendedTileSize, extendedTileSize);
			}
		}		
		else 
		{
			tileRegion = new Rectangle(startX, startY, tileSize, tileSize);
		}
		
		BufferedImage croppedTile = ImageUtil.crop(mainImage, tileRegion.x, tileRegion.y, tileRegion.width, tileRegion.height);							
		croppedTile = ImageUtil.copy(croppedTile);			

		BufferedImage compositeImg = croppedTile;		
		// Border tiles are placed on a canvas of extendedTileSize with the main image's type, so
		// the missing side can be filled from an edge strip.
		if(needMirror || needCopy) 
		{
			Object tileData = ImageUtil.getPixelData(croppedTile);			
			compositeImg = new BufferedImage(extendedTileSize, extendedTileSize, type);
			
			int offsetX = 0;             
			if(func.equals(strings[18]))
				offsetX = overlap;
					
			compositeImg.getRaster().setDataElements(offsetX, 0, croppedTile.getWidth(), croppedTile.getHeight(), tileData);
			
			// These match the y and height used for the crop above, so the strip lines up with the
			// tile's rows.
			int sourceY = (startY - overlap);
			if(row == numCols - 1) sourceY = startY;

			int cropHeight = extendedTileSize;	
			if(row == 0) 
				cropHeight = extendedTileSize - overlap;

			{
				BufferedImage mirror = null;
				int offset = 0;

				// The leftMirror strip goes at the right end of the canvas, and the rightMirror
				// strip goes at x 0, which the tile itself leaves free in that case through
				// offsetX.
				if(func.equals(strings[3])) {
					mirror = ImageUtil.crop(leftMirror, 0, sourceY, overlap, cropHeight);
					offset = extendedTileSize - overlap;
				}
				else if(func.equals(strings[18])) {
					mirror = ImageUtil.crop(rightMirror, 0, sourceY, overlap, cropHeight);
					offset = 0;
				}

				if(mirror != null) 
				{
					Object mirrorData = ImageUtil.getPixelData(mirror);
					compositeImg.getRaster().setDataElements(offset, 0, overlap, cropHeight, mirrorData);							
				}
			}
		}
		
		// The file name encodes row and column through TileNaming; each tile is saved as JPG in
		// the tile folder.
		File tileFullTargetFile = TileNaming.tilePath(row, col, tileTargetDir, prefix, tilePrefix, texName, CacheKey.TILE).toFile();   
		ImageUtil.save(compositeImg, tileFullTargetFile, ImageFormat.JPG); 
		compositeImg = null;
		mainImage = null;
	}
	
	/**
	 * Counts calls on this instance and logs the running total.
	 */
	public void incrementStep() 
	{
		this.stepCount++;
		Log.logger.info(strings[29] + this.stepCount);
	}

	/**
	 * Filled once by the static initializer and indexed throughout for log text, folder names and
	 * property keys.
	 */
	private static final String[] strings;

	// Decodes the string table from its two encoded blocks
	static {
		// Each segment is XORed character by character with key ^ mask, where mask cycles through
		// seven constants by position. The character after a segment gives the length of the next
		// one. When the first block is used up, a second block is processed with key 83 and a
		// first segment length of 15. setPhase(0) also runs here, before any instance exists.
		String[] decoded = new String[55];
		int count = 0;
		String block = "";
		int blockLength = "".length();
		int segmentLength = 26;
		setPhase(0);
		int position = -1;
		int key = 108;
		boolean lastBlock = false;
		while(true) 
		{
			if (block.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = block.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0: mask = 76; break;
					case 1: mask = 19; break;
					case 2: mask = 114; break;
					case 3: mask = 75; break;
					case 4: mask = 84; break;
					case 5: mask = 59; break;
					default: mask = 41; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if(position < blockLength) {
				segmentLength = block.charAt(position);
				continue;
			}
			if(lastBlock) break;
			block = "";
			blockLength = "".length();
			segmentLength = 15;
			position = -1;
			key = 83;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Static, so a change affects every instance and every later call.
	 */
	public static void setPhase(int i) {
		phase = i;
	}

    public static int getPhase() {
        return phase;
    }

    /**
     * Returns 73 while phase is 0 and 0 in any other phase; constructors use it to choose their
     * phase-dependent steps.
     */
    public static int computeSeed() {
		return getPhase() == 0 ? 73 : 0;
	}

	/**
	 * Has no initializer, so the setPhase(0) in the static block is not overwritten when class
	 * initialization continues.
	 */
	private static int phase;
	
}
