package unnamed;

/** A child item of a ChildProvider (its first list). */
public interface Item5 {
}
