/*
 * Collects a node's display settings through chained setters that each return this, then turns
 * them into a Java3D Appearance. The build and createAppearance methods give the same result. With
 * no factory a default appearance is made; otherwise the factory's appearance provider is handed
 * this style, so settings must be applied before building.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;

import org.jogamp.java3d.Appearance;

public class NodeStyle {

    public final String name;
    public final Spatial factory;
    public final boolean selectable;
    /**
     * The enabled, locked and hidden flags start false, and weight starts at 0, until they are
     * set.
     */
    public boolean enabled;
    public boolean locked;
    public boolean hidden;
    /**
     * The prefix starts empty rather than null, and key(null) leaves it unchanged.
     */
    public String prefix = "";
    public String label;
    public float weight;
    public Color color;

    public NodeStyle(@NotNull String name, boolean selectable, Spatial factory) {
        this.name = name;
        this.factory = factory;
        this.selectable = selectable;
    }

    public NodeStyle setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public NodeStyle setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public NodeStyle setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public NodeStyle setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public NodeStyle setLabel(String label) {
        this.label = label;
        return this;
    }

    public NodeStyle setWeight(float weight) {
        this.weight = weight;
        return this;
    }

    public NodeStyle setColor(Color color) {
        this.color = color;
        return this;
    }

    public boolean editable;
    public Object material;

    /** The style of a selected item: the same as enabled. */
    public NodeStyle selected(boolean selected) {
        return setEnabled(selected);
    }

    /** The style of an item under the pointer: the hovered colour, as a locked one. */
    public NodeStyle hovered(boolean hovered) {
        // Passing false leaves locked as it was instead of clearing it.
        return hovered ? setLocked(true) : this;
    }

    public NodeStyle editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /** The key of the item's appearance in its view. */
    public NodeStyle key(String key) {
        return key == null ? this : setPrefix(key);
    }

    public NodeStyle material(Object material) {
        this.material = material;
        return this;
    }

    public NodeStyle color(Color color) {
        return setColor(color);
    }

    public Appearance build() {
        return createAppearance();
    }

    public Appearance createAppearance() {
        // A null factory, which the constructor accepts, selects the default appearance; otherwise
        // the provider reads this style's fields.
        return this.factory == null ? AppearanceFactory.createDefaultAppearance() : this.factory.getAppearanceProvider().createStyledAppearance(this);
    }
}
