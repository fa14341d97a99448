/*
 * Base for a modal dialog that gets files from a file dialog and keeps the ones that pass
 * validation. Subclasses supply the filters, the dialog mode, the initial file and the default
 * filter. chooseFiles passes these to FileDialogs.show and adds each valid file to selectedFiles,
 * calling the acceptFile and acceptFilter hooks each time. Files that are rejected trigger a
 * warning shown over the host frame.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class AbstractFileChooserDialog extends JDialog {

    private static final long serialVersionUID = -5460344758856904363L;

    /**
     * Returns the selected files.
     */
    @NotNull
    public List<File> getSelectedFiles() {
        // Returns the live list itself, so callers see later additions and can change it.
        return this.selectedFiles;
    }

    /**
     * A null host throws NullPointerException here rather than later, when chooseFiles needs its
     * frame.
     */
    protected AbstractFileChooserDialog(Window window, Application host) {
        // APPLICATION_MODAL blocks input to all of this application's windows while the dialog is
        // shown.
        super(window, ModalityType.APPLICATION_MODAL);
        this.host = Objects.requireNonNull(host);
    }

    @Nullable
    public abstract List<ExtensionFilter> getExtensionFilters();
    @NotNull
    public abstract FileDialogMode getChooserType();
    @Nullable
    public abstract File getInitialFile();
    /**
     * chooseFiles calls this with a canonicalized file and ignores the returned value.
     */
    protected abstract boolean acceptFile(@Nullable File file);
    @Nullable
    public abstract ExtensionFilter getDefaultFilter();
    /**
     * chooseFiles calls this once per accepted file with the filter the user picked, and ignores
     * the result.
     */
    protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);

    /**
     * The default adds no accessory. The value is passed as the last argument to FileDialogs.show.
     */
    protected Messages getAccessory() {
    	return null;
    }
    /**
     * When true, which is the default, chooseFiles registers the extension filters with Kind
     * before the dialog opens.
     */
    protected boolean isConfirmEnabled() {
    	return true;
    }

    /**
     * Returns false only when the dialog gives no result or is not approved. Otherwise it returns
     * true, even if no file passed validation. Files are appended to selectedFiles, not swapped
     * in.
     */
    public boolean chooseFiles() {
        boolean doDebug = DebugFlags.isEnabled();
        List<ExtensionFilter> filters = this.getExtensionFilters();
        if (this.isConfirmEnabled()) {
            Kind.addFilters(filters);
        }
        ChooserResult result = FileDialogs.show(this.getChooserType(), this.getInitialFile(), "",
                filters, this.getDefaultFilter(), this.getAccessory());

        // A cancelled or null result leaves selectedFiles unchanged.
        if (result == null || !result.isApproved()) {
            return false;
        }
        Iterator<File> iterator = result.getFiles().iterator();
        // with the flag set, the first file is taken without a hasNext check and valid files are reported as well
        boolean skipCheck = doDebug;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            File file = iterator.next();
            if (FileValidator.isValidFile(file)) {
	            this.selectedFiles.add(file);
                this.acceptFile(FileHelpers.canonicalize(this.getSelectedFiles().get(0)));
	            this.acceptFilter(result.getFilter());
                // In normal runs, valid files skip the warning below, so only rejected files reach
                // it.
                if (!doDebug) {
                    continue;
                }
            }
            // The title comes from entry 1 of messages; entry 0 is formatted with the file name.
            Messages title = new Messages(messages[1]);
            Messages message = new Messages(messages[0], file.getName());
            JOptionPane.showMessageDialog(this.host.getFrame(), message, title.toString(), JOptionPane.WARNING_MESSAGE);
        }
        return true;
    }

	/**
	 * Falls back in two steps. A file that CollectionUtil.isNull reports is replaced by the
	 * session's item path. If that file does not exist, the item's default directory is used, and
	 * its existence is not checked. Example: null input with no item path on disk gives the
	 * default directory.
	 */
	public static File resolveFile(@Nullable File file, @NotNull AppSession session, @NotNull ActiveItem item) {
		if (CollectionUtil.isNull(file)) {
			file = session.getItemPath(item).toFile();
		}
		if (!file.exists()) {
			file = session.getDefaultDirectory(item, false).toFile();
		}
		return file;
	}

    @NotNull
	protected Application host;
    @NotNull
    protected List<File> selectedFiles = new ArrayList<>();

    private static final String[] messages;
    static {
        // Built once at class load. Each part of packed is read at the current length, and every
        // char is XORed with 27 combined with a mask picked by its index mod 7.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = ')';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) {
                java.util.Arrays.fill(decoded, "");
                break;
            }
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 15;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the part and stops at the end. Otherwise the char at pos gives the next
            // part's length, and the pos++ at the top of the loop skips it.
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

}
