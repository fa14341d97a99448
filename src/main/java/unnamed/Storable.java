package unnamed;

/** A store that the program saves between runs. */
public interface Storable {
}
