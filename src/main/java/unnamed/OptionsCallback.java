package unnamed;

/** What formats values for the user: the session, with its unit settings. */
public interface OptionsCallback {
}
