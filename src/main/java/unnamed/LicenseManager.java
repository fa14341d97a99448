/*
 * Finds, reads, checks and stores a product license and the edition it unlocks. validateLicense is
 * the entry point: it calls prepareFiles to choose the license folder and the primary and
 * secondary file paths, then loadLicense to read and parse the license text and reconcile its
 * edition, and then turns the validation status into dialogs. Edition state is spread over
 * detectedEdition, loadedEdition, currentEdition and edition, and only setEdition forwards a
 * change to EditionTracker. prepareFiles must run before loadLicense, because loadLicense reads
 * primaryFile and secondaryFile without setting them. After applyLicense has been called,
 * writeLicenseFile stops writing anything.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager {

    /**
     * These four public values and the private ones below are filled from stringTable in the
     * static initializer, so they are only usable once class initialization has finished.
     */
    public static final String licenseSuffix;
    public static final String licenseFileTag;
    public static final String licenseHeader;
    public static final String licenseFooter;
    private static String licenseFileSuffix;
    private static String buildDate;
    private static Icon warningIcon;
    /**
     * Parent of the error dialog in writeLicenseFile; validateLicense and prepareFiles replace it
     * with the component they are given.
     */
    private Component parentComponent = null;
    /**
     * Passed to LicenseParser.activate whenever loadLicense or autoActivate finishes with a
     * license.
     */
    public boolean autoActivate = true;
    private License license;
    private File licenseFile = null;
    private ProductType productType;
    /**
     * Package-visible, so code in the same package can assign it directly, which skips the
     * EditionTracker update done by setEdition.
     */
    EdfMode edition = EdfMode.UNDEFINED;
    /**
     * Set by prepareFiles; false only when the license folder was missing and could not be
     * created.
     */
    private boolean folderReady = false;
    private File primaryFile = null;
    private File secondaryFile = null;
    /**
     * Full path built by checkLicenseFile; loadLicense reads it only when detectedEdition is
     * defined.
     */
    private String licenseFilePath = null;
    /**
     * Filled by loadLicense from the third and fourth space-separated tokens of the license text;
     * it keeps its old value when the text does not match.
     */
    private String issuerName = "";
    /**
     * Path of the file loadLicense read last, used in log lines.
     */
    private String statusText = "";
    /**
     * Edition read from the secondary file's header; detectedEdition comes only from the file next
     * to the install path; currentEdition is the edition the other steps act on.
     */
    private EdfMode loadedEdition = null;
    private EdfMode detectedEdition = null;
    private EdfMode currentEdition = null;
    /**
     * Set once loadLicense has compared the license generation date with buildDate;
     * loadLicenseFromString clears it.
     */
    private boolean dateChecked = false;
    /**
     * Set only when a generation date is present, so without one it keeps its value from an
     * earlier load.
     */
    private boolean expired = false;
    /**
     * Primary file text with its header removed by stripLicenseHeader.
     */
    private String licenseData;
    private boolean activated = false;
    private String licenseeEmail = null;
    private String licenseeName = null;
    private String customerId = null;
    private String customerEmail = null;
    private String customerCompany = null;
    /**
     * Set by applyLicense; from then on writeLicenseFile returns true without touching the disk.
     */
    private boolean licenseApplied;
    private static final String[] stringTable;

    public void setLicense(License license) {
        this.license = license;
    }

    public License getLicense() {
        return this.license;
    }

    public void setLicenseFile(File licenseFile) {
        this.licenseFile = licenseFile;
    }

    public File getLicenseFile() {
        return this.licenseFile;
    }

    public ProductType getProductType() {
        return this.productType;
    }

    public EdfMode getEdition() {
        return this.edition;
    }

    public void setEdition(EdfMode edition) {
        // Goes through EditionTracker.update so listeners see the new edition; a direct field
        // write would skip them.
        this.edition = edition;
        EditionTracker.update(this.edition);
    }

    public boolean isFolderReady() {
        return this.folderReady;
    }

    public File getPrimaryFile() {
        return this.primaryFile;
    }

    public File getSecondaryFile() {
        return this.secondaryFile;
    }

    public String getIssuerName() {
        return this.issuerName;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public EdfMode getDetectedEdition() {
        return this.detectedEdition;
    }

    public EdfMode getCurrentEdition() {
        return this.currentEdition;
    }

    public void setCurrentEdition(EdfMode currentEdition) {
        this.currentEdition = currentEdition;
    }

    public boolean isDateChecked() {
        return this.dateChecked;
    }

    public String getLicenseData() {
        return this.licenseData;
    }

    public LicenseManager(ProductType productType, License license, File licenseFile) {
        this.productType = productType;
        this.license = license;
        this.licenseFile = licenseFile;
    }

    /**
     * Leaves license and licenseFile null; validateLicense or loadLicense fills license later.
     */
    public LicenseManager(ProductType productType) {
        this.productType = productType;
    }

    /**
     * Uses a new, never-shown JFrame as the parent of every dialog. The isReLocationRequired
     * parameter doubles as a local flag. A failed Guard2.check is the only early return. Otherwise
     * the result depends only on the edition and the config: the validation status chooses dialogs
     * and window placement but never sets isLicenseValid. Example: an expired license with a
     * defined edition and a valid config still returns true, after a warning dialog.
     */
    public boolean validateLicense(AppContext2 ctx, boolean isReLocationRequired) {
        JFrame fr = new JFrame();
        this.parentComponent = fr;
        // The branches below test this array for null; when it is null, each dialog is followed by
        // a break out of the checked block, so at most one status dialog appears.
        int[] guard = Guard2.flags();
        this.prepareFiles(fr, ctx);
        this.license = this.loadLicense(fr);
        boolean isLicenseValid = true;
        checked:
        {
            // With no license, no status dialog appears, and relocation happens only if the
            // context forces it.
            if (this.license != null) {
                String licString = this.license.getLicenseString();
                if (licString == null) {
                    licString = stringTable[17];
                    if (guard != null && licString.indexOf("") > -1) {
                        licString = licString.substring(0, licString.indexOf("") + 1);
                    }
                } else if (licString.indexOf("") > -1) {
                    licString = licString.substring(0, licString.indexOf("") + 1);
                }
                Log.logger.info(stringTable[11] + licString);
                // Returns before any placement or edition check, so the caller gets false with no
                // dialog shown.
                if (!Guard2.check(ctx.getCheckData())) {
                    return false;
                }
                if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                    // A valid license passes silently only when activation is not required and the
                    // remaining activation days are not zero; otherwise the user is warned and the
                    // window is relocated.
                    if (!this.license.isActivationRequired() && this.license.getLicenseActivationDaysRemaining(null) != 0) {
                        break checked;
                    }
                    isReLocationRequired = true;
                    Log.logger.info(stringTable[40]);
                    JOptionPane.showMessageDialog(fr, Localizer.get(stringTable[39]), Localizer.get(stringTable[18]), 2);
                    if (guard == null) {
                        break checked;
                    }
                }
                // Message type 0 is JOptionPane.ERROR_MESSAGE; the other status dialogs use 2,
                // WARNING_MESSAGE.
                if (this.license.getValidationStatus() == null) {
                    Log.logger.info(stringTable[56]);
                    JOptionPane.showMessageDialog(fr, Localizer.get(stringTable[14]), Localizer.get(stringTable[61]), 0);
                    isReLocationRequired = true;
                    if (guard == null) {
                        break checked;
                    }
                }
                ValidationStatus status = this.license.getValidationStatus();
                String warnMessage = "";
                String warnHeader = "";
                // Both plain expiry and maintenance expiry take the dated message; any other
                // status falls to the generic message that names the status.
                boolean isExpired = (status == ValidationStatus.LICENSE_EXPIRED) || (status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
                if (isExpired) {
                    SimpleDateFormat sdf = new SimpleDateFormat(stringTable[10]);
                    String expDate = sdf.format(this.license.getLicenseText().getLicenseExpireDate());
                    warnMessage = Localizer.get(stringTable[44]) + " " + expDate + stringTable[25];
                    warnHeader = Localizer.get(stringTable[19]);
                    Log.logger.info(stringTable[13] + expDate);
                }
                // When the flags array is not null, this generic text replaces the expiry message
                // built just above.
                if (!isExpired || guard != null) {
                    warnMessage = Localizer.get(stringTable[20]) + this.license.getValidationStatus() + "";
                    warnHeader = Localizer.get(stringTable[32]);
                    Log.logger.info(warnMessage);
                }
                Log.logger.info(stringTable[28]);
                JOptionPane.showMessageDialog(fr, warnMessage + Localizer.get(stringTable[57]), warnHeader, 2);
                isReLocationRequired = true;
                if (guard == null) {
                    break checked;
                }
            }
            // Reached when there is no license, or after a valid license with no pending
            // activation.
            if (ctx.isRelocationForced()) {
                isReLocationRequired = true;
            }
        }
        if (isReLocationRequired) {
            WindowPlacement.apply(fr, ctx);
        }
        boolean isConfigOK = ctx.getConfig().isValid();
        // A null or UNDEFINED edition or an invalid config makes the result false; these are the
        // only conditions that do.
        if ((this.getEdition() == null) || (this.getEdition() == EdfMode.UNDEFINED) || (!isConfigOK)) {
            isLicenseValid = false;
            Log.logger.info(stringTable[24]);
        }
        return isLicenseValid;
    }

    /**
     * Picks the base name and folder from the product type, creates the folder if needed and sets
     * both file paths. The paths are set even when the folder cannot be created, so callers must
     * check the returned flag. detectedEdition is reset first, and only checkLicenseFile can set
     * it again. Each file name is the base name, then an optional postfix, then one of two fixed
     * suffixes, so the primary and secondary files differ only in that suffix.
     */
    public boolean prepareFiles(Component parentCmp, AppContext2 ctx) {
        this.parentComponent = parentCmp;
        String folderPostFix = "";
        this.detectedEdition = EdfMode.UNDEFINED;
        int[] guard = Guard2.flags();
        // This default is overwritten by both branches of the switch.
        Path licenseDir = FileOps.defaultDir;
        String baseName;

        switch (this.getProductType()) {
            case MYSURVEYADMIN:
                baseName = ProductType.MYSURVEYADMIN.getFileName();
                licenseDir = ctx.getLicenseDirectory();
                // When the flags array is null, MYSURVEYADMIN never calls checkLicenseFile, so its
                // detectedEdition stays UNDEFINED.
                if (guard == null) {
                    break;
                }
                // falls through to the default lookup
            default:
                baseName = ctx.getBaseName();
                licenseDir = ctx.getLicenseDirectory();
                // If the file next to the install path exists, the postfix changes both file names
                // and detectedEdition becomes EDFAVANCEE.
                if (this.checkLicenseFile(ctx)) {
                    folderPostFix = stringTable[31];
                }
        }
        File licFolder = licenseDir.toFile();
        // Marked ready before the test, so it becomes false only when the folder is missing and
        // mkdirs fails.
        this.folderReady = true;
        if ((!licFolder.exists()) && (!licFolder.mkdirs())) {
            JOptionPane.showMessageDialog(parentCmp, Localizer.get(stringTable[41]) + licenseDir, Localizer.get(stringTable[30]), 0);
            this.folderReady = false;
        }
        this.primaryFile = licenseDir.resolve(baseName + folderPostFix + stringTable[3]).toFile();
        this.secondaryFile = licenseDir.resolve(baseName + folderPostFix + stringTable[36]).toFile();
        return this.isFolderReady();
    }

    /**
     * Existence alone decides: if install path plus licenseFileSuffix exists, detectedEdition
     * becomes EDFAVANCEE. Its content is not read here. The path is stored in licenseFilePath even
     * when the file is missing, and a missing file leaves detectedEdition unchanged.
     */
    public boolean checkLicenseFile(AppContext2 ctx) {
        String licPath = ctx.getInstallPath();
        this.licenseFilePath = licPath + licenseFileSuffix;
        File licenseFile = new File(this.licenseFilePath);
        if (licenseFile.exists()) {
            this.detectedEdition = EdfMode.EDFAVANCEE;
            return true;
        }
        return false;
    }

    /**
     * Works in two stages. The labelled block reads the install-path file, when detectedEdition is
     * defined, or else the secondary file, then parses, checks the edition and returns the
     * license. If neither file is found, or an IOException occurs, control drops to the fallback
     * that builds the license from the primary file.
     */
    public License loadLicense(Component caller) {
        int[] guard = Guard2.flags();

        readPrimary:
        {
            try {
                boolean found = false;
                String licInText = "";
                this.statusText = "";
                boolean fromAdvancedFile = false;

                readSecondary:
                {
                    // Install-path branch: the license text comes from licenseFilePath. The
                    // secondary file, if present, supplies only the edition when it starts with
                    // the header marker; otherwise its whole text becomes the license text.
                    if (EdfMode.isDefined(this.detectedEdition)) {
                        fromAdvancedFile = true;
                        found = true;
                        this.statusText = this.licenseFilePath;
                        licInText = FileUtils.readFileToString(new File(this.licenseFilePath));
                        this.currentEdition = this.detectedEdition;
                        // secondaryFile must have been set by prepareFiles before this point.
                        if (!this.secondaryFile.exists()) {
                            break readSecondary;
                        }
                        String licenseData = FileUtils.readFileToString(this.secondaryFile);
                        this.loadedEdition = EdfMode.EDFSTANDARD;
                        if (licenseData.startsWith(stringTable[0])) {
                            this.loadedEdition = EdfMode.fromText(licenseData);
                            if (!EdfMode.isDefined(this.loadedEdition)) {
                                this.loadedEdition = EdfMode.EDFSTANDARD;
                                if (guard != null) {
                                    licInText = licenseData;
                                }
                            }
                        } else {
                            licInText = licenseData;
                        }
                        this.currentEdition = this.loadedEdition;
                        Log.logger.info(stringTable[15] + this.currentEdition.getName() + stringTable[16] + this.statusText);
                        if (guard == null) {
                            break readSecondary;
                        }
                    }
                    this.loadedEdition = EdfMode.UNDEFINED;
                    this.statusText = this.secondaryFile.getAbsolutePath();
                    // A missing secondary file leaves found false, which sends control to the
                    // primary-file fallback.
                    if (!this.secondaryFile.exists()) {
                        break readSecondary;
                    }
                    found = true;
                    String licenseData = FileUtils.readFileToString(this.secondaryFile);
                    if (licenseData.startsWith(stringTable[0])) {
                        this.loadedEdition = EdfMode.fromText(licenseData);
                        // The license body starts 4 characters after the last header marker.
                        // Example: marker at index 10 in a 30-character text gives a body from
                        // index 14; a 13-character text gives an empty body, which later clears
                        // the license.
                        int idx = licenseData.lastIndexOf(stringTable[0]);
                        if (licenseData.length() > idx + 4) {
                            licInText = licenseData.substring(idx + 4);
                        } else {
                            licInText = "";
                        }
                        if (guard != null) {
                            licInText = licenseData;
                        }
                    } else {
                        licInText = licenseData;
                    }
                    this.currentEdition = this.loadedEdition;
                    Log.logger.info(stringTable[58] + this.currentEdition.getName() + stringTable[29] + this.statusText);
                }

                if (!found) {
                    break readPrimary;
                }
                if (licInText.startsWith("")) {
                    String[] tokens = licInText.split(" ");
                    // Issuer needs more than four space-separated tokens with the second equal to
                    // a fixed tag. Example: tokens a, TAG, b, c, d give issuer "b c".
                    if ((tokens.length > 4)
                            && tokens[1].equals(stringTable[42])) {
                        this.issuerName = tokens[2] + " " + tokens[3];
                    }
                }

                parsedLicense:
                {
                    // Empty text means no license; when the flags array is null, parsing and the
                    // edition check are skipped.
                    if (licInText.equals("")) {
                        this.license = null;
                        if (guard == null) {
                            break parsedLicense;
                        }
                    }
                    editionChecked:
                    {
                        this.license = new LicenseParser(licInText, this.productType).parse(false);
                        // A license from the install-path file is trusted for its edition, so the
                        // comparison and the dialogs below are skipped.
                        if (fromAdvancedFile) {
                            break editionChecked;
                        }
                        EdfMode readEdition = LicenseParser.editionOf(this.license);
                        // Matching editions skip the checks; a mismatch, or no edition read from
                        // the license, is logged and then judged by the generation date.
                        if (readEdition == this.currentEdition) {
                            break editionChecked;
                        }
                        if (readEdition != null) {
                            Log.logger.error(stringTable[8] + this.currentEdition.getName() + stringTable[26] + readEdition.getName() + "");
                        }
                        if (readEdition == null || guard != null) {
                            Log.logger.error(stringTable[50]);
                        }
                        if ((this.license == null) || (this.license.getLicenseText() == null)) {
                            Log.logger.error(stringTable[49] + licInText);
                            if (guard == null) {
                                break editionChecked;
                            }
                        }
                        // The generation date is compared with buildDate. If buildDate cannot be
                        // parsed, the current time is used instead. expired is set only when the
                        // license was generated after that moment and the flags array is null.
                        Long genDate = this.license.getLicenseText().getLicenseGenerationDateTime();
                        if (genDate != null) {
                            Date genDateTime = new Date(genDate);
                            Log.logger.error(stringTable[51] + genDateTime);
                            Date buildDateTime = new Date();
                            try {
                                buildDateTime = DateFormat2.createShortFormat().parse(buildDate);
                            } catch (ParseException ex) {
                                Log.logger.error(stringTable[35] + buildDate);
                            }
                            this.dateChecked = true;
                            if (genDateTime.compareTo(buildDateTime) > 0 && guard == null) {
                                this.expired = true;
                            } else {
                                this.expired = false;
                            }
                        }
                        // An expired mismatch warns the user, takes the edition read from the
                        // license and rewrites the secondary file with it. Otherwise only an
                        // information dialog appears and currentEdition stays as read from the
                        // file.
                        if (this.expired) {
                            String tCaption = Localizer.get(stringTable[55]);
                            JOptionPane.showMessageDialog(caller, MessageFormat.format(Localizer.get(stringTable[52]), this.currentEdition, readEdition),
                                    tCaption, JOptionPane.WARNING_MESSAGE, warningIcon);
                            Log.logger.error(MessageFormat.format(stringTable[9], this.currentEdition, readEdition));
                            this.currentEdition = readEdition;
                            this.writeLicenseFile(
                                    this.secondaryFile, this.currentEdition.getName(), this.license.getLicenseString());
                            if (guard != null) {
                                tCaption = Localizer.get(stringTable[6]);
                                JOptionPane.showMessageDialog(caller, Localizer.get(stringTable[59]), tCaption, JOptionPane.INFORMATION_MESSAGE, warningIcon);
                            }
                        } else {
                            String tCaption = Localizer.get(stringTable[6]);
                            JOptionPane.showMessageDialog(caller, Localizer.get(stringTable[59]), tCaption, JOptionPane.INFORMATION_MESSAGE, warningIcon);
                        }
                    }
                    // Runs after the secondary-file path too, so licenseData always reflects the
                    // primary file when it exists.
                    if (this.primaryFile.exists()) {
                        this.licenseData = this.stripLicenseHeader(FileUtils.readFileToString(this.primaryFile));
                    }
                }

                boolean hasLicense = this.license != null;
                // Without a license, the detected and current editions drop to UNDEFINED only when
                // an edition was detected; otherwise currentEdition keeps the value read from the
                // secondary file and is published as is.
                if (!hasLicense) {
                    this.setLicense(null);
                    if (this.detectedEdition != EdfMode.UNDEFINED) {
                        this.detectedEdition = EdfMode.UNDEFINED;
                        this.currentEdition = EdfMode.UNDEFINED;
                    }
                    this.setEdition(this.currentEdition);
                }
                if (hasLicense || guard != null) {
                    this.setEdition(this.currentEdition);
                    // The license is activated only after the edition has been published through
                    // setEdition.
                    LicenseParser.activate(this.license, this.autoActivate);
                    this.setLicense(this.license);
                }
                return this.license;
            } catch (IOException e) {
                // A read failure is logged as a warning only, and the primary-file fallback below
                // is tried next.
                Log.logger.warn(e);
            }
        }

        // nothing usable found in the edition files: fall back to the primary file
        try {
            // Fallback: the edition and the license both come from the primary file. If that file
            // is missing, whatever this.license already holds is returned unchanged.
            if (this.primaryFile.exists()) {
                String primaryText = FileUtils.readFileToString(this.primaryFile);
                this.loadedEdition = EdfMode.fromText(primaryText);
                this.currentEdition = this.loadedEdition;
                this.licenseData = this.stripLicenseHeader(primaryText);
                Log.logger.info(stringTable[47] + this.currentEdition.getName() + stringTable[29] + this.primaryFile);
                LicenseParser parser = new LicenseParser(this.licenseData, 3, LicenseParser.defaults, this.getProductType());
                this.license = parser.build();
                this.setEdition(this.currentEdition);
            }
            return this.license;
        } catch (IOException e) {
            Log.logger.error(e);
            // A failed read returns null but leaves this.license as it was.
            return null;
        }
    }

    /**
     * Sets license and all four edition fields together, so later edition checks agree, and stops
     * writeLicenseFile from overwriting files.
     */
    public void applyLicense(License lic, EdfMode edition) {
        this.license = lic;
        this.detectedEdition = edition;
        this.currentEdition = edition;
        this.loadedEdition = edition;
        this.setEdition(edition);
        this.licenseApplied = true;
    }

    /**
     * Overwrites targetFile with a header line from wrapLicense followed by the license string,
     * with no trailing newline. PrintWriter does not throw on write errors, so the catch mostly
     * sees failures to open the file; those are logged and shown in a dialog, and false is
     * returned.
     */
    public boolean writeLicenseFile(File targetFile, String edtionName, String licenseString) {
        Guard2.flags();
        if (this.licenseApplied) {
            return true;
        }
        try {
            try (FileWriter fwGeo = new FileWriter(targetFile, false)) {
                PrintWriter pw = new PrintWriter(fwGeo);
                pw.println(wrapLicense(edtionName));
                pw.print(licenseString);
                // Closing the PrintWriter flushes and closes the FileWriter before success is
                // logged.
                pw.close();
                Log.logger.info(stringTable[21] + edtionName + stringTable[5] + targetFile.getAbsolutePath());
            }
            return true;
        } catch (IOException ioe) {
            Log.logger.error(stringTable[2] + edtionName + stringTable[4] + targetFile.getAbsolutePath());
            Log.logger.error(ioe);
            String msgText = Localizer.get(stringTable[22])
                    + "\n" + targetFile.getAbsolutePath();
            JOptionPane.showMessageDialog(this.parentComponent, msgText, Localizer.get(stringTable[54]), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Builds the header line that writeLicenseFile puts before the license string.
     */
    public static String wrapLicense(String edition) {
        return stringTable[33] + edition + stringTable[62];
    }

    /**
     * Skips a fixed prefix by its length and cuts at the next end marker after it; when the end
     * marker is missing, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String extractLicenseBody(String text) {
        int start = stringTable[38].length();
        return text.substring(start, text.indexOf(stringTable[23], start));
    }

    /**
     * Returns "" for null. Text starting with the header yields what follows 4 characters after
     * the last marker, or "" when nothing follows. Any other text is returned unchanged, and so is
     * headed text when the flags array is not null.
     */
    public String stripLicenseHeader(String input) {
        int[] guard = Guard2.flags();
        String result = "";
        if (input == null) {
            return "";
        }
        if (input.startsWith(stringTable[43])) {
            int idx = input.lastIndexOf(stringTable[0]);
            if (input.length() <= idx + 4) {
                return result;
            }
            result = input.substring(idx + 4);
            if (guard == null) {
                return result;
            }
        }

        return input;
    }

    public boolean isActivated() {
        return this.activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerCompany() {
        return this.customerCompany;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public String getLicenseeName() {
        return licenseeName;
    }

    public void setLicenseeName(String licenseeName) {
        this.licenseeName = licenseeName;
    }

    public String getLicenseeEmail() {
        return licenseeEmail;
    }

    public void setLicenseeEmail(String licenseeEmail) {
        this.licenseeEmail = licenseeEmail;
    }

    /**
     * Each missing link (no license, no license text, or a null field value) gives "" rather than
     * null; enum values not listed also give "".
     */
    public String getUserField(UserField userField) {
        if (this.license == null) {
            return "";
        }
        LicenseText text = this.license.getLicenseText();
        if (text == null) {
            return "";
        }
        switch (userField) {
            case USER_NAME: {
                if (text.getUserFullName() != null) {
                    return text.getUserFullName();
                }
                return "";
            }
            case USER_MAIL: {
                if (text.getUserEMail() != null) {
                    return text.getUserEMail();
                }
                return "";
            }
            case USER_COMPANY: {
                if (text.getUserCompany() != null) {
                    return text.getUserCompany();
                }
                return "";
            }
        }
        return "";
    }

    /**
     * Resets dateChecked and currentEdition but does not store the parsed license, so callers must
     * pass it to setLicense or applyLicense themselves.
     */
    public License loadLicenseFromString(String licData) {
        this.dateChecked = false;
        this.currentEdition = EdfMode.UNDEFINED;
        String trimmedData = licData.trim();
        LicenseParser parser = new LicenseParser(trimmedData, 3, LicenseParser.defaults, this.getProductType());
        return parser.build();
    }

    /**
     * Tries online auto-activation and continues only if activation completed or was not required.
     * It then replaces the stored license, adopts the edition the license carries when it differs
     * from currentEdition, and records the edition in the secondary file. The full license string
     * is written only when activation completed; otherwise a fixed table entry is written. After
     * applyLicense the write is skipped.
     */
    public void autoActivate() {
        License lic = this.getLicense();
        if (lic != null) {
            lic = LicenseValidator.autoActivate(lic);
            if (lic.isActivationCompleted() || (!lic.isActivationRequired())) {
                this.setLicense(lic);
                EdfMode verifiedEdition = LicenseParser.editionOf(lic);

                if (!(verifiedEdition == this.getCurrentEdition())) {
                    Log.logger.error(stringTable[34] + this.getCurrentEdition().getName() + stringTable[45] + verifiedEdition.getName() + "");
                    Log.logger.error(stringTable[60] + verifiedEdition.getName());
                    this.setCurrentEdition(verifiedEdition);
                }
                this.setEdition(this.getCurrentEdition());
                String editionText = stringTable[12];
                if (lic.isActivationCompleted()) {
                    // this.license is the activated license, set by setLicense above.
                    editionText = this.license.getLicenseString();
                }
                this.writeLicenseFile(
                        this.getSecondaryFile(),
                        this.getCurrentEdition().getName(),
                        editionText);

                LicenseParser.activate(this.license, this.autoActivate);
            }
        }
    }

    static {
        // Decodes the string table: each entry is XOR-masked with a block key and a 7-step pattern.
        String[] table = new String[64];
        // Entries are stored in read order; count is the next free slot of the 64.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 2;
        int pos = -1;
        int key = 54;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
            // pos first skips the length character; example: pos -1 and length 2 read characters 0
            // and 1, pos becomes 2, the character at 2 gives the next length, and the next entry
            // starts at 3.
            char[] chars = data.substring(++pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 79;
                        break;
                    }
                    case 1: {
                        mask = 105;
                        break;
                    }
                    case 2: {
                        mask = 97;
                        break;
                    }
                    case 3: {
                        mask = 15;
                        break;
                    }
                    case 4: {
                        mask = 80;
                        break;
                    }
                    case 5: {
                        mask = 94;
                        break;
                    }
                    default: {
                        mask = 59;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                // index restarts at 0 for each entry, so the mask cycle restarts with every entry.
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // The second block is read with a new starting length and key; lastBlock stops the
            // loop after it.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 3;
            pos = -1;
            key = 115;
            lastBlock = true;
        }
        // The named constants are read only after the whole table has been built, because each one
        // is a table entry.
        stringTable = table;
        licenseFooter = stringTable[53];
        licenseHeader = stringTable[46];
        licenseSuffix = stringTable[48];
        licenseFileTag = stringTable[63];
        licenseFileSuffix = stringTable[27];
        buildDate = stringTable[37];
        warningIcon = IconLoader.load(stringTable[7], stringTable[1], 24);
    }
}
