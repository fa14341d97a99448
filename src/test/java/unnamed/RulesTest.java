/*
 * Checks RuleManager against the CUSTOM_RULES licence flag. Loading is refused while the flag is
 * off. A valid file loads and notifies each listener once. An invalid file is refused with a
 * message naming the file and line, and the manager no longer holds a loaded file. The second test
 * loads a one-line rule through the shared instance and applies it to the settings, checking that
 * the match names the setting and carries its current value as text. The @AfterEach hook turns the
 * flag off again, so each test starts without the licence.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Custom rules, behind a licence that grants them: a rules file loaded, its messages kept, its rules applied to settings. */
class RulesTest {

	@TempDir
	Path dir;

	@AfterEach
	void licenceOff() {
		// Runs after every test, including failed ones, so a test that turned the flag on cannot
		// leave it on for the next.
		CheckItem.CUSTOM_RULES.setActive(false);
	}

	@Test
	void rulesFileIsLoadedOrRefusedWithItsMessages() throws Exception {
		final RuleManager rules = new RuleManager();
		// load returns false here only because the flag is still off; the same kind of call
		// succeeds once it is set.
		assertFalse(rules.load(dir.toFile()), "the licence does not grant custom rules yet");

		CheckItem.CUSTOM_RULES.setActive(true);
		final Path good = Files.writeString(dir.resolve("good.rules"), "TARGET Tag HIDE\nOUT_PM SEARCH_VOL_SIZE # a rule\n");
		// Verbose mode is on for a single load made before any listener exists, and the finally
		// block turns it off even if the assertion fails.
		Config.setMetaValue(MetaKey.VERBOSE.name(), "true");
		try {
			assertTrue(rules.load(good.toFile()), "verbose, with no listener yet");
		} finally {
			Config.setMetaValue(MetaKey.VERBOSE.name(), "false");
		}
		final List<String> loaded = new ArrayList<>();
		// Each successful load adds one action command, so after the next load the list holds one
		// entry and the later failed load adds none.
		rules.addListener(e -> loaded.add(e.getActionCommand()));
		assertTrue(rules.load(good.toFile()));
		assertEquals(1, loaded.size());
		assertEquals(good.toFile(), rules.getFile());
		// Of the file's two lines, one is counted as an item.
		assertEquals(1, rules.getItems().count());

		final Path bad = Files.writeString(dir.resolve("bad.rules"), "OUT_PM SEARCH_VOL_SIZE\nSHOW everything\n");
		assertFalse(rules.load(bad.toFile()));
		assertTrue(rules.getMessages().getText().contains("bad.rules:2: SHOW everything"), rules.getMessages().getText());
		assertNull(rules.getFile(), "invalid rules are let go");
		assertEquals(1, loaded.size());
	}

	@Test
	void messageRuleNamesASettingAndGivesItsValue() throws Exception {
		CheckItem.CUSTOM_RULES.setActive(true);
		final RuleManager rules = RuleManager.getInstance();
		assertTrue(rules.load(Files.writeString(dir.resolve("pm.rules"), "OUT_PM SEARCH_VOL_SIZE\n").toFile()));
		// Uses the existing settings instance when there is one, otherwise a new one.
		final AppSettings settings = AppSettings.getInstance() != null ? AppSettings.getInstance() : new AppSettings();
		final List<RuleMatch> matches = new ArrayList<>();
		assertTrue(rules.applyTo(node -> matches.add(RuleManager.parseMessage((GroupNode) node, settings)), settings));
		assertEquals(1, matches.size());
		assertSame(SettingKey.SEARCH_VOL_SIZE, matches.get(0).rule);
		assertEquals(String.valueOf(settings.getValue(SettingKey.SEARCH_VOL_SIZE)), matches.get(0).value);
		// Disables the shared instance so its loaded rule is not applied in later tests.
		rules.setEnabled(false);
	}
}
