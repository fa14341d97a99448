package app.image;

/**
 * Where the value of a cache entry comes from.
 */
public enum Status {
    /** Held in memory. */
    RAM,
    /** Read from a file. */
    FILE,
    /** Read from a stream of its resource. */
    STREAM
}
