/*
 * Checks two ways of getting a Java3D appearance. One is an AppearanceConfig filled with a name, a
 * polygon mode, a transparency and a diffuse colour, then turned into an Appearance. The other is
 * the static helpers that make materials and map colours. Each value set on the config is read
 * back from the matching attribute object of the built appearance.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.vecmath.Color3f;
import org.junit.jupiter.api.Test;

/** Appearances: a material description built into a Java3D appearance, and the factory's colours and materials. */
class AppearancesTest {

	@Test
	void descriptionBuildsItsAppearance() {
		final AppearanceConfig config = new AppearanceConfig();
		config.setName("glass");
		config.setPolygon(true, PolygonAttributes.CULL_BACK, PolygonAttributes.POLYGON_LINE);
		config.setTransparency(0.25f);
		config.setDiffuseColor(0, 0, 1);
		final Appearance appearance = config.toAppearance(null, null);
		assertEquals("glass", appearance.getName());
		assertEquals(PolygonAttributes.POLYGON_LINE, appearance.getPolygonAttributes().getPolygonMode());
		assertEquals(0.25f, appearance.getTransparencyAttributes().getTransparency());
		final Color3f diffuse = new Color3f();
		appearance.getMaterial().getDiffuseColor(diffuse);
		assertEquals(new Color3f(0, 0, 1), diffuse);
		assertNull(appearance.getTexture(), "no texture without one named");
		// the keys of the text form are hidden strings: its lines hold the values alone
		assertTrue(config.toText("\n").contains("0.25"));
	}

	@Test
	void factoryGivesColoursAndMaterials() {
		final Color3f diffuse = new Color3f();
		// The material takes 0 to 255 channel values, so a red channel of 255 comes back as 1.0 in
		// the diffuse colour.
		AppearanceFactory.createMaterial(255, 0, 0, 64f).getDiffuseColor(diffuse);
		assertEquals(new Color3f(1, 0, 0), diffuse);
		// applyColor hands back an appearance whose material holds the colour as unit floats:
		// Color.GREEN, (0, 255, 0), becomes (0, 1, 0).
		AppearanceConfig.applyColor(new Appearance(), Color.GREEN).getMaterial().getDiffuseColor(diffuse);
		assertEquals(new Color3f(0, 1, 0), diffuse, "a colour becomes the material's");
		// For a SELECTED_VERTEX key with its flag set, the resolved colour is the shared
		// selectedRgb, whatever name and colour are passed besides.
		assertEquals(AppearanceFactory.selectedRgb,
				AppearanceFactory.resolveRgb(ColorKey.SELECTED_VERTEX, true, "any", Color.GREEN, null),
				"a selected vertex has the selection's colour");
		assertEquals(Color.WHITE, AppearanceFactory.toAwtColor(AppearanceFactory.whiteRgb));
		// Only the classes are compared: a NodeStyle with a colour set builds the same kind of
		// appearance as the default one.
		assertEquals(AppearanceFactory.createDefaultAppearance().getClass(),
				new NodeStyle("item", true, null).setColor(Color.RED).createAppearance().getClass());
	}
}
