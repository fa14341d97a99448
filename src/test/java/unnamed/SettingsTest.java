/*
 * Exercises the settings layer and the Swing panels that edit it. A JUnit data folder is set as a
 * system property once, before the tests run. Most tests build a panel on the event thread and
 * find its spinners, sliders, combo boxes or fields by their order in the component tree. They
 * change those controls, then check static settings fields after invokeAndWait returns. The tests
 * share those statics, so a value left by one test can be seen by the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings behind the licence check: the shape-fitting parameters and the viewer options. */
class SettingsTest {

	@TempDir
	static Path data;

	@BeforeAll
	static void settings() {
		// The folder is static because @BeforeAll runs before any instance exists.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
	}

	@SuppressWarnings("deprecation")
	@Test
	void fittingParametersAreEditedWithinTheirBounds() {
		// The shared instance is reused when there is one, so values set elsewhere may already be
		// present.
		final AppSettings settings = AppSettings.getInstance() != null ? AppSettings.getInstance() : new AppSettings();
		final List<Object> told = new ArrayList<>();
		// The observer records each value it is told, which shows which changes reach the radius
		// editors.
		settings.addObserver(SettingKey.CYL_RADIUS_ALLOWED_MAX, (source, value) -> told.add(value));
		assertTrue(settings.setValue(SettingKey.CYL_RADIUS_ALLOWED_MAX, 3.5, false));
		assertEquals(3.5, ((UnitConverter<?>) settings.getValue(SettingKey.CYL_RADIUS_ALLOWED_MAX)).doubleValue());
		// 4.0 is above the maximum of 3.5 just set, so the minimum is expected to keep 0.02.
		settings.setValue(SettingKey.CYL_RADIUS_ALLOWED_MIN, 4.0, false);
		assertEquals(0.02, AppSettings.cylRadiusMin, "a minimum above the maximum is refused");

		// Switching the constraint off is expected to disable both radius editors and to tell
		// observers of the maximum its current 3.5.
		assertTrue(settings.setValue(SettingKey.CYL_ENABLE_RADIUS_CONSTRAINT, false, false));
		assertEquals(EditState.DISABLED, settings.getState(SettingKey.CYL_RADIUS_ALLOWED_MAX, null));
		assertEquals(List.of(3.5), told, "the radius editors are told when the constraint changes");
		settings.setValue(SettingKey.CYL_ENABLE_RADIUS_CONSTRAINT, true, false);
		assertEquals(EditState.ENABLED, settings.getState(SettingKey.CYL_RADIUS_ALLOWED_MIN, null));
		// An anonymous Check is no SettingKey, so setValue returns false for it.
		assertFalse(settings.setValue(new Check() { }, 1.0, false), "a check that is no setting key is refused");
		// Offline mode is reset in finally so later tests see it off.
		AppSettings.setOfflineMode(true);
		try {
			// offline too, only the setting asked for changes: the constraint's switch after it takes no radius
			assertTrue(settings.setValue(SettingKey.CYL_RADIUS_ALLOWED_MIN, 0.02, false));
		} finally {
			AppSettings.setOfflineMode(false);
		}
	}

	@Test
	void viewerOptionsAreReadUntilTheHiddenKeysStopThem() {
		final AppContext app = new AppContext();
		final OptionsManager options = new OptionsManager(app);
		final String[] shown = new String[1];
		// The name of the window the load opens is recorded through this handler.
		UserActions.answer(0, window -> shown[0] = window.getName());
		// The input is one line with an empty key and the value 5. It is expected to set the low
		// field-of-view limit and the primary shader slots to 5 and then stop with a message.
		options.loadOptions(app, new ByteArrayInputStream("=5\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals(QualityLevel.MEDIUM, OptionsManager.getQuality());
		assertEquals(5, OptionsManager.lowFovLimit);
		assertEquals(5, ShaderSlots.get(true));
		assertTrue(shown[0] != null, "the perspective's hidden name stops the load with a message");
	}

	@Test
	void aChosenFontLeadsTheRecentSection() throws Exception {
		// Single-element arrays carry results out of the lambda, which can capture only
		// effectively final locals.
		final RecentFontComboBox[] box = new RecentFontComboBox[1];
		final List<String> families = new ArrayList<>();
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			box[0] = new RecentFontComboBox();
			for (int i = 0; i < box[0].getItemCount(); i++) {
				final String family = box[0].getItemAt(i).toString();
				// Keeps only families whose plain 12-point font reports the family itself as its
				// font name.
				if (new java.awt.Font(family, java.awt.Font.PLAIN, 12).getFontName().equals(family)) {
					families.add(family);
				}
			}
			box[0].selectFont(families.get(0));
			// The second choice of the same font must not add a second entry. Afterwards the
			// newest comes first, then the older one, then a separator with an empty name.
			box[0].selectFont(families.get(0)); // the font already chosen
			box[0].selectFont(families.get(1));
		});
		assertEquals(families.get(1), box[0].getItemAt(0).toString());
		assertEquals(families.get(0), box[0].getItemAt(1).toString());
		assertEquals("", box[0].getItemAt(2).toString(), "a separator ends the recent fonts");
		assertEquals(families.get(1), box[0].getSelectedItem().toString());
	}

