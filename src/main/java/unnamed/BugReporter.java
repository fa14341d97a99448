/*
 * Assembles a plain-text diagnostic report from the current project, build information and session
 * runtime details, then opens it in the system browser as encoded values of a report address. A
 * static initializer fills the shared TEXTS table once at class load. Every label, format and
 * charset the other methods use is read from that table, so nothing here works before that block
 * has run. sendReport is the only caller of openUrlWithParams shown, and that method relies on
 * urlEncode for the title and the body. The shared static status reaches the report through
 * getStatus.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.logging.log4j.Logger;

public class BugReporter
{
    /**
     * Final, but assigned in the static block from TEXTS[1], so it holds a value only after
     * decoding has finished.
     */
    public static final String NAME;

    public static Status getStatus()
    {
        return status;
    }

    /**
     * Supplies the project and the runtime info that sendReport reads; set once by the
     * constructor.
     */
    private AppSession session = null;

    private static String reportText;

    private static String reportNotes;

    /**
     * Starts as UNDEFINED in the static block; its numeric code is written into each report.
     */
    private static Status status;

    public PropertyMap collector;

    private static final String[] TEXTS;


    static
    {
        final String[] texts = new String[25];
        // Two blobs share one 25-slot table: the second decode starts at the index the first one
        // returned, so their segments land one after another.
        final int count = decode(texts, 0, "", 13, 68);
        decode(texts, count, "", 15, 10);
        TEXTS = texts;
        // TEXTS must be assigned before NAME reads from it, so these two lines keep this order.
        NAME = TEXTS[1];
        reportText = "";
        reportNotes = "";
        status = Status.UNDEFINED;
    }

    // Splits the blob into length-prefixed segments and unmasks each one into out, starting at index
    private static int decode(final String[] out, int index, final String blob, int length, final int key)
    {
        final int[] mask = {49, 69, 45, 22, 71, 100, 27};
        int pos = 0;

        while (true)
        {
            if (blob.isEmpty()) { java.util.Arrays.fill(out, ""); return index; }
            final char[] chars = blob.substring(pos, pos + length).toCharArray();

            for (int i = 0; i < chars.length; i++)
            {
                // The mask index wraps every seven characters, so each character is XORed with key
                // combined with mask[0] through mask[6] in turn.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }

            out[index++] = new String(chars).intern();
            pos += length;

            if (pos >= blob.length())
            {
                return index;
            }

            // Only the first segment length comes from the argument; each later length is the
            // single character right after the previous segment, which is then skipped.
            length = blob.charAt(pos);
            pos++;
        }
    }

    public BugReporter(AppSession context)
    {
        super();
        session = context;
        collector = new PropertyMap();
    }

    /**
     * A null item is never available, and a ready item always is; an item that is not ready is
     * available only when DocumentWriter.isValidProperty(item, false) returns a non-null value.
     */
    public static boolean isAvailable(final ActiveItem activeItem)
    {
        boolean isEnabled;

        if (activeItem == null)
        {
            isEnabled = false;
        }
        else if (!activeItem.isReady())
        {
            if (DocumentWriter.isValidProperty(activeItem, false) == null)
            {
                isEnabled = false;
            }
            else
            {
                isEnabled = true;
            }
        }
        else
        {
            isEnabled = true;
        }

        return isEnabled;
    }

    /**
     * Returns true whenever nothing throws, even if openUrlWithParams returned false because
     * browsing is unsupported; any exception while gathering values, encoding or opening the
     * address is logged and yields false.
     */
    boolean sendReport()
    {
        boolean result;
        final AppProject project = (AppProject) session.getProject();

        final String url = project.getReportUrl();
        final String title = TEXTS[6];

        try
        {
            String body = "";
            final String titleKey = TEXTS[16];
            final String title1 = project.getTitle();
            body += titleKey + title1 + TEXTS[20] + "\n";
            final String label = TEXTS[3];
            final String version = BuildInfo.getBuildInfo();
            final String buildDate = BuildInfo.getBuildDate();
            body += label + version + TEXTS[10] + buildDate + "\n";
            body += "\n";

            body += TEXTS[8];
            final String projectFolder = project.getProjectFolder();
            body += TEXTS[21] + projectFolder + "\n";
            final String projectFolder2 = project.getFolderPath(true);
            body += TEXTS[17] + projectFolder2 + "\n";
            final String dataImportFolder = project.getDataImportFolder();
            body += TEXTS[23] + dataImportFolder + "\n";
            final String pluginFolder = project.getPluginFolder();
            body += TEXTS[13] + pluginFolder + "\n";
            final String inputDataFile = project.getInputDataFile();
            body += TEXTS[22] + inputDataFile + "\n";
            final int fileNumber = project.getFileNumber();
            body += TEXTS[11] + fileNumber + "\n";
            final String projectFileLabel = project.getTitle();
            final String modifiedFlag = String.valueOf(project.isDirty());
            body += TEXTS[7] + projectFileLabel + TEXTS[24] + modifiedFlag + "\n";
            final String tag = project.getTag();
            final String path = String.valueOf(project.getPath());
            body += TEXTS[2] + tag + TEXTS[18] + path + "\n";
            final String runtime = session.getRuntimeInfo();
            body += TEXTS[0] + runtime + "\n";
            // The numeric code of the shared status goes into the report, not the enum constant's
            // name.
            final int bitsCount = getStatus().getCode();
            body += TEXTS[15] + bitsCount + "\n";
            body += TEXTS[9];
            body += "\n";
            body += TEXTS[19];
            body += "\n";

            openUrlWithParams(url, title, body);
            result = true;
        }
        catch (final Exception ex)
        {
            final Logger logger = Log.logger;
            final String exMessage = ex.getMessage();
            final String message = TEXTS[4] + exMessage;

            logger.error(message);
            result = false;
        }

        return result;
    }

    /**
     * Returns false without opening anything when the platform has no Desktop or cannot BROWSE; a
     * URISyntaxException from a malformed address or an IOException from a failed launch is left
     * to the caller.
     */
    public static boolean openUrlWithParams(final String baseUrl, final String title, final String body)
            throws IOException, URISyntaxException
    {
        // Title and body are URL-encoded before substitution, while baseUrl is inserted exactly as
        // given.
        final String url = String.format(TEXTS[12], baseUrl, urlEncode(title), urlEncode(body));

        Desktop desktop = null;
        if (Desktop.isDesktopSupported())
        {
            desktop = Desktop.getDesktop();
        }

        boolean result;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
        {
            Desktop.getDesktop().browse(new URI(url));
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    private static final String urlEncode(final String str)
    {
        try
        {
            return URLEncoder.encode(str, TEXTS[14]).replace("", TEXTS[5]);
        }
        catch (final UnsupportedEncodingException ex)
        {
            // The checked encoding error becomes unchecked so callers need not declare it;
            // sendReport's catch still turns it into a false result.
            throw new RuntimeException(ex);
        }
    }
}
