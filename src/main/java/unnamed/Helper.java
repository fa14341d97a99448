/*
 * Wraps one licence for one product and keeps it in step with a LicenseManager. The constructors,
 * file reads and accepted keys all install their licence through setLicense, which also refreshes
 * the last error text; activate instead takes the manager's licence back directly. Validity,
 * expiry and activation are read from the library's licence object, while many other answers are
 * fixed values. A static flags array is shared with Guard2 across all instances.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.ValidationStatus;

/**
 * The licence of a session: reads a licence (text, file or key) for a product and answers its state.
 * Every verdict comes from the licence library (com.license4j), which alone decides validity and activation.
 */
public class Helper {
	/** Address of the contact/activation page; a setting, pointed at this machine by default. */
	public static final String CONTACT_URL_PROPERTY = "license.contactUrl";
	/**
	 * Static, so every instance and Guard2 share it; it stays null until setFlags is called.
	 */
	private static int[] flags;
	private final AppSession session;
	private final ProductType product;
	private final LicenseManager manager;
	private License license;
	/**
	 * Holds the last validation or activation status as text, or an I/O error message; empty means
	 * there is nothing to report.
	 */
	private String lastError = "";
	private String fileStatus = "";
	/**
	 * Only stored and returned; no licence check here reads it.
	 */
	private boolean acquired;

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}

	/** Steam groups waiting for a licence: none in this build. */
	public static int[] getPendingSteamGroups() {
		return null;
	}

	public Helper(AppSession session, ProductType product) {
		this.session = session;
		this.product = product;
		this.manager = new LicenseManager(product);
	}

	/** The licence given as text (the installed licence). */
	public Helper(AppSession session, String text) {
		// Always uses MYSURVEYAPPLICATION and parses without activating.
		this(session, ProductType.MYSURVEYAPPLICATION);
		setLicense(new LicenseParser(text, product).parse(false));
	}

	/** The licence read from a file, activated through the library when {@code activate}. */
	public Helper(AppSession session, ProductType product, String licenseFile, boolean activate) {
		this(session, product);
		readFile(new File(licenseFile), activate);
	}

	private void setLicense(License value) {
		license = value;
		// The manager receives the same licence so that both answer alike; a null licence leaves
		// lastError empty.
		manager.setLicense(value);
		lastError = value == null ? "" : String.valueOf(value.getValidationStatus());
	}

	private void readFile(File file, boolean activate) {
		// Set before reading, so the manager knows the file even when reading it fails.
		manager.setLicenseFile(file);
		try {
			setLicense(new LicenseParser(FileUtils.readFileToString(file, StandardCharsets.UTF_8), product).parse(activate));
			fileStatus = license == null ? "" : String.valueOf(license.getValidationStatus());
		} catch (IOException e) {
			// setLicense(null) empties lastError, so the I/O message has to be written after that
			// call.
			setLicense(null);
			lastError = e.getMessage();
			fileStatus = e.getMessage();
		}
	}

	public boolean isLoaded() {
		return license != null;
	}

	/** Checks the licence; when it is refused and {@code showDialog}, the licence dialog is shown. */
	public boolean check(boolean showDialog) {
		// The dialog opens only when the licence is refused, showDialog is set and a session is
		// present; isValid is asked again afterwards instead of reusing the first answer.
		if (!isValid() && showDialog && session != null) {
			new LicenseDialog(null, session).setVisible(true);
		}
		return isValid();
	}

	public boolean isValid() {
		// Requires LICENSE_VALID together with either completed activation or no activation
		// needed; a valid licence whose required activation is not yet done gives false.
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID
				&& (license.isActivationCompleted() || !license.isActivationRequired());
	}

	public boolean isLicenseValid() {
		return isValid();
	}

	public boolean isLicenseActivated() {
		return license != null && license.isActivationCompleted();
	}

	public boolean isAcquired() {
		return acquired;
	}

	public void setAcquired(boolean value) {
		acquired = value;
	}

	public LicenseType getLicenseType() {
		return LicenseType.LICENSE4J;
	}

	public LicenseManager getLicenseManager() {
		return manager;
	}

	public boolean shouldShowDialog() {
		return true;
	}

	private LicenseText text() {
		return license == null ? null : license.getLicenseText();
	}

	public boolean hasLicense() {
		return text() != null;
	}

	public String getLicenseId() {
		return text() == null ? "" : String.valueOf(text().getLicenseID());
	}

	public String getProductName() {
		return product.name();
	}

	public String getExpiryDateText() {
		return text() == null ? "" : formatDate(text().getLicenseExpireDate());
	}

	public String getExpiryText() {
		return getExpiryDateText();
	}

	public boolean isExpired() {
		// Both plain expiry and maintenance expiry count.
		return license != null && (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
				|| license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
	}

	/** A licence that needs no activation but runs out: an evaluation licence. */
	public boolean isTemporary() {
		// Requires a licence that needs no activation and carries an expiry date.
		return license != null && !license.isActivationRequired() && text() != null && text().getLicenseExpireDate() != null;
	}

	public String getStatusText() {
		return license == null ? "" : String.valueOf(license.getValidationStatus());
	}

	public String getLastError() {
		return lastError;
	}

	public boolean hasStatusHint() {
		// True only when a licence is loaded but not valid; with no licence there is no hint.
		return license != null && !isValid();
	}

	public String getLicenseKey() {
		return license == null || license.getLicenseString() == null ? "" : license.getLicenseString();
	}

	public String getUserField(UserField field) {
		return manager.getUserField(field);
	}

	/** The licence's text for {@code name}: the user field of that name (USER_NAME, ...), else the name. */
	public String resolve(String name) {
		// A case-sensitive scan of the UserField names: "USER_NAME" gives that field's value,
		// while "Name" comes back unchanged.
		for (UserField field : UserField.values()) {
			if (field.name().equals(name)) {
				return getUserField(field);
			}
		}
		return name;
	}

	/** The date in the user's format; null stands for the end of the activation period. */
	public String formatDate(Date date) {
		if (date == null) {
			// With no licence the count is 0, so the result is today's date.
			int days = license == null ? 0 : license.getLicenseActivationDaysRemaining(null);
			// The long constant keeps the product in long: 3 days add 259,200,000 ms without int
			// overflow.
			date = new Date(System.currentTimeMillis() + days * 86_400_000L);
		}
		return DateFormat.getDateInstance().format(date);
	}

	public boolean hasFixedLabels() {
		// getLicenseType always returns LICENSE4J, so this is always false.
		return getLicenseType() == LicenseType.CRYPTLEX;
	}

	public boolean isDeactivationLocked() {
		// Always the opposite of isOfflineDeactivationAllowed.
		return !isLicenseActivated();
	}

	public boolean isOfflineDeactivationAllowed() {
		return isLicenseActivated();
	}

	public boolean isOfflineActivationAllowed() {
		return true;
	}

	public boolean isResetAllowed() {
		return true;
	}

	public boolean isContinueDisabled() {
		return false;
	}

	/** The edition must be chosen before a key is entered. */
	public boolean requiresModeSelection() {
		return !EdfMode.isDefined(getEdfMode());
	}

	public EdfMode getEdfMode() {
		return manager.getEdition();
	}

	public void setEdfMode(EdfMode mode) {
		manager.setEdition(mode);
	}

	/** Applies a licence key; the library decides, and a refused key leaves the licence as it was. */
	public boolean applyKey(String key) {
		// Parsed with activation; only LICENSE_VALID is accepted, and a refusal changes nothing
		// but lastError.
		License keyed = new LicenseParser(key, product).parse(true);
		if (keyed == null || keyed.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			lastError = keyed == null ? "" : String.valueOf(keyed.getValidationStatus());
			return false;
		}
		// setLicense runs first, so the manager already holds the keyed licence when applyLicense
		// receives it together with the current edition.
		setLicense(keyed);
		manager.applyLicense(keyed, getEdfMode());
		return true;
	}

	/** Activates the licence through the library (LicenseManager.autoActivate). */
	public boolean activate() {
		if (license == null) {
			return false;
		}
		manager.autoActivate();
		// Taken back from the manager without going through setLicense, so lastError changes only
		// when activation is still incomplete, and then to the activation status.
		license = manager.getLicense();
		if (!isLicenseActivated()) {
			lastError = String.valueOf(license.getActivationStatus());
		}
		return isLicenseActivated();
	}

	/** Deactivation gives an activated licence back; without one there is nothing to give back. */
	public boolean deactivate() {
		return false;
	}

	public void loadLicenseFile(File file) {
		// Unlike the file constructor, which lets the caller choose, this always parses with
		// activation.
		readFile(file, true);
	}

	public String getFileStatus() {
		return fileStatus;
	}

	/** The folder that holds the licence files (or, with {@code file}, this product's licence file). */
	public Path getLicenseLocation(boolean file) {
		// Needs a session; the file name comes from the product.
		Path folder = session.getConfigPath();
		return file ? folder.resolve(product.getFileName()) : folder;
	}

	public URL getContactUrl(boolean activation) {
		try {
			// The system property overrides the local default for activation and for other contact
			// alike; a malformed value surfaces as IllegalStateException.
			return new URL(System.getProperty(CONTACT_URL_PROPERTY, "http://127.0.0.1/"));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the user pastes into the contact page: the machine's hardware ID and the licence key. */
	public String getClipboardText(boolean activation) {
		// A newline separates the two parts; the key part is empty when no licence string exists.
		return HardwareID.getHardwareIDFromHostName() + "\n" + getLicenseKey();
	}

	public String getVersion() {
		return BuildInfo.getBuildInfo();
	}

	public String getEnvironmentInfo() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
	}

	public String getRuntimeInfo() {
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version");
	}
}