	@Test
	void parametersPanelSavesItsSpinnersIntoTheSettings() throws Exception {
		final SettingsPanel4[] panel = new SettingsPanel4[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			panel[0] = new SettingsPanel4();
			final List<javax.swing.JSpinner> spinners = UserActions.all(panel[0], javax.swing.JSpinner.class);
			// Spinners and buttons are picked by position in the component tree, so reordering the
			// panel changes which settings these indices reach.
			spinners.get(0).setValue(7);
			spinners.get(3).setValue(20);
			// Worked: 2.5 / 1000 = 0.0025, the value checked below to within 1e-6.
			spinners.get(4).setValue(2.5);
			final List<javax.swing.JButton> buttons = UserActions.all(panel[0], javax.swing.JButton.class);
			buttons.get(buttons.size() - 1).doClick(); // save, after the spinners' arrows
		});
		assertEquals(7, AppSettings.stockSize);
		assertEquals(20, AppSettings.maxProducts);
		assertEquals(0.0025F, AppSettings.addProduct, 1e-6, "the panel shows the value times 1000");
	}

	@Test
	void graphicsProfileIsAppliedToTheViewerOptionsAndReadBack() {
		// The profile's last number, 5, is expected to reach the primary shader slots.
		new GraphicsSettings(QualityLevel.MEDIUM, GpuLevel.LOW, false, 3, 5).apply(false);
		assertEquals(QualityLevel.MEDIUM, OptionsManager.getQuality());
		assertEquals(5, ShaderSlots.get(true));
		// The third argument is read from OptionsManager.useAltMode, so equality holds whatever
		// value apply left in that flag.
		assertEquals(new GraphicsSettings(QualityLevel.MEDIUM, GpuLevel.LOW, OptionsManager.useAltMode, 3, 5),
				GraphicsSettings.fromOptions());
		// Passes only on a machine whose device reports positive compute units and score.
		assertTrue(GraphicsSettings.getGpuUnits() > 0 && GraphicsSettings.getGpuScore() > 0,
				"the OpenCL device tells its compute units and speed");
	}

	@Test
	void renderTabAppliesTheQualityAndShaderSlotsItIsSetTo() throws Exception {
		// The shared context is used when present; otherwise a new AppContext stands in as an
		// AppContext3.
		final AppContext3 context = AppContext3.getInstance() != null ? AppContext3.getInstance() : new AppContext();
		// GPU level index 1 is expected to enable the third slider and disable the fourth.
		new GraphicsSettings(QualityLevel.MEDIUM, GpuLevel.fromIndex(1), false, 3, 5).apply(false);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			final List<LabeledSlider> sliders = UserActions.all(new RenderSettingsPanel(context), LabeledSlider.class);
			assertTrue(sliders.get(2).isEnabled() && !sliders.get(3).isEnabled(), "at GPU level 1, only the primary slots");
			// The quality slider holds a QualityLevel ordinal, so 0 selects NONE.
			sliders.get(0).setSliderValue(0);
			// The 7 set through setSliderValue is what reaches the shader slots. The later
			// setValue(3) changes what the slider reports, but the slots are expected to stay at
			// 7.
			sliders.get(3).setSliderValue(7);
			sliders.get(3).setValue(3);
			assertEquals(3, sliders.get(3).getValue(), "a value set is the slider's value");
		});
		assertEquals(QualityLevel.NONE, OptionsManager.getQuality());
		assertEquals(7, ShaderSlots.get(true));
	}

	@Test
	void renderQualityChosenInItsListIsApplied() throws Exception {
		final AppContext3 context = AppContext3.getInstance() != null ? AppContext3.getInstance() : new AppContext();
		final javax.swing.JComboBox<?>[] reopened = new javax.swing.JComboBox<?>[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			final RenderSettingsPanel panel = new RenderSettingsPanel(context);
			// The slider is moved to NONE first, so choosing MEDIUM in the list is a real change.
			UserActions.all(panel, LabeledSlider.class).get(0).setSliderValue(QualityLevel.NONE.ordinal());
			UserActions.all(panel, javax.swing.JComboBox.class).get(0).setSelectedIndex(QualityLevel.MEDIUM.ordinal());
			// A second panel built on the same context must show the quality that was applied.
			reopened[0] = UserActions.all(new RenderSettingsPanel(context), javax.swing.JComboBox.class).get(0);
		});
		assertEquals(QualityLevel.MEDIUM, OptionsManager.getQuality());
		assertEquals(QualityLevel.MEDIUM.ordinal(), reopened[0].getSelectedIndex(), "and shown on reopening");
	}

	@Test
	void unitChosenForAKindIsItsDisplaySetting() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			final List<javax.swing.JComboBox> boxes = UserActions.all(new SettingsPanel2(), javax.swing.JComboBox.class);
			boxes.get(1).setSelectedItem(Unit.FOOT); // after the locale: the length units
		});
		assertEquals(Unit.FOOT, UnitKind.LENGTH.getSettings().get(0).getValue());
		// Puts metres back so the change does not outlast this test.
		UnitKind.LENGTH.getSettings().get(0).setValue(Unit.METRE, false);
	}

	@Test
	void settingsPanelShowsItsReferencePosition() throws Exception {
		final geometry.Point3[] shown = new geometry.Point3[1];
		javax.swing.SwingUtilities.invokeAndWait(
				() -> shown[0] = UserActions.all(new SettingsPanel3(), PositionField.class).get(0).getValue());
		// Only X and Z are checked, to within 0.1 and 0.01.
		assertEquals(500480.123, shown[0].getXValue(), 0.1);
		assertEquals(7000.678, shown[0].getZValue(), 0.01);
	}

	@Test
	void mouseBindingIsWrittenWithItsButtonAndModifiers() {
		final app.modifier.ModifierMask mask = new app.modifier.ModifierMask();
		// Button 3 is set, and firstSetFlag is expected to report 3 even with Ctrl also set.
		mask.setButton(3, true, true);
		mask.setCtrl(true);
		assertEquals(3, mask.firstSetFlag());
		final app.modifier.ModifierGroup binding = new app.modifier.ModifierGroup(Kind2.MOUSE_ROTATION_IN_PANEL_MODE,
				new Messages("binding"), mask);
		// The written key must start with the binding kind's name and end with the AWT text for
		// Ctrl plus button 3.
		final String written = binding.toKeyString();
		assertTrue(written.startsWith(Kind2.MOUSE_ROTATION_IN_PANEL_MODE.name()));
		assertTrue(written.endsWith(java.awt.event.InputEvent.getModifiersExText(
				java.awt.event.InputEvent.CTRL_DOWN_MASK | java.awt.event.InputEvent.BUTTON3_DOWN_MASK)), written);
	}

	@Test
	void theBoxEditorMovesAndResizesItsBox() throws Exception {
		final ActionSet box = new ActionSet();
		// The two corners give a box from (0,0,0) to (2,2,2).
		box.addCoordinates(0, 0, 0);
		box.addCoordinates(2, 2, 2);
		final List<ActionSet> edited = new ArrayList<>();
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			final OptionsPanel2 editor = new OptionsPanel2(null, box, false);
			// Every change is recorded; only the box from the last event is checked.
			editor.addListener(edited::add);
			final List<VectorInputPanel> fields = UserActions.all(editor, VectorInputPanel.class);
			// Worked: centre 5 on X with the size 4 set next gives min 5 - 2 = 3 and max 5 + 2 =
			// 7. Y and Z run from 1 - 1 = 0 to 1 + 1 = 2.
			fields.get(0).setValue(new geometry.Point32(5, 1, 1)); // the centre
			fields.get(1).setValue(new geometry.Point32(4, 2, 2)); // the size
		});
		final ActionSet last = edited.get(edited.size() - 1);
		assertEquals(new geometry.Point32(3, 0, 0), last.getMin());
		assertEquals(new geometry.Point32(7, 2, 2), last.getMax());
	}

	@Test
	void theBoxEditorClosesOnceAndForgetsTheKeys() throws Exception {
		final Application app = new AppContext();
		final javax.swing.JFrame frame = new javax.swing.JFrame();
		final java.awt.event.KeyEvent key = new java.awt.event.KeyEvent(frame, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
				java.awt.event.KeyEvent.VK_F3, java.awt.event.KeyEvent.CHAR_UNDEFINED);
		final OptionsPanel2[] editor = new OptionsPanel2[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			frame.setVisible(true);
			editor[0] = new OptionsPanel2(frame, null, false);
			editor[0].setVisible(true);
			// While the editor shows, the application's key handler is expected to pass it the key
			// and report the key as handled.
			assertTrue(app.handleKey(key), "the editor takes the keys while it shows");
			editor[0].setVisible(false);
			// The editor is hidden and shown again, and then clearing the menu path is expected to
			// close it for good.
			editor[0].setVisible(true);
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath(); // another menu entry is clicked
		});
		assertFalse(editor[0].isShowing());
		assertFalse(app.handleKey(key), "closed, it takes them no more");
		frame.dispose();
	}

	@Test
	void aRenderPresetFindsThePredefinedOneWithItsValues() {
		// A default preset is expected to match the predefined SMALL level. A preset with 3, 5 and
		// 10, which matches none, yields one equal to itself.
		assertEquals(SecondaryLevel.SMALL, new RenderPreset().findPreset());
		final RenderPreset own = new RenderPreset(3, 5, 10);
		assertEquals(own, own.findPreset());
	}
}
