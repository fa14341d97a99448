/*
 * Represents one parsed item: a name, properties, a weight and order, a transform, a read-whole
 * flag and an owning node. Static helpers drop rules that were not read whole, reporting each one
 * to a context, and split multi-entry sections. build turns a rule into a scene element typed by
 * the subclass's name and filled by the subclass's putValues.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

/**
 * A named item that a tree node holds, with its properties: in a loaded model, a primitive (sphere, box,
 * cylinder, section ...) with its transform, which builds the scene item for it.
 */
public class Rule {

	public String name;
	public final PropertyMap properties = new PropertyMap();
	/** The properties (as the loaders call them). */
	public final PropertyMap props = properties;
	/** The order items are built in (lightest first), and the line the rule was read from. */
	public double weight;
	public int order;
	private Matrix4 transform;
	/**
	 * Rules start as read whole; setFlag(false) marks one otherwise, and isEnabled reports the
	 * flag.
	 */
	private boolean valid = true;
	private Node2 node;

	public Rule(String name) {
		this.name = name;
	}

	/** A primitive of a loaded model, for the hub's context. */
	protected Rule(Context context) {
		this("");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	/** Marks the rule as read whole ({@code true}) or not. */
	public void setFlag(boolean valid) {
		this.valid = valid;
	}

	public boolean isEnabled() {
		return valid;
	}

	/** Puts the rule under {@code node}. */
	public void attach(Node2 node) {
		this.node = node;
	}

	public Node2 getNode() {
		return node;
	}

	/** The rules that are read whole; {@code path} and {@code context} name where they are. */
	public static List<Rule> filterRules(List<Rule> rules, String path, Context context) {
		final List<Rule> kept = new ArrayList<>();
		// A null list gives an empty result instead of failing.
		if (rules != null) {
			for (Rule rule : rules) {
				if (rule.isEnabled()) {
					kept.add(rule);
				} else if (context != null) {
					// Each dropped rule is reported by path and name; with a null context it is
					// dropped silently.
					context.add(path, rule.getName());
				}
			}
		}
		return kept;
	}

	/** The rules with each section of several entries made one rule per entry. */
	public static List<Rule> expandRules(List<Rule> rules, String path, Context context) {
		final List<Rule> expanded = new ArrayList<>();
		for (Rule rule : rules) {
			// Unlike filterRules, rules must not be null here; sections of one entry or fewer stay
			// as they are, and others are replaced at their place by their parts, so the list
			// keeps its order.
			if (rule instanceof SectionRule section && section.getCount() > 1) {
				expanded.addAll(section.split());
			} else {
				expanded.add(rule);
			}
		}
		return expanded;
	}

	/** The values that give the primitive its shape, by name. */
	protected void putValues(PropertyMap values) {
	}

	/**
	 * The scene item of the primitive: an element of the primitive's type holding its values and transform.
	 * {@code application}, {@code account} and the flags are for the item's place in the project.
	 */
	public AddNotification build(boolean attach, Application application, Account account, boolean visible, boolean autoName) {
		// The type is the runtime class's simple name with "Rule" removed: a class named BoxRule
		// gives "Box", and this base class gives an empty type.
		final SceneElement element = new SceneElement(getName(), getClass().getSimpleName().replace("Rule", ""));
		final PropertyMap values = new PropertyMap();
		// Subclasses add their shape values here; the base adds none, so a plain rule's element
		// holds only the transform.
		putValues(values);
		values.forEach(element::setProperty);
		// The transform is set after the values, so it replaces any value named transform; it is
		// null if setTransform was never called.
		element.setProperty("transform", transform);
		return element;
	}
}
