/*
 * Describes one exported scene: its pose, platform type, format, name and target folder, with a
 * lazily created Pose that renders it. render runs that renderer in the background and records the
 * result status. run writes the outcome to disk, copying a source file or writing the rendered
 * image as Pose.defaultFormat under the scene's name. validateName picks the file name beforehand
 * by probing the working folder. status and runState are volatile so background tasks can publish
 * them to other threads.
 */
package core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import app.image.ExportFormat;
import geometry.Matrix4;
import unnamed.AppContext;
import unnamed.TaskStatus;
import unnamed.Application;
import unnamed.Handler;
import unnamed.ImageResult;
import unnamed.Log;
import unnamed.PlatformType;
import unnamed.Pose;
import unnamed.Status;

/**
 * The scene that the scene builder makes: a panorama, point of interest or virtual view at a pose, its preview
 * rendered on the OpenCL device ({@link Pose}) and its image exported, under its name, into its folder.
 */
public class Scene2 {

	private final Path workDir;
	private Matrix4 transform;
	private PlatformType platformType;
	private ExportFormat format;
	private String name;
	/**
	 * Fixed at creation; hasSource also treats a VIRTUAL platform type as having its own image.
	 */
	private final boolean source;
	private boolean autoUpdate;
	private String description = "";
	private String outputPath = "";
	private Pose renderer;
	/**
	 * Written from the threads of the render and export tasks, hence volatile.
	 */
	private volatile Status status = Status.UNKNOWN;
	private volatile int runState;

	private Scene2(Path workDir, Matrix4 transform, PlatformType platformType, ExportFormat format, String name,
			boolean source, boolean autoUpdate) {
		this.workDir = workDir;
		this.transform = transform;
		this.platformType = platformType;
		this.format = format;
		this.name = name;
		this.source = source;
		this.autoUpdate = autoUpdate;
	}

	/** A scene in {@code workDir} at the pose {@code transform}; with {@code source}, made from an image it has. */
	public static Scene2 create(Path workDir, Matrix4 transform, PlatformType platformType, ExportFormat format,
			String name, boolean source, boolean autoUpdate) {
		// A null name becomes empty, so file names built from it later do not contain the text
		// null.
		return new Scene2(workDir, transform, platformType, format, name == null ? "" : name, source, autoUpdate);
	}

	/** True for the image formats that a scene takes as its source: a panorama twice as wide as high. */
	public static boolean isSupported(BufferedImage image) {
		// For example, 4096 x 2048 passes and 4096 x 2000 does not; a null image gives false.
		return image != null && image.getWidth() == 2 * image.getHeight();
	}

	/** True when the scene makes its own image: made so, or a virtual view, which the renderer renders. */
	public boolean hasSource() {
		return source || platformType == PlatformType.VIRTUAL;
	}

	public Path getWorkDir() {
		return workDir;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
		// Keeps an already created renderer in step; before getRenderer is first called, only the
		// field changes.
		if (renderer != null) {
			renderer.setTransform(transform);
		}
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public ExportFormat getFormat() {
		return format;
	}

	public void setFormat(ExportFormat format) {
		this.format = format;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** True when {@code name} names a scene that is not in the folder yet (with {@code useSuffix}, a free name is found). */
	public boolean validateName(boolean useSuffix, String name) {
		// A blank or null name is accepted without probing and does not replace the current name.
		if (name == null || name.isBlank()) {
			return true;
		}
		String free = name;
		// Probes workDir for name plus the default extension, then name_2, name_3 and so on. For
		// example, if files for scene and scene_2 exist, useSuffix settles on scene_3.
		for (int i = 2; Files.exists(workDir.resolve(free + Pose.defaultFormat.getExtension())); i++) {
			if (!useSuffix) {
				return false;
			}
			free = name + "_" + i;
		}
		// The chosen free name replaces the scene's name only on success.
		this.name = free;
		return true;
	}

	public PlatformType getPlatformType() {
		return platformType;
	}

	public void setPlatformType(PlatformType platformType) {
		this.platformType = platformType;
	}

	public Scene2 setDescription(String description) {
		this.description = description;
		return this;
	}

	public Scene2 setOutputPath(String outputPath) {
		this.outputPath = outputPath;
		return this;
	}

	/** The renderer of the scene's pose, made when first asked for. */
	public Pose getRenderer() {
		if (renderer == null) {
			// Created on first use from the current transform and the project that AppContext
			// holds at that moment.
			renderer = new Pose(transform, AppContext.getInstance().getProject());
		}
		return renderer;
	}

	/** Renders the scene's pose, in the background, to its preview images. */
	public CompletableFuture<ImageResult> render() {
		final TaskStatus progress = new TaskStatus();
		progress.setTitle(name);
		return CompletableFuture.supplyAsync(() -> {
			// Reads transform and format when the task runs, not when render is called, so setter
			// calls made before the task starts affect the render.
			final ImageResult result = getRenderer().render(transform, format, progress);
			// Status is set only when the render returns normally; an exception leaves it
			// unchanged and fails the future.
			status = result.getStatus();
			return result;
		});
	}

	/** The places that the scene can be put in: the handlers among the program's items. */
	public List<Handler> getLocations() {
		return Application.getInstance().getItems().stream().filter(Handler.class::isInstance).map(Handler.class::cast).toList();
	}

	/** The folders of the places, as the place chooser lists them. */
	public List<Path> getLocationItems() {
		return getLocations().stream().map(Handler::getRootPath).toList();
	}

	/** The place of the scene: the first that is there, or null. */
	public Handler getLocation() {
		final List<Handler> locations = getLocations();
		// Takes the first handler in the program's item order.
		return locations.isEmpty() ? null : locations.get(0);
	}

	/** 1 while an export runs, else 0. */
	public int getRunState() {
		return runState;
	}

	/** How the last render or export ended. */
	public Status getStatus() {
		return status;
	}

	/**
	 * Exports the scene in the background into {@code location}'s folder (the scene's own without one), or into
	 * the output path when one is set: its source file copied, else the rendered image written, under its name.
	 */
	public CompletableFuture<Void> run(ImageResult result, File sourceFile, Handler location, boolean runMode,
			TaskStatus progress) {
		if (!runMode) {
			// Without runMode nothing is scheduled, and callers receive null rather than a future.
			return null;
		}
		// Set before the task is submitted, so getRunState reports 1 as soon as run returns.
		runState = 1;
		// Precedence is a non-empty outputPath, then the location's root, then workDir; the folder
		// is fixed now, while name is read later inside the task.
		final Path folder = !outputPath.isEmpty() ? Path.of(outputPath) : location != null ? location.getRootPath() : workDir;
		return CompletableFuture.runAsync(() -> {
			final Path target = folder.resolve(name + Pose.defaultFormat.getExtension());
			try {
				Files.createDirectories(folder);
				if (sourceFile != null) {
					// A source file wins over the rendered image and overwrites any existing
					// target.
					Files.copy(sourceFile.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
				} else if (result != null && result.getIrgb() != null) {
					ImageIO.write(result.getIrgb(), Pose.defaultFormat.name(), target.toFile());
				} else {
					// With neither a source file nor image data, the export fails through the same
					// path as an I/O error.
					throw new IOException(target + ": nothing to export");
				}
				status = Status.SUCCESS;
				progress.accept(100f, target.toString());
			} catch (IOException e) {
				Log.logger.error(e);
				// The failure is logged, recorded in status and reported to progress, and the
				// future still completes normally.
				status = Status.EXCEPTION;
				progress.fail(String.valueOf(e.getMessage()));
			}
			// Reset after a success or a caught I/O error.
			runState = 0;
		});
	}
}
