/*
 * Checks a flag set of mouse buttons and modifier keys, its lowest set flag and its AWT text. Then
 * checks how groups of such masks are judged valid: a group needs at least one mask and no two
 * masks with equal flags.
 */
package app.modifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.util.List;
import org.junit.jupiter.api.Test;
import unnamed.Kind2;
import unnamed.Messages;

class ModifierMaskTest {

	@Test
	void buttonAndKeyFlags() {
		ModifierMask mask = new ModifierMask();
		// Button 3 is the only button set, so firstSetFlag gives 3, and describe must match AWT's
		// text for Ctrl plus button 3.
		mask.setButton(3, true, false);
		mask.setCtrl(true);
		assertEquals(3, mask.firstSetFlag());
		assertTrue(mask.containsAll(3) && mask.isCtrl() && !mask.isShift());
		assertEquals(InputEvent.getModifiersExText(InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK), mask.describe());
		mask.setCtrl(false);
		assertFalse(mask.isCtrl());
		// A mask with nothing set gives 0.
		assertEquals(0, new ModifierMask().firstSetFlag());
	}

	@Test
	void groupIsValidOnlyWithModifiersAndNoDuplicates() {
		ModifierMask mask = new ModifierMask(InputEvent.SHIFT_DOWN_MASK);
		assertFalse(new ModifierGroup(Kind2.MOUSE_ZOOM_SPEED, new Messages("k")).isValid());
		assertTrue(new ModifierGroup(Kind2.MOUSE_ZOOM_SPEED, new Messages("k"), mask).isValid());
		assertFalse(new ModifierGroup(Kind2.MOUSE_ZOOM_SPEED, new Messages("k"), mask, mask).isValid());
		assertTrue(Modifier.hasDuplicates(List.of(mask, mask)));
		final ModifierMask same = new ModifierMask(InputEvent.SHIFT_DOWN_MASK);
		assertFalse(new ModifierGroup(Kind2.MOUSE_ZOOM_SPEED, new Messages("k"), mask, same).isValid(), "equal flags are a duplicate");
		// Matching compares flags, not instances, so groups built on separate but equal masks
		// match.
		assertTrue(new ModifierGroup(Kind2.MOUSE_ZOOM_SPEED, new Messages("k"), mask)
				.matchesModifiers(new ModifierGroup(Kind2.MOUSE_ZOOM_SPEED, new Messages("k"), same)));
	}
}
