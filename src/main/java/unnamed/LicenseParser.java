/*
 * Wraps one licence text with the settings used to check it, then hands them to the licence
 * library's validator. The static helpers read an edition or a custom field from a result,
 * activate a licence when the library says activation is still pending, and end a check. All of
 * the helpers accept a null licence.
 */
package unnamed;

import java.util.Date;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;

/**
 * Reads a licence text for a product through the licence library, which decides whether it is valid.
 */
public class LicenseParser {
	/** The validation key of this build: none is made, so the library accepts no licence. */
	public static final String defaults = "";
	private final String text;
	private final int format;
	private final String key;
	private final ProductType product;

	public LicenseParser(String text, ProductType product) {
		// Uses format 3 and the build's default key.
		this(text, 3, defaults, product);
	}

	public LicenseParser(String text, int format, String key, ProductType product) {
		this.text = text;
		this.format = format;
		this.key = key;
		this.product = product;
	}

	/** The licence read from the text (null for an empty text), activated first when asked. */
	public License parse(boolean activate) {
		License license = build();
		if (activate) {
			activate(license, true);
		}
		return license;
	}

	/** The licence read from the text as the library validates it, or null for an empty text. */
	public License build() {
		// Null, empty and whitespace-only text all give null without calling the library.
		if (text == null || text.isBlank()) {
			return null;
		}
		// The text is trimmed, the product goes by its enum constant name, the format is passed as
		// a string, and the check is made against the current date.
		return LicenseValidator.validate(text.trim(), key, product.name(), null, String.valueOf(format), new Date(), null);
	}

	/** The edition the licence names, or null when it names none. */
	public static EdfMode editionOf(License license) {
		LicenseText licenseText = license == null ? null : license.getLicenseText();
		// A null licence, missing text and a missing edition all end the same way.
		if (licenseText == null || licenseText.getProductEdition() == null) {
			return null;
		}
		for (EdfMode mode : EdfMode.values()) {
			// Matching ignores case and surrounding spaces, so an edition written " Pro " would
			// match a mode whose name is pro.
			if (mode.getName().equalsIgnoreCase(licenseText.getProductEdition().trim())) {
				return mode;
			}
		}
		return null;
	}

	/** Activates the licence through the library when auto-activation is on and it still needs it. */
	public static License activate(License license, boolean autoActivate) {
		// A null licence is returned unchanged. So is any licence when autoActivate is false, and
		// one that needs no activation or already has it.
		if (license != null && autoActivate && license.isActivationRequired() && !license.isActivationCompleted()) {
			return LicenseValidator.autoActivate(license);
		}
		return license;
	}

	/** A custom field of the licence, or null. */
	public static String getField(License license, String name) {
		LicenseText licenseText = license == null ? null : license.getLicenseText();
		// A null licence or missing text gives null instead of throwing.
		return licenseText == null ? null : licenseText.getCustomSignedFeature(name);
	}

	/** Ends the use of a licence read for a check; a node-locked licence holds no seat, so there is nothing to give back. */
	public static void finish(License license, boolean release) {
		Log.logger.debug("licence check finished");
	}
}
