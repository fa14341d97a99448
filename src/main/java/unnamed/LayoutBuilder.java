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

	public LayoutBuilder withColumns(String columns) {
		return new LayoutBuilder(layoutConstraints, columns, rowConstraints);
	}

	public LayoutBuilder withRows(String rows) {
		return new LayoutBuilder(layoutConstraints, columnConstraints, rows);
	}

	private boolean debug;

	/** With debug on, the layout outlines its cells. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public LayoutManager build() {
		final String constraints = layoutConstraints == null ? "" : layoutConstraints;
		return new MigLayout(debug ? (constraints.isEmpty() ? "debug" : constraints + ",debug") : constraints,
				columnConstraints, rowConstraints);
	}
}
