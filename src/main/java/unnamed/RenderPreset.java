/*
 * Mutable render preset: a label plus sample, bounce and depth counts. findPreset maps a
 * combination back to the first SecondaryLevel with the same three numbers. The label default is
 * built once at class load, and toString passes the label through Messages.format.
 */
package unnamed;

@SuppressWarnings("StringConcatenationMissingWhitespace")
final public class RenderPreset implements Preset {
    /**
     * The label takes no part in preset matching.
     */
    private String label;
    private int samples;
    private int bounces;
    private int depth;

    private static final String   DEFAULT_LABEL;

    public RenderPreset() {
        // Defaults: 1 sample, 5 bounces and depth 10, with DEFAULT_LABEL.
        this(1, 5, 10);
    }

    @SuppressWarnings("SameParameterValue")
    public RenderPreset(int samples, int bounces, int depth) {
        setLabel(DEFAULT_LABEL);
        setSamples(samples);
        setBounces(bounces);
        setDepth(depth);
    }

    /**
     * Copies the label and all three counts through the setters; p must not be null, since its
     * getters are called directly.
     */
    public RenderPreset(Preset p) {
        setLabel(p.getLabel());
        setSamples(p.getSamples());
        setBounces(p.getBounces());
        setDepth(p.getDepth());
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setLabel(String s) {
        this.label = s;
    }

    @Override
    public int getSamples() {
        return this.samples;
    }

    @Override
    public void setSamples(int j) {
        this.samples = j;
    }

    @Override
    public int getBounces() {
        return this.bounces;
    }

    @Override
    public void setBounces(int j) {
        this.bounces = j;
    }

    @Override
    public int getDepth() {
        return this.depth;
    }

    @Override
    public void setDepth(int j) {
        this.depth = j;
    }

    @Override
    public String toString() {
        // Shows the label after Messages.format, not the raw field.
        return Messages.format(this.label);
    }

    @Override
    @SuppressWarnings({"ForLoopReplaceableByForEach", "StringConcatenation"})
    public Preset findPreset() {
        // find matching predefined preset; a set flag compares the first one before any bounds check
        int seed = Flags.nextSeed();
        SecondaryLevel[] levels = SecondaryLevel.values();
        int index = 0;
        // When the seed is nonzero, index 0 is read before any bound check; from the second pass
        // on, checkBounds is true at 442.
        boolean checkBounds = seed == 0;
        while (!checkBounds || index < levels.length) {
            Preset p = levels[index];
            // Labels are ignored. A preset of 1 sample, 5 bounces and depth 10 returns the first
            // level with exactly those values; if no level matches, this object is returned.
            boolean matchSamples = p.getSamples() == this.getSamples();
            boolean matchBounce = p.getBounces() == this.getBounces();
            boolean matchDepth = p.getDepth() == this.getDepth();
            if (matchSamples && matchBounce && matchDepth)
                return p;
            index++;
            checkBounds = true;
        }
        return this;
    }

    static {
        // Builds DEFAULT_LABEL by XORing each character with key 77 ^ a salt chosen by position
        // mod 7, then interning it. A zero-length input assigns the final directly, so it is set
        // on every path.
        char[] buf = ""
                .toCharArray();
        int length = buf.length;
        int index = 0;
        int key = 77;
        // strings longer than one char check the bound before the first char is decoded
        boolean limitCheck = length > 1;
        while (true) {
            if (length == 0) { DEFAULT_LABEL = ""; break; }
            if (!limitCheck) {
                int xorKey = key;
                int charIndex = index;
                while (true) {
                    char chr = buf[charIndex];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 35;
                            break;
                        case 1:
                            salt = 111;
                            break;
                        case 2:
                            salt = 111;
                            break;
                        case 3:
                            salt = 113;
                            break;
                        case 4:
                            salt = 56;
                            break;
                        case 5:
                            salt = 91;
                            break;
                        default:
                            salt = 68;
                            break;
                    }
                    buf[charIndex] = (char) (chr ^ (xorKey ^ salt));
                    index++;
                    // key is 77, never 0, so one character is decoded before control returns to
                    // the bound check.
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    charIndex = key;
                }
                limitCheck = true;
                continue;
            }
            if (length <= index) {
                DEFAULT_LABEL = new String(buf).intern();
                break;
            }
            limitCheck = false;
        }
    }


}
