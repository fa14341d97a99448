package unnamed;

/** An item of a catalog that is known by its name: a group, a path or a scenario. */
public class NamedItem {
}
