/*
 * Wraps one scene object; getContent hands back the same reference as the record's own content
 * accessor.
 */
package unnamed;

/** An entry of the render's scene: what it holds. */
public record SceneEntry(Object content) {

	public Object getContent() {
		return content;
	}
}
