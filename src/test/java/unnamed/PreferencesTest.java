/*
 * Checks the preference, theme, binding and track record windows against one application started
 * for the whole class. The application runs on a static temporary data folder and its main frame
 * is disposed after all tests. Dialogs are reached through menu entries found by their label. Each
 * handler is registered with UserActions.whenShown before the click that opens its window, so the
 * handler acts on the window as soon as it shows. The tests then read back what was kept:
 * RotationSettings, HumanSettings, the session file, the session theme, a GroupPanel's clash count
 * and the first entity's name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.modifier.ModifierGroup;

/** The settings windows that the main frame opens behind the licence check: the preferences, the track records. */
class PreferencesTest {

	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		// run must report SUCCESS, or every later test would act on a frame that is not there.
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("project")), true), Map.of()));
	}

	@AfterAll
	static void close() {
		MainWindow3.getInstance().dispose();
	}

	@Test
	void aMousePresetChosenInThePreferencesIsKept() throws Exception {
		final Path presets = Files.createDirectories(AppSession.getInstance().getConfigPath().resolve("presets"));
		// Two keys of the preset file. After the dialog is saved they must show up as a rotation
		// speed of 12 and an inverted zoom.
		Files.writeString(presets.resolve("trackpad.properties"), "MOUSE_ROTATION_DIRECTION_SPEED=12\nMOUSE_ZOOM_CONTROL_INVERT=true\n");
		UserActions.whenShown(SettingsDialog2.class, dialog -> {
			final MouseSettingsPanel mouse = UserActions.all(dialog, MouseSettingsPanel.class).get(0);
			// Index 0 is taken to be the one preset file written above.
			UserActions.all(mouse, JComboBox.class).get(0).setSelectedIndex(0); // the preset
			UserActions.all(UserActions.all(mouse, OptionPanel.class).get(0), JCheckBox.class).get(0).doClick(); // walk: Shift
			// The default button closes the dialog and keeps its values.
			dialog.getRootPane().getDefaultButton().doClick();
		});
		SwingUtilities.invokeAndWait(() -> entry("Preferences").doClick());
		assertEquals(12, RotationSettings.getRotationSpeed());
		assertTrue(RotationSettings.isZoomInverted());
		final ModifierGroup walk = HumanSettings.getModifierGroups().get(0);
		assertTrue(((app.modifier.ModifierMask) walk.getModifiers().get(0)).isShift(), "the walk's binding with Shift");
		assertTrue(Files.readString(AppSession.getInstance().getConfigPath().resolve(AppSession.getSessionFileName())).contains("defaultPath="),
				"the paths are written into the session's settings file");
		// The second opening only reads the speed spinner and disposes the dialog without saving.
		// The list shows that the handler ran once and what it saw.
		final List<Integer> shown = new java.util.ArrayList<>();
		UserActions.whenShown(SettingsDialog2.class, dialog -> {
			shown.add((Integer) UserActions.all(dialog, JSpinner.class).get(0).getValue());
			dialog.dispose();
		});
		SwingUtilities.invokeAndWait(() -> entry("Preferences").doClick());
		assertEquals(List.of(12), shown, "opened again, the dialog shows the speed kept");
	}

	@Test
	void theThemeKeptByThePreferencesIsTheOneTheNextStartApplies() {
		final AppSession session = AppSession.getInstance();
		// store writes the theme out. Clearing the environment's theme name and calling refresh
		// then reloads the session as a new start would, so "noire" must come back from what was
		// stored.
		session.setTheme("noire"); // as the preferences keep the theme chosen
		session.store();
		Environment.setThemeName(""); // a new start, which then applies session.getTheme()
		session.refresh();
		assertEquals("noire", session.getTheme());
	}

	@Test
	void equalBindingsOfAGroupAreMarkedAsClashing() {
		// Both groups are bound to the same BUTTON1 mask, so they form one clashing pair.
		final GroupPanel group = new GroupPanel(List.of(
				new ModifierGroup(Kind2.MOUSE_ROTATE, new Messages("a"), new app.modifier.ModifierMask(java.awt.event.InputEvent.BUTTON1_DOWN_MASK)),
				new ModifierGroup(Kind2.MOUSE_PAN, new Messages("b"), new app.modifier.ModifierMask(java.awt.event.InputEvent.BUTTON1_DOWN_MASK))), "", null);
		assertEquals(1, group.matchPairs());
		// Adding Shift to the first binding makes the two masks differ, so the clash count drops
		// to 0.
		UserActions.all(group, JCheckBox.class).get(0).doClick(); // the first one with Shift
		assertEquals(0, group.matchPairs());
		// matchPairs follows the panel's current state, while the binding object changes only when
		// isFilled writes it. That is why Shift shows up only after isFilled.
		assertFalse(UserActions.all(group, OptionPanel.class).get(0).getSettings().isShift(), "not before it is saved");
		assertTrue(group.isFilled());
		assertTrue(UserActions.all(group, OptionPanel.class).get(0).getSettings().isShift(), "saved into the binding");
	}

	@Test
	void theTrackRecordsFrameKeepsTheNameEntered() throws Exception {
		UserActions.whenShown(SettingsPanel.class, frame -> {
			UserActions.all(frame, javax.swing.JTextField.class).get(0).setText("Crane");
			// The save button is found by having a SaveListener among its listeners, not by its
			// position.
			UserActions.all(frame, javax.swing.JButton.class).stream()
					.filter(button -> List.of(button.getActionListeners()).stream().anyMatch(SaveListener.class::isInstance))
					.findFirst().orElseThrow().doClick();
		});
		SwingUtilities.invokeAndWait(() -> entry("Track records").doClick());
		// The name can arrive after the click returns, so the test polls every 50 ms for up to 10
		// seconds and then asserts once more.
		final long end = System.currentTimeMillis() + 10_000;
		while (!"Crane".equals(app.getFrame().getController().getEntities().get(0).getName()) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("Crane", app.getFrame().getController().getEntities().get(0).getName(), "the take's track is named");
	}

	/**
	 * Searches only the first sub-element of each top menu, which is its popup menu. Failing on a
	 * missing label names that label.
	 */
	private static JMenuItem entry(String label) {
		for (MenuElement menu : MainWindow3.getInstance().getJMenuBar().getSubElements()) {
			for (MenuElement item : menu.getSubElements()[0].getSubElements()) {
				if (item instanceof JMenuItem entry && label.equals(entry.getText())) {
					return entry;
				}
			}
		}
		throw new AssertionError(label);
	}
}
