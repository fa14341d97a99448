/*
 * Holds two independent index lists for one face part, points and normals; nothing here keeps
 * their lengths equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A part of a polyface's face: the references of its points and of their normals. */
public class SectionPart {
	public final List<Integer> points = new ArrayList<>();
	public final List<Integer> normals = new ArrayList<>();

	public void add(int point) {
		points.add(point);
	}

	public void addNormal(int normal) {
		normals.add(normal);
	}
}
