package unnamed;

/** An entry of a context menu. */
public interface ScanResult {
}
