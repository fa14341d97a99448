package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** An item made of several points (a scan of several stations): its points, and whether it has only one. */
public interface GroupElement {

	boolean isSingleton();

	/** The points of the item; with {@code all}, also the hidden ones. */
	List<? extends Tuple3f> getPoints(boolean all);
}
