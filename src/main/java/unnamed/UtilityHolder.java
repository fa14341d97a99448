package unnamed;

/** Prevent instantiation. */
public class UtilityHolder {

	private UtilityHolder() {

	}
}
