package unnamed;

class SummaryDescriber implements Describable2 {

    final TimelineView owner;
    private static final String[] labels;

    // Decodes the packed label strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (95 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    SummaryDescriber(TimelineView view) {
        owner = view;
    }

    @Override
    public String describe() {
        String description = labels[0];
        description += labels[2];
        for (LegendItem l : owner.mouseState.entries) {
            description += l.getText();
            description += labels[1];
        }
        return description;
    }
}
