/*
 * Builds the text of a detection status message from a string table decoded when the class loads,
 * and publishes such messages on the event bus. describe picks its pieces from the inherited phase
 * and state. It adds the ratio and a positive limit where they apply, and appends annotations when
 * asked. postFailure and postSuccess each create a message fixed to the DETECT phase and set a
 * finished state, plus the ratio for success. Each then wraps the message in a DetectEvent. Class
 * loading fills the table before describe can run.
 */
package unnamed;

public class DetectFailedStatus extends StatusMessage {

    /**
     * Stays 0 unless setRatio is called; an ongoing message hides the ratio text when it is 0, but
     * a success message always formats it.
     */
    private double ratio;

    public DetectFailedStatus(DetectContext context) {
        super(context);
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public String describe(boolean poo) {
        String msg;

        String uName = AppSession.getInstance().getUserName();

        StringBuilder str = new StringBuilder();

        Messages msgs = new Messages(texts[1]);
        str.append(msgs.toString());

        str.append("");

        switch (phase) {
            case DETECT:
                str.append(new Messages(texts[5]).toString());
                // With a user name present, DETECT falls through and also appends the TEXTURING
                // text; PROPAG adds nothing at all.
                if (uName == null) break;
            case TEXTURING:
                 str.append(new Messages(texts[10]).toString());
                break;
            case PROPAG:
                break;
        }

        msg = null;
        switch (state) {
            case ONGOING:
                str.append(new Messages(texts[12]).toString());
                if (ratio != 0) {
                    str.append(texts[3]);
                    str.append(texts[16]);
                    str.append(String.format(texts[6], ratio));
                    str.append(texts[2]);
                }

                // Only a positive limit is shown, cast to int so it appends as a whole number
                // between two fixed texts.
                if (limit > 0) {
                    int v = (int)limit;
                    str.append(texts[13]);
                    str.append(v);
                    str.append(texts[8]);
                }
                break;
            case DONE_SUCCESS:
                str.append(new Messages(texts[9]).toString());
                str.append(texts[0]);
                str.append(texts[7]);
                str.append(String.format(texts[4], ratio));
                str.append(texts[14]);
                break;
            case DONE_FAIL:
                str.append(new Messages(texts[11]).toString());
                str.append("");
                break;
            default:
                str = null;
                break;
        }

        msg = str == null ? null : str.toString();

        // Annotations are added only when the caller passes true and some have been set.
        if (poo && annotations != null) {
            msg = msg + texts[15] + annotations;
        }

        return msg;
    }

    public static void postFailure(DetectContext context) {
        DetectFailedStatus script = new DetectFailedStatus(context);
        script.setPhase(DetectPhase.DETECT);
        script.setState(DetectState.DONE_FAIL);
        DetectEvent event = new DetectEvent(script);
        EventBus.publish(event);
    }

    public static void postSuccess(DetectContext context, double ratio) {
        DetectFailedStatus script = new DetectFailedStatus(context);
        script.setPhase(DetectPhase.DETECT);
        script.setState(DetectState.DONE_SUCCESS);
        script.setRatio(ratio);
        DetectEvent event = new DetectEvent(script);
        EventBus.publish(event);
    }

    @Override
    public int getKind() {
        return 3;
    }

    private static final String[] texts;

    // texts are stored XOR-scrambled in length-prefixed chunks and decoded once on class load
    static {
        String[] decoded = new String[17];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 2;
        int pos = -1;
        int key = 24;
        boolean lastBlob = false;
        int[] mask = { 44, 101, 86, 67, 44, 104, 58 };
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // Skips the length char in front of each chunk; for the first chunk pos moves from -1
            // to 0.
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with the key combined with a seven-entry mask that cycles by
                // position within the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                // The char right after a chunk holds the length of the next chunk.
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // After the first blob ends, switches once to the second blob with its own key and
            // first chunk length; lastBlob ends the loop after that one.
            blob = "";
            blobLength = blob.length();
            chunkLength = 3;
            pos = -1;
            key = 29;
            lastBlob = true;
        }
        texts = decoded;
    }

}
