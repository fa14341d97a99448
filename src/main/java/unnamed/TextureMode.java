package unnamed;

/** How an edit tool lays textures on the points it adds: by the texture coordinates set it names. */
public interface TextureMode {

	/** The name of the texture coordinates set, or null. */
	String getUvName();
}
