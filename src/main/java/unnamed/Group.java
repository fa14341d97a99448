package unnamed;

/** A child group of a ChildProvider (its second list). */
public interface Group {
}
