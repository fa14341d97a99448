/*
 * Holds a published project's editable metadata, a flag for whether a setter changed any of it,
 * and a snapshot to roll back to. The metadata setters pass through changed, which only raises the
 * flag; clearChanges lowers it, applyChanges retakes the snapshot and revert copies it back. Stage
 * and output path are set without raising the flag, and revert leaves them as they are.
 */
package d;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import core.DemoFeature;
import unnamed.Account;
import unnamed.Log;

/**
 * The metadata of a project that is published (its name, notes, date, level and demo feature) and its stage. Edits
 * are kept by {@link #applyChanges} and undone by {@link #revert}; an edit since the last compile asks for the design
 * stage again.
 */
public class Project {

	private final Account account;
	private String name;
	private String notes = "";
	private Date date = new Date();
	private Level2 level = Level2.BASIC;
	private DemoFeature feature = DemoFeature.DISABLED;
	private Stage stage = Stage.DESIGN;
	private Path outputPath;
	/**
	 * Lowered only by clearChanges and revert.
	 */
	private boolean changed;
	/**
	 * Taken at construction and by applyChanges; a snapshot's own snapshot stays null.
	 */
	private Project saved;

	/** The metadata of {@code account}'s project, named after it. */
	public Project(Account account) {
		this.account = account;
		this.name = account == null ? "" : account.getName(true);
		// So revert works before any applyChanges, going back to these first values.
		saved = copy();
	}

	private Project copy() {
		return new Project(this);
	}

	/**
	 * Leaves out the flag and the snapshot, so a copy starts with the flag false.
	 */
	private Project(Project from) {
		account = from.account;
		name = from.name;
		notes = from.notes;
		date = from.date;
		level = from.level;
		feature = from.feature;
		stage = from.stage;
		outputPath = from.outputPath;
	}

	/**
	 * Compares with Objects.equals, so two nulls count as equal; setting name from a to b and back
	 * to a leaves the flag raised.
	 */
	private <T> T changed(T old, T value) {
		changed |= !java.util.Objects.equals(old, value);
		return value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = changed(this.name, name);
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = changed(this.notes, notes);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = changed(this.date, date);
	}

	public Level2 getLevel() {
		return level;
	}

	public void setLevel(Level2 level) {
		this.level = changed(this.level, level);
	}

	public DemoFeature getFeature() {
		return feature;
	}

	public void setFeature(DemoFeature feature) {
		this.feature = changed(this.feature, feature);
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public Path getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	/** True when the metadata changed since the changes were cleared: a compile made before is out of date. */
	public boolean requiresDesign() {
		return changed;
	}

	public void clearChanges() {
		changed = false;
	}

	/** Keeps the metadata as it is now. */
	public void applyChanges() {
		saved = copy();
	}

	/** Back to the metadata kept last. */
	public void revert() {
		name = saved.name;
		notes = saved.notes;
		date = saved.date;
		level = saved.level;
		feature = saved.feature;
		changed = false;
	}

	/** The project's folder. */
	public Path getFolder() {
		return account == null ? null : account.getLocation();
	}

	/** The files of the project's folder, by their path there. */
	public List<Path> getFiles() {
		final Path folder = getFolder();
		if (folder == null || !Files.isDirectory(folder)) {
			return List.of();
		}
		// The try closes the walk's stream, which holds directories open.
		try (var files = Files.walk(folder)) {
			// Keeps regular files only, dropping the folder itself and subfolders, then makes each
			// path relative to the folder and sorts them.
			return files.filter(Files::isRegularFile).map(folder::relativize).sorted().toList();
		} catch (IOException e) {
			Log.logger.warn(Log.stackTrace(e));
			return List.of();
		}
	}
}
