package unnamed;

/** A line between the entries of a context menu. */
public class Separator implements ScanResult {
}
