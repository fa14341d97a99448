/*
 * Names the three steps a fade can take with a view's visibility.
 */
package unnamed;

/** What a fade does with a view: fades it out, keeps it hidden, or fades it in. */
public enum FadeMode {
	FADE_OUT, HIDE, FADE_IN
}
