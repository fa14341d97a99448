package unnamed;

/** The editor of the properties of a kind of form, which a form panel registers for it. */
public interface PropertyItemSource {
}
