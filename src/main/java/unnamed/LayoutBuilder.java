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

	public LayoutManager build() {
		return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
	}
}
