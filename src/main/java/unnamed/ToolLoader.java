package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reads a converted model's file back (as ImportJob writes it: a node a line, indented by its depth with tabs). */
public class ToolLoader {

	private final ImportSettings job;

	public ToolLoader(ImportSettings job) {
		this.job = job;
	}

	/** The tree of the job's file; its root is the first line. A file that cannot be read gives no root. */
	public ToolDocument load() {
		final List<String> lines;
		try {
			lines = Files.readAllLines(job.getFile().toPath());
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return new ToolDocument(null);
		}
		ShapeNode root = null;
		final List<ShapeNode> path = new ArrayList<>();
		for (String line : lines) {
			if (line.isBlank()) {
				continue;
			}
			final int depth = Math.min(line.length() - line.replaceAll("^\t+", "").length(), path.size());
			final ShapeNode node = new ShapeNode();
			node.setName(line.trim());
			path.subList(depth, path.size()).clear();
			if (path.isEmpty()) {
				if (root != null) {
					continue;
				}
				root = node;
			} else {
				path.get(path.size() - 1).addChild(node);
			}
			path.add(node);
		}
		return new ToolDocument(root);
	}
}
