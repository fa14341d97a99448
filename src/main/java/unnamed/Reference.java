package unnamed;

/** A view that draws the scene: told how deep to draw and when to draw again. */
public interface Reference {

	/** The kind of view this is. */
	ViewMode getViewMode();

	/** How far, in scene levels, the view draws. */
	void setViewDepth(int depth);

	/** A view that is not valid draws again. */
	void setValid(boolean valid);

	/** A view that needs an update draws again with the settings of now. */
	void setNeedsUpdate(boolean update);
}
