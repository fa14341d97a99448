/*
 * Holds one model import: the file, the options the import dialog sets and an optional settings
 * node. load is the only step that touches the file. It accepts OBJ only, collects the vertex
 * lines as points and wraps them in a new root group that holds one model element named after the
 * file. An unreadable file or a bad number makes load throw ImportException, and no partial
 * document is returned.
 */
package unnamed;

import geometry.Point3f;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The import of a model file (OBJ, MSZ, RVM) into a document: what the import does besides reading it (draw, render,
 * merge, clean, normals) and the file read. An OBJ file's vertices become the points of the document's model item;
 * the other formats are not read.
 */
public class JobConfig {

	private final Application application;
	private final File file;
	private boolean draw = true;
	private boolean render = true;
	private boolean loadConfiguration;
	private boolean deletePriorConfig;
	private boolean mergeMeshes;
	private boolean cleanMeshes;
	private boolean generateNormals;
	private boolean generateHeightmap;
	private boolean showProgress = true;
	private boolean openAfterImport = true;
	private boolean caseSensitive;
	private DocumentNode settings;

	public JobConfig(Application application, File file) {
		this.application = application;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** The format of the file, by its extension; null when it is none of the model formats. */
	public PipelineSettings getFormat() {
		return FileFormat.of(file);
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	public void setRender(boolean render) {
		this.render = render;
	}

	public void setLoadConfiguration(boolean load, boolean materials, boolean views) {
		this.loadConfiguration = load;
	}

	public void setDeletePriorConfig(boolean delete) {
		this.deletePriorConfig = delete;
	}

	public void setMergeMeshes(boolean merge) {
		this.mergeMeshes = merge;
	}

	public void setCleanMeshes(boolean clean) {
		this.cleanMeshes = clean;
	}

	public void setGenerateNormals(boolean generate) {
		this.generateNormals = generate;
	}

	public void setGenerateHeightmap(boolean generate) {
		this.generateHeightmap = generate;
	}

	public void setSettings(DocumentNode settings) {
		this.settings = settings;
	}

	public void setShowProgress(boolean show) {
		this.showProgress = show;
	}

	public void setOpenAfterImport(boolean open) {
		this.openAfterImport = open;
	}

	/** Whether the names in the file keep their case. */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/** Reads the file into a new document: a group holding the model item with the file's vertices. */
	public BaseConfig load() throws ImportException {
		// Any other format, or a file whose extension names no model format, is refused before the
		// file is opened.
		if (getFormat() != FileFormat.OBJ) {
			throw new ImportException("not a model file this import reads: " + file);
		}
		final List<Point3f> vertices = new ArrayList<>();
		try {
			// The whole file is read at once as UTF-8 text; a file that cannot be read or is not
			// valid UTF-8 raises an IOException, which the catch below turns into an
			// ImportException.
			for (String line : Files.readAllLines(file.toPath())) {
				final String[] parts = line.trim().split("\\s+");
				// Only lines whose first token is exactly "v" count, so "vn" and "vt" lines and
				// faces are skipped and a fourth coordinate is ignored. For example, "v 1 2.5 -3"
				// gives the point (1, 2.5, -3), while "v 1 2" and blank lines are skipped.
				if (parts.length >= 4 && parts[0].equals("v")) {
					vertices.add(new Point3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
							Float.parseFloat(parts[3])));
				}
			}
		} catch (IOException | NumberFormatException e) {
			// A single malformed number ends the whole import.
			throw new ImportException("cannot read " + file, e);
		}
		// Unless names keep their case, the document and the model are named in lower case, so
		// Model.OBJ becomes model.obj; Locale.ROOT gives the same result under any system locale.
		final String name = caseSensitive ? file.getName() : file.getName().toLowerCase(java.util.Locale.ROOT);
		final BaseConfig document = RootGroups.create(name);
		final SceneElement model = new SceneElement(name, "model");
		model.vertices = vertices;
		document.addNode(model);
		return document;
	}
}
