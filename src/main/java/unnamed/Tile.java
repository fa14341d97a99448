package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A recorded track: its name and its points in order. */
public class Tile {
	private final String name;
	private final List<Satellite> points = new ArrayList<>();

	public Tile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Satellite> getPoints() {
		return points;
	}
}
