/*
 * Collects MigLayout constraints and panel settings, then makes either the layout alone (build) or
 * a panel that uses it (createPanel). The three constraint strings are fixed for each instance and
 * change only by copying. The key, tooltip, hint, title and debug flag are set on the instance
 * itself, and their setters return it for chaining.
 */
package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/** Builds a panel's layout from its layout, column and row constraints. */
public class LayoutBuilder {

	private final String layoutConstraints;
	private final String columnConstraints;
	private final String rowConstraints;

	public LayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	public LayoutBuilder() {
		this("", "", "");
	}

	/**
	 * Returns a new builder that carries only the three constraint strings; the key, tooltip,
	 * hint, title and debug flag start fresh, so set them after this call.
	 */
	public LayoutBuilder withColumns(String columns) {
		return new LayoutBuilder(layoutConstraints, columns, rowConstraints);
	}

	public LayoutBuilder withRows(String rows) {
		return new LayoutBuilder(layoutConstraints, columnConstraints, rows);
	}

	private boolean debug;
	private String key = "", tooltip = "", hint = "", title = "";

	/** The name of the panel that this layout is built for. */
	public LayoutBuilder key(String key) {
		this.key = key;
		return this;
	}

	public LayoutBuilder tooltip(String tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	/** Where the panel stands in its parent's layout. */
	public LayoutBuilder hint(String hint) {
		this.hint = hint;
		return this;
	}

	/** The title of the panel's border; none when empty. */
	public LayoutBuilder title(String title) {
		this.title = title;
		return this;
	}

	public String getHint() {
		return hint;
	}

	/** A panel in this layout, with its name, tooltip and titled border. */
	public javax.swing.JPanel createPanel() {
		final javax.swing.JPanel panel = new javax.swing.JPanel(build());
		panel.setName(key);
		// An empty tooltip becomes null, so the panel shows no tooltip at all.
		panel.setToolTipText(tooltip.isEmpty() ? null : tooltip);
		if (!title.isEmpty()) {
			panel.setBorder(javax.swing.BorderFactory.createTitledBorder(title));
		}
		return panel;
	}

	/** With debug on, the layout outlines its cells. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public LayoutManager build() {
		final String constraints = layoutConstraints == null ? "" : layoutConstraints;
		// With debug on, "debug" is added to the layout constraints: an empty string becomes
		// "debug" and "wrap 2" becomes "wrap 2,debug". Null layout constraints count as empty.
		return new MigLayout(debug ? (constraints.isEmpty() ? "debug" : constraints + ",debug") : constraints,
				columnConstraints, rowConstraints);
	}
}
