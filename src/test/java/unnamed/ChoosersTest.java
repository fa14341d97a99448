package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The choosers of a project and of a preset. */
class ChoosersTest {

	@Test
	void theStartChoosesItsProjectInTheProjectChooserWhichStopsAtItsHiddenPlace() {
		final AppContext app = new AppContext();
		// the chooser's content panel goes to a layout place that is a hidden string, which BorderLayout refuses
		final IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> app.selectAccount(Map.of(), new AppSession(), new Config("install", "machine")));
		assertTrue(List.of(refused.getStackTrace()).stream()
				.anyMatch(call -> call.getClassName().equals(ProjectChooserDialog.class.getName())));
	}
}
