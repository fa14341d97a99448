/*
 * Shifts each RGB channel by 20 and keeps alpha at 77, clamping to the range 0 to 255: 10 - 20
 * becomes 0, and 250 + 20 becomes 255.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class PaletteTest {

	@Test
	void darkenAndLightenClampEachChannelAndKeepAlpha() {
		final Color base = new Color(10, 128, 250, 77);
		assertEquals(new Color(0, 108, 230, 77), Palette.darken(base, 20));
		assertEquals(new Color(30, 148, 255, 77), Palette.lighten(base, 20));
	}
}
