package unnamed;

/** What a scene item hangs on its Java3D nodes as their user data, so that a picked node leads back to it. */
public interface UserData {
}
