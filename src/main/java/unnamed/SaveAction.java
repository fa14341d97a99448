/*
 * Prompts for a spreadsheet file name and exports the detail panel's contents to it through an
 * ExportWriter over a file stream. Only the spreadsheet filter is offered, and a fixed extension
 * from the message table is always appended to the chosen path. Progress is shown before and after
 * the export. Any exception from opening, writing or the panel's export is logged instead of
 * propagated, and the owner is shown again unless the dialog was cancelled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveAction extends AbstractAction {
    final MainWindow2 owner;
    /**
     * Parent for the chooser dialog, separate from owner, whose detail panel does the export.
     */
    private final MainWindow2 dialogParent;
    
    /**
     * @param displayName  The formal user-friendly name of the command that will invoke this action
     */
    SaveAction(final MainWindow2 displayForm, final String displayName, final MainWindow2 dialogParent) {
        super(displayName);
        this.owner = displayForm;
        this.dialogParent = dialogParent;
    }
    
    // Prompts for name of spreadsheet file and then exports to it through the owner's controller.
    
    @Override public void actionPerformed(final ActionEvent e) {
        // Get directory and base file name (ie file name without extension).
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle(Messages.format(messages[7]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(MainWindow3.spreadsheetFilter);
        fileChooser.setFileFilter(MainWindow3.spreadsheetFilter);
        final int returnVal = fileChooser.showDialog(dialogParent, Messages.format(messages[6]));
        // Cancelling returns before any file is created or the owner's visibility is touched.
        if (returnVal != JFileChooser.APPROVE_OPTION) return;
        final String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
        // The extension is appended every time, so any extension already typed stays in the name
        // and this one is added after it.
        final String filePath = absolutePath + messages[2];
        
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Define ExportWriter.
            ExportWriter ew = new ExportWriter(out);
            final ProgressTarget progressTarget = ProgressTarget.instance();
            progressTarget.show(progressTarget.message(new Object[]{messages[0]}));
            owner.detailPanel.export(ew,messages[1],messages[3],null,false,null, null);
            // The info log and the final progress message run only if export returns normally.
            Log.logger.info(messages[4]);
            final ProgressTarget progressTarget2 = ProgressTarget.instance();
            progressTarget2.show(progressTarget2.message(new Object[]{messages[8]}));
        } catch (Exception ex) {
            // Failures from opening the file, building the writer or exporting all end here,
            // logged with their stack trace.
            Log.logger.error(messages[5] + Log.stackTrace(ex));
        }
        // Reached after success or failure alike, but not after a cancelled dialog.
        owner.setVisible(true);
    }
    
    private static final String[] messages;
    // Decodes the message table from its two encoded sources.
    static
    {
        // Entries are packed per source: the first length comes from firstLengths, and each later
        // length is the char after the previous entry. Each char is XORed with the source's seed
        // and masks[n % 7], and count runs across both sources.
        final String[] decoded = new String[9];
        final String[] sources = {"", ""};
        final int[] firstLengths = {70, 34};
        final int[] seeds = {122, 42};
        final int[] masks = {126, 53, 103, 40, 86, 2, 10};
        int count = 0;
        for (int source = 0; source < sources.length; source++)
        {
            final String encoded = sources[source];
            int start = 0;
            int length = firstLengths[source];
            for (;;)
            {
                // An empty source fills the whole table with empty strings and ends that source's
                // loop.
                if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
                final char[] chars = encoded.substring(start, start + length).toCharArray();
                int n = 0;
                do
                {
                    chars[n] = (char) (chars[n] ^ (seeds[source] ^ masks[n % 7]));
                    n++;
                }
                while (n < chars.length);
                decoded[count++] = new String(chars).intern();
                final int end = start + length;
                // No length char remains once the end reaches the string's length, so this source
                // is finished.
                if (end >= encoded.length()) break;
                length = encoded.charAt(end);
                start = end + 1;
            }
        }
        messages = decoded;
    }
}
