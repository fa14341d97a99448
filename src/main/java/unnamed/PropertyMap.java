package unnamed;

import java.util.HashMap;

/** A model's named properties. */
public class PropertyMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
