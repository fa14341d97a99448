package unnamed;

/** The transparency of an item, among its properties. */
public class TransparencyProperty extends PropertyItem {

	public TransparencyProperty(Object label, Object key, CheckFactory item, LayoutBuilder layout) {
		super(label, key, item, layout);
	}
}
