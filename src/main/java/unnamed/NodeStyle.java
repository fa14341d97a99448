package unnamed;

import annotations.NotNull;

import java.awt.Color;

import org.jogamp.java3d.Appearance;

public class NodeStyle {

    public final String name;
    public final Spatial factory;
    public final boolean selectable;
    public boolean enabled;
    public boolean locked;
    public boolean hidden;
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

    public Appearance createAppearance() {
        return this.factory == null ? AppearanceFactory.createDefaultAppearance() : this.factory.getAppearanceProvider().createStyledAppearance(this);
    }
}
