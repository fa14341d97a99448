package unnamed;

/** The text description of one version (see {@link AppSettings#registerClasses}). */
public class PlatformDelta extends VersionDescription {
}
