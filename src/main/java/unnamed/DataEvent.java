package unnamed;

import java.util.EventObject;

/** The data of its source changed. */
public class DataEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public DataEvent(Object source) {
		super(source);
	}
}
