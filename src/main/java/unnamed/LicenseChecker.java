package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {
	private final long graceDays = 10L;
	private static final ProductType product;
	public static final boolean debugEnabled = false;
	private boolean activated;
	private LicenseManager license;
	public static final Pattern2 fileFilter;
	private static final String[] stringTable;

	public boolean check() {
		return this.activated;
	}

	private void setActivated(boolean value) {
		this.activated = value;
	}

	public LicenseManager getLicense() {
		return this.license;
	}

	public void setLicense(LicenseManager value) {
		this.license = value;
	}

	public LicenseChecker(Window parent, Environment env, AppProject appCtx) {
		// Use a placeholder owner for the dialogs when none is given.
		if (parent == null) {
			parent = new JFrame();
		}
		this.setActivated(false);
		if (appCtx.getLicenseFile() != null) {
			Path licensePath = appCtx.getLicenseFile().toPath();
			File licenseFile = findLicenseFile(licensePath.toFile());
			if (licenseFile == null) {
			String message = stringTable[17]
					+ stringTable[33]
					+ licensePath
					+ stringTable[14]
					+ stringTable[20];
				JOptionPane.showMessageDialog(parent, message, stringTable[39], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
				return;
			}
			this.license = loadLicense(parent, licenseFile);
			if (this.license == null) {
				return;
			}
			if (this.license.getLicenseeName() == null || !this.license.getLicenseeName().equals(appCtx.getOwnerName())) {
			String message = stringTable[12]
					+ stringTable[28];
				if (this.license.getLicenseeName() == null) {
				message = message + stringTable[9];
				} else {
					message = message
							+ this.license.getLicenseeName()
							+ stringTable[30];
				}
				JOptionPane.showMessageDialog(parent, message, stringTable[18], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
				return;
			}
			{
				License lic = this.license.getLicense();
				if (lic.getLicenseText() == null
						|| lic.getLicenseText().getLicenseExpireDate() == null) {
					JOptionPane.showMessageDialog(parent, stringTable[43]
							+ stringTable[21],
							stringTable[3], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
					return;
				}
				long licenseID = lic.getLicenseText().getLicenseID();
				if (!lic.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
					JOptionPane.showMessageDialog(parent, stringTable[34]
							+ licenseID + stringTable[6] + stringTable[1],
							stringTable[8], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
					return;
				}
				{
					Date expiration = lic.getLicenseText().getLicenseExpireDate();
					Date today = new Date();
					int daysRemaining = this.daysBetween(today, expiration);
					if (daysRemaining <= 10L) {
						if (daysRemaining < 0) {
							JOptionPane.showMessageDialog(parent, stringTable[0]
									+ licenseID + stringTable[15]
									+ stringTable[31],
									stringTable[2], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
							return;
						}
						{
							String message = stringTable[27]
									+ licenseID + stringTable[10];
							if (daysRemaining == 1) {
								message = message + stringTable[36];
							} else {
								message = message
										+ stringTable[32]
										+ daysRemaining
										+ stringTable[7];
							}
							JOptionPane.showMessageDialog(parent, message,
									stringTable[22], JOptionPane.WARNING_MESSAGE, IconResources.getFallbackIcon());
						}
					}
				}
				if (this.license.getCustomerId() != null
						&& !this.license.getCustomerId().equals("")
						&& !this.license.getCustomerId().equals(stringTable[24])) {
					appCtx.getLicenseText().substring(0, 2);
					String storeHex = getStoreAttributeHex(appCtx.getRootPath());
					if (storeHex == null || !this.license.getCustomerId().equals(storeHex)) {
						JOptionPane.showMessageDialog(parent, stringTable[35]
								+ stringTable[25],
								stringTable[40], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
						return;
					}
				}
				if (this.license.getCustomerEmail() != null
						&& !this.license.getCustomerEmail().equals("")
						&& !this.license.getCustomerEmail().equals(stringTable[46])) {
					String userEmail = env.getUserEmail();
					if (userEmail == null) {
						userEmail = "";
					}
					if (!this.license.getCustomerEmail().equalsIgnoreCase(userEmail)) {
						JOptionPane.showMessageDialog(parent, stringTable[5]
								+ stringTable[23],
								stringTable[11], JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
						return;
					}
				}
				if (this.license.isActivated()) {
					String licenseeEmail = "";
					PasswordDialog pwdDialog = new PasswordDialog(parent);
					licenseeEmail = pwdDialog.promptPassword();
					if (licenseeEmail == null || licenseeEmail.equals("")) {
						return;
					}
					this.license.setLicenseeEmail(licenseeEmail);
				}
			}
		}
		this.setActivated(true);
	}

	public LicenseChecker(File licenseFile) {
		this.license = loadLicense(null, licenseFile);
	}

	public int daysBetween(Date start, Date end) {
		return (int) Math.ceil((end.getTime() - start.getTime()) / 8.64E7D);
	}

	private static File findLicenseFile(File directory) {
		List licenses = FileHelpers.listFiles(directory, fileFilter, false);
		return licenses.isEmpty() ? null : (File) licenses.get(0);
	}

	public static LicenseManager loadLicense(Component parent, File licenseFile) {
		License license = null;
		if (licenseFile != null) {
			String status;
			try {
				status = stringTable[44];
				String strLicense = FileUtils.readFileToString(licenseFile);
				license = new LicenseParser(strLicense, product).parse(false);
				if (license != null) {
					status = license.getActivationStatus().toString();
				}
				if (!status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
						&& !status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
					JOptionPane.showMessageDialog(parent,
					stringTable[41]
							+ status
							+ stringTable[38],
							stringTable[29],
							JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(parent,
						stringTable[45],
				stringTable[16], JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception e) {
				status = Log.stackTrace(e);
				JOptionPane.showMessageDialog(parent,
				stringTable[19] + status,
						stringTable[26], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		LicenseManager licenseManager = null;
		String projectId = LicenseParser.getField(license, LicenseField.PROJECTID.name());
		String licenseCode = LicenseParser.getField(license, LicenseField.LICCODE.name());
		String customerEmail = LicenseParser.getField(license, LicenseField.LICDNS.name());
		String customerId = LicenseParser.getField(license, LicenseField.LICHWID.name());
		String keyString = LicenseParser.getField(license, LicenseField.KEYSTRING.name());
		license.getValidationStatus().toString();
		if (license.getLicenseText() != null) {
			licenseManager = new LicenseManager(ProductType.MYSURVEYPROJECT, license, licenseFile);
			licenseManager.setLicenseeName(projectId);
			licenseManager.setActivated(licenseCode.equalsIgnoreCase(stringTable[37])|| licenseCode.equalsIgnoreCase(stringTable[42]));
			if (customerId != null) {
				licenseManager.setCustomerId(customerId);
			}
			if (customerEmail != null) {
				licenseManager.setCustomerEmail(customerEmail);
			}
			licenseManager.setCustomerCompany(padToLength(keyString));
		}
		LicenseParser.finish(license, false);
		return licenseManager;
	}

	public static String padToLength(String value) {
		if (value == null) {
			return null;
		}
		String padded = value;
		while (padded.length() < 44) {
			padded = padded + "";
		}
		return padded;
	}

	/**
	 * Reads an attribute of the file store that holds the root of the given
	 * path and returns it as an uppercase hex string.
	 *
	 * @param installPath the installation path whose file store will be inspected
	 * @return uppercase hex string, or {@code null} if it cannot be determined
	 */
	@Nullable
	public static String getStoreAttributeHex(Path installPath) {
		try {
			if (CollectionUtil.isEmpty(installPath)) {
				return null;
			}
			FileStore store = Files.getFileStore(installPath.getRoot());
			if (store == null) {
				return null;
			}

			String attribute = store.getAttribute(stringTable[13]).toString();
			if (attribute == null) {
				return null;
			}

			String hex = Integer.toHexString(Integer.parseInt(attribute.trim())).toUpperCase();
			while (hex.length() < 8) {
				hex = "" + hex;
			}
			return hex;
		} catch (IOException e) {
			Log.logger.error(e);
		}
		return null;
	}

	// Decodes the string table from its packed blocks.
	static {
		String[] localStrings = new String[47];
		int stringIndex = 0;
		String packedData = "";
		int packedLength = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		int key = 97;
		boolean lastBlock = false;
		while (true) {
			if (packedData.isEmpty()) { java.util.Arrays.fill(localStrings, ""); break; }
			offset++;
			String chunk = packedData.substring(offset, offset + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 116;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			localStrings[stringIndex++] = new String(chars).intern();
			offset = offset + chunkLength;
			if (offset < packedLength) {
				chunkLength = packedData.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block uses another key.
			packedData = "";
			packedLength = "".length();
			chunkLength = '(';
			offset = -1;
			key = 14;
			lastBlock = true;
		}
		stringTable = localStrings;
		product = ProductType.MYSURVEYPROJECT;
		fileFilter = new Pattern2(stringTable[4]);
	}
}
