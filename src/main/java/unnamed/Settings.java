package unnamed;

/** Named settings, such as a plug-in's. */
public class Settings extends PropertyMap {

	private static final long serialVersionUID = 1L;
}
