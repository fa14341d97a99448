package unnamed;

/** What stands on the plan (an entity or a page): it can be selected as a whole. */
public interface Building {
}
