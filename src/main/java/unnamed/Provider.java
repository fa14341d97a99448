package unnamed;

import java.util.List;

/** Gives the entries of the context menu of the thing it stands for. */
public interface Provider {

	List<ScanResult> buildMenu(ClickContext context);
}
