package unnamed;

/** The properties of a record of the data layer. */
public interface RecordSchema extends CheckFactory {
}
