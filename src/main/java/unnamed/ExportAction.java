/*
 * Lets the user pick a target file and writes the detail panel's model nodes to it in binary form.
 * actionPerformed sets up a chooser with model and media filters and appends an extension picked
 * by the active filter. It then writes a signature followed by each node through one
 * DataOutputStream and reports progress. Failures are logged rather than rethrown, and the owner
 * window is shown again afterwards unless the dialog was cancelled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportAction extends AbstractAction {
    final MainWindow2 owner;
    /**
     * Parent for the chooser dialog, kept apart from owner, whose detail panel supplies the data.
     */
    private final MainWindow2 dialogParent;
    
    ExportAction(final MainWindow2 owner, final String label, final MainWindow2 dialogParent) {
        super(label);
        this.owner = owner;
        this.dialogParent = dialogParent;
    }
    
    @Override public void actionPerformed(final ActionEvent e) {
        // Get directory and base file name (ie file name without extension).
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle(Messages.format(messages[5]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(MainWindow3.modelFilter);
        fileChooser.addChoosableFileFilter(MainWindow3.mediaFilter);
        fileChooser.setFileFilter(MainWindow3.modelFilter);
        final int returnVal = fileChooser.showDialog(dialogParent, Messages.format(messages[1]));
        // Cancel or error returns before any file is opened and leaves the owner's visibility
        // unchanged.
        if (returnVal != JFileChooser.APPROVE_OPTION) return;
        final String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
        // The extension follows the filter active when the dialog closed: a description equal to
        // messages[6] picks messages[2], and any other picks messages[0].
        final String fileExtension = (fileChooser.getFileFilter().getDescription().equals(messages[6]))?messages[2]:messages[0];
        final String filePath = absolutePath + "" + fileExtension;

        try (FileOutputStream out = new FileOutputStream(filePath)) {
            final DataOutputStream dest = new DataOutputStream(out);
            // The signature goes first so the file starts with it; nodes follow in the order
            // getNodes yields them.
            PanelUtils.writeSignature(dest);
            for (final ModelNode node: owner.detailPanel.getModel().getNodes()) {
                node.write(dest);
            }
            dest.flush();
            dest.close();
            final ProgressTarget progressTarget = ProgressTarget.instance();
            progressTarget.show(progressTarget.message(new Object[]{messages[4]}));
        } catch (Exception ex) {
            // Any exception, including one from opening the file, is logged with its stack trace,
            // and the progress message is then skipped.
            Log.logger.error(messages[3] + Log.stackTrace(ex));
        }
        owner.setVisible(true);
    }
    
    private static final String[] messages;
    // Decodes the message table from its two encoded sources.
    static
    {
        // Each source packs entries in sequence. The first entry's length comes from firstLengths,
        // and each later length is the char just after the previous entry. Every char is XORed
        // with its source's seed and masks[n % 7], so the mask pattern repeats every seven chars,
        // and count carries across sources so they fill one table in order.
        final String[] decoded = new String[7];
        final String[] sources = {"", ""};
        final int[] firstLengths = {3, 34};
        final int[] seeds = {74, 117};
        final int[] masks = {33, 115, 22, 64, 79, 18, 25};
        int count = 0;
        for (int source = 0; source < sources.length; source++)
        {
            final String encoded = sources[source];
            int start = 0;
            int length = firstLengths[source];
            for (;;)
            {
                // An empty source fills every slot with an empty string and ends that source's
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
                // An end at or past the string's length means no length char follows, so the
                // source is done.
                if (end >= encoded.length()) break;
                length = encoded.charAt(end);
                start = end + 1;
            }
        }
        messages = decoded;
    }
}
