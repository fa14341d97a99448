/*
 * Checks that failed theme choices leave the look and feel as it was. installTheme reports its
 * failure with false, and selecting a theme by a known id or by an unknown name keeps the very
 * same LookAndFeel instance.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** The look and feel chosen by its theme name and applied. */
class ThemeManagerTest {

	@Test
	void aThemeWhoseLookAndFeelCannotBeLoadedLeavesTheCurrentOne() {
		final LookAndFeel before = UIManager.getLookAndFeel();
		// the look-and-feel class names are hidden strings, so the install fails and says so
		assertFalse(ThemeManager.installTheme(LookAndFeelType.NIMBUS));
		ThemeManager.selectTheme(LookAndFeelType.ALUMINIUM.getId());
		ThemeManager.selectTheme("no such theme");
		assertSame(before, UIManager.getLookAndFeel());
	}
}
