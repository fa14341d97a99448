package unnamed;

/** How a label is cleaned before it is compared (LabelUtils.normalize). */
public enum LabelCleanMode {
	/** Characters other than letters and digits at the label's start are dropped. */
	REMOVE_BAD_FIRST_CHAR
}
