package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of types together with their options and a label.
 */
class ProviderInfo {
	

	protected List<Class<? extends SelectedItem>> types;
	
	protected Messages options;
	
	protected String label;
	
	ProviderInfo(List<Class<? extends SelectedItem>> types, Messages options, String label) {
		assign(types, options, label);
	}
	ProviderInfo(Class<? extends SelectedItem> type, Messages options, String label) {
		List<Class<? extends SelectedItem>> types = new ArrayList<Class<? extends SelectedItem>>();
		types.add(type);
		assign(types, options, label);
	}
	ProviderInfo(List<Class<? extends SelectedItem>> types, Messages options) {
		assign(types, options, null);
	}
	
	
	/**
	 * @param types
	 * @param options
	 * @param label
	 */
	public void assign(List<Class<? extends SelectedItem>> types, Messages options, String label) {
		this.types = types;
		this.options = options;
		this.label = label;
	}
	/**
	 * @return the types
	 */
	public List<Class<? extends SelectedItem>> getTypes() {
		return types;
	}
	/**
	 * @param types the types to set
	 */
	public void setTypes(List<Class<? extends SelectedItem>> types) {
		this.types = types;
	}
	/**
	 * @return the options
	 */
	public Messages getOptions() {
		return options;
	}
	/**
	 * @param options the options to set
	 */
	public void setOptions(Messages options) {
		this.options = options;
	}
	
}
