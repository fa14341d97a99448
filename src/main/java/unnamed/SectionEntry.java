/*
 * A named face that holds its parts in the order they are added, in a public mutable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A face of a polyface: its parts (outline and holes). */
public class SectionEntry {
	public final String name;
	public final List<SectionPart> points = new ArrayList<>();

	public SectionEntry(String name) {
		this.name = name;
	}

	public void add(SectionPart part) {
		points.add(part);
	}
}
