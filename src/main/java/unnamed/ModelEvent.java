package unnamed;

public class ModelEvent {

	private PropertyMap model = null;

	/**
	 * Construct a ModelEvent given a PropertyMap. 
	 */
	public ModelEvent(PropertyMap model) {
		this.model = model;
	}
	
	/**
	 * Retrieve the model associated with this event.
	 * 
	 * @return the model
	 */
	public PropertyMap getModel() {
		return model;
	}

}
