/*
 * A polyface rule. entries are faces, while points and normals are the tables that their parts
 * index into. split makes one rule per entry, copying the name, transform, order and properties
 * but sharing the same point and normal lists. normalizeOrder sorts by read order, and putValues
 * reports only the three sizes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import geometry.CelestialBody;
import geometry.Point32;

/** A polyface: its entries (faces made of parts, each a list of point and normal references), its points and normals. */
public class SectionRule extends Rule {
	public SectionState state;
	public final List<SectionEntry> entries = new ArrayList<>();
	public List<Point32> points = new ArrayList<>();
	public List<CelestialBody> normals = new ArrayList<>();

	public SectionRule(Context context) {
		super(context);
	}

	/** The number of entries. */
	public int getCount() {
		return entries.size();
	}

	/** One rule for each entry, sharing the points and normals. */
	List<SectionRule> split() {
		final List<SectionRule> parts = new ArrayList<>();
		for (SectionEntry entry : entries) {
			final SectionRule part = new SectionRule(null);
			part.setName(getName());
			part.setTransform(getTransform());
			part.order = order;
			part.props.putAll(props);
			part.entries.add(entry);
			// Assigned, not copied: every split rule and the original use the same lists, so a
			// change to one list shows in all of them.
			part.points = points;
			part.normals = normals;
			parts.add(part);
		}
		return parts;
	}

	/** The rules in the order they were read. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List normalizeOrder(List rules) {
		final List<Rule> sorted = new ArrayList<>(rules);
		// List.sort is stable, so rules with equal order keep their input order. The caller's list
		// is left unchanged.
		sorted.sort(Comparator.comparingInt(rule -> rule.order));
		return sorted;
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("entries", entries.size());
		values.put("points", points.size());
		values.put("normals", normals.size());
	}
}
