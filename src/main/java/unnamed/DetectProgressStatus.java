/*
 * Builds the text of a detection progress message and publishes it on the event bus. report copies
 * the phase, state and notification into a new message. When a notification is given, it also
 * derives a ratio and count from it, then sends the message as a DetectEvent. describe later joins
 * strings from a table decoded at class load: a phase part, a state part with ratio and count, a
 * positive limit while ongoing, and annotations when requested.
 */
package unnamed;

public class DetectProgressStatus extends StatusMessage {

    /**
     * Set only through setCount, which report calls with a value from the notification; stays 0
     * when there is none.
     */
    private int count;
    private double ratio;

    public DetectProgressStatus(DetectContext context) {
        super(context);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public String describe(boolean poo) {
        StringBuilder str;
        String uName = AppSession.getInstance().getUserName();

        str = new StringBuilder();

        Messages msgs = new Messages(texts[13]);
        str.append(msgs.toString());
        str.append("");

        switch (phase) {
            case DETECT:
                str.append(new Messages(texts[11]).toString());
                // With a user name present the phase cases cascade: DETECT adds its own, the
                // PROPAG and the TEXTURING texts, and PROPAG adds its own and TEXTURING's. Without
                // a user name, each phase adds only its own text.
                if (uName == null) break;
            case PROPAG:
                str.append(new Messages(texts[5]).toString());
                if (uName == null) break;
            case TEXTURING:
                str.append(new Messages(texts[18]).toString());
                break;
        }

        String msg =  null;
        switch (state) {
            case DONE_SUCCESS:
                str.append(new Messages(texts[3]).toString());
                str.append(texts[2]);
                str.append(texts[19]);
                // A success message always formats ratio and count, even when both are still 0.
                str.append(String.format(texts[7], ratio));
                str.append(texts[17]);
                str.append(count);
                str.append(texts[4]);
                break;
            case DONE_FAIL:
                str.append(new Messages(texts[6]).toString());
                str.append("");
                break;
            case ONGOING:
                str.append(new Messages(texts[0]).toString());
                // Both values must be nonzero, so a missing notification or a count of 0 hides
                // this whole part.
                if (ratio != 0 && count != 0) {
                    str.append(texts[12]);
                    str.append(texts[9]);
                    str.append(String.format(texts[16], ratio));
                    str.append(texts[14]);
                    str.append(count);
                    str.append(texts[8]);
                }

                // Only a positive limit is shown, cast to int so it appends as a whole number.
                if (limit > 0) {
                    int v = (int)limit;
                    str.append(texts[1]);
                    str.append(v);
                    str.append(texts[10]);
                }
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

    @Override
    public int getKind() {
        // Kind code 1 sets this message apart from DetectFailedStatus, which reports 3.
        return 1;
    }

    private static final String[] texts;

    // texts are stored XOR-scrambled in length-prefixed chunks and decoded once on class load
    static {
        String[] decoded = new String[20];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 27;
        int pos = -1;
        int key = 51;
        boolean lastBlob = false;
        int[] mask = { 2, 75, 77, 127, 49, 19, 71 };
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            // Takes the next chunk after skipping its length char; a length running past the blob
            // end throws StringIndexOutOfBoundsException.
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            // Decoded strings fill the table in order; a twenty-first chunk would throw
            // ArrayIndexOutOfBoundsException.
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
            // first chunk length.
            blob = "";
            blobLength = blob.length();
            chunkLength = 29;
            pos = -1;
            key = 116;
            lastBlob = true;
        }
        texts = decoded;
    }

    public static void report(DetectContext context,
            final DetectPhase phase, final DetectState state,
            AddNotification notice, String text) {
        CountedScanResult counted;
        DetectProgressStatus script = new DetectProgressStatus(context);
        script.setPhase(phase);
        script.setState(state);
        script.setNotification(notice);
        // Without a notification, ratio and count keep their default of 0, so an ongoing message
        // shows neither.
        if (notice != null) {
            double ratio;
            int count;
            if (notice instanceof CountedScanResult) {
                counted = (CountedScanResult) notice;
                ratio = counted.totalLength();
                // The count is one less than the point count, so a result with 5 points reports 4.
                count = counted.pointCount() - 1;
            } else {
                // Any notification that is not a CountedScanResult must be a ScoredScanResult, or
                // this cast throws ClassCastException; a scored result always reports a count of
                // 1.
                ScoredScanResult scored = (ScoredScanResult) notice;
                ratio = scored.getRatio(false);
                count = 1;
            }
            script.setRatio(ratio);
            script.setCount(count);
        }
        DetectEvent event = new DetectEvent(script);
        EventBus.publish(event);
    }

}
