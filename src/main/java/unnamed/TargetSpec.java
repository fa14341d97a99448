package unnamed;

import org.jogamp.vecmath.Point2d;

/**
 * Parses target labels into a base name, qualifier flags and a numeric id,
 * and builds the keys used to look up their values in a property map.
 */
public class TargetSpec {
    public String baseName;
    public String rawName;
    public boolean hasCode;
    public boolean hasAlt;
    public boolean hasRef;
    public int kind;
    public boolean hasGroup;
    public int number;
    public boolean hasIndex;
    public String displayName;
    public boolean hasFlag;
    private static boolean strictMode = false;
    private static final String[] lookupStrings;

    // Decodes the lookup strings from two encoded blocks of length-prefixed segments.
    static {
        String[] decoded = new String[34];
        int count = 0;
        setStrictMode(false);
        String data = "";
        int dataLength = ""
                .length();
        int segmentLength = '\u0006';
        int key = 51;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            segmentLength = '\u0011';
            key = 60;
            pos = -1;
            secondPart = true;
        }
        lookupStrings = decoded;
    }

    public TargetSpec(String rawName) {
        this.rawName = rawName;
        this.hasCode = this.rawName.contains(lookupStrings[22]);
        this.hasAlt = this.rawName.contains(lookupStrings[32]);
        this.hasRef = this.rawName.contains(lookupStrings[9]);
        this.kind = -1;
        if (this.rawName.contains(lookupStrings[0])) {
            this.kind = 1;
        }

        if (this.rawName.contains(lookupStrings[10])) {
            this.kind = 2;
        }

        this.number = parseNumber(this.rawName);
        this.hasGroup = this.rawName.contains(lookupStrings[4]);
        this.hasIndex = this.rawName.contains(lookupStrings[17]);
        this.baseName = cleanName(this.rawName);
        this.displayName = stripDecorations(this.rawName, true, false);
        this.hasFlag = this.rawName.contains(lookupStrings[27]);
    }

    public static int parseNumber(String name) {
        int number = -1;
        String numberLabel = "";
        if (name.contains(lookupStrings[16])) {
            String[] parts = name.split(lookupStrings[31]);
            String separator = lookupStrings[16];
            number = Integer.parseInt(parts[1].split(lookupStrings[13])[0]);
            numberLabel = separator + parts[1].split(lookupStrings[13])[0];
            numberLabel = numberLabel + "";
        }
        return number;
    }

    public static String extractLabel(String name) {
        String label = "";
        if (name.contains(lookupStrings[7])) {
            String[] parts = name.split(lookupStrings[11]);
            String separator = lookupStrings[16];
            label = separator + parts[1].split(lookupStrings[29])[0];
            label = label + "";
        }
        return label;
    }

    public static String stripDecorations(String name, boolean keepKind, boolean keepLabel) {
        String stripped = name.replace(lookupStrings[4], "");
        stripped = stripped.replace(lookupStrings[17], "");
        if (!keepKind) {
            stripped = stripped.replace(lookupStrings[0], "").replace(lookupStrings[10], "");
        }

        if (!keepLabel) {
            stripped = stripped.replace(extractLabel(name), "");
        }

        return stripped;
    }

    public static String cleanName(String name) {
        String label = extractLabel(name);
        name = name.replace(lookupStrings[4], "");
        name = name.replace(lookupStrings[17], "");
        name = name.replace(lookupStrings[0], "");
        name = name.replace(lookupStrings[10], "");
        name = name.replace(lookupStrings[24], "");
        name = name.replace(lookupStrings[21], "");
        name = name.replace(lookupStrings[3], "");
        name = name.replace(lookupStrings[9], "");
        name = name.replace(lookupStrings[28], "");
        name = name.replace(label, "");
        return name;
    }

    public static String buildKey(String name, int kind, int number, boolean ref, boolean code, boolean alt, boolean group, boolean suffix) {
        boolean strict = isStrictMode();
        String key = lookupStrings[19];
        if (!lookupStrings[5].equals(name)) {
            if (alt) {
                key = key + lookupStrings[12];
                altKind: {
                    switch(kind) {
                        case 1:
                            key = key + lookupStrings[0];
                            if (!strict) {
                                break altKind;
                            }
                        case 2:
                            key = key + lookupStrings[10];
                            break;
                        default:
                            break;
                    }
                }

                if (number != -1) {
                    String separator = lookupStrings[16];
                    key = key + separator + String.valueOf(number) + "";
                }

                if (group) {
                    key = key + lookupStrings[2];
                }

                return key;
            } else {
                if (code) {
                    key = key + lookupStrings[6];
                }

                String prefix = key + "";
                String namePart;
                if (code) {
                    namePart = name;
                } else if (!name.toLowerCase().contains(lookupStrings[15]) && !name.toLowerCase().contains(lookupStrings[18])) {
                    namePart = name + (ref ? lookupStrings[14] : lookupStrings[25]);
                } else {
                    namePart = name;
                }

                key = prefix + namePart;
                nameKind: {
                    switch(kind) {
                        case 1:
                            key = key + lookupStrings[0];
                            if (!strict) {
                                break nameKind;
                            }
                        case 2:
                            key = key + lookupStrings[10];
                            break;
                        default:
                            break;
                    }
                }

                if (number != -1) {
                    String separator = lookupStrings[16];
                    key = key + separator + String.valueOf(number) + "";
                }

                if (group) {
                    key = key + lookupStrings[4];
                }

                if (!code && suffix) {
                    key = key + lookupStrings[8];
                }

                return key;
            }
        } else {
            key = key + lookupStrings[1];
            specialKind: {
                switch(kind) {
                    case 1:
                        key = key + lookupStrings[30];
                        if (!strict) {
                            break specialKind;
                        }
                    case 2:
                        key = key + lookupStrings[20];
                        break;
                    default:
                        break;
                }
            }

            if (number != -1) {
                String separator = lookupStrings[16];
                key = key + separator + String.valueOf(number) + "";
            }

            return key;
        }
    }

    public static String buildPositionKey(String name, int kind, int number) {
        boolean strict = isStrictMode();
        String key = withPrefix(name);
        positionKind:
        switch(kind) {
            case 1:
                key = key + lookupStrings[0];
                if (!strict) {
                    break positionKind;
                }
            case 2:
                key = key + lookupStrings[10];
                break;
            default:
                break positionKind;
        }

        if (number != -1) {
            String separator = lookupStrings[16];
            key = key + separator + String.valueOf(number) + "";
        }

        return key;
    }

    /** The label {@code name} read as a target. */
    public static TargetSpec parse(String name) {
        return new TargetSpec(name);
    }

    public static String withPrefix(String name) {
        if (lookupStrings[23].equalsIgnoreCase(name)) {
            return lookupStrings[33];
        } else {
            String prefix = lookupStrings[26] + lookupStrings[22];
            return prefix + "" + name;
        }
    }

    public static Object lookupValue(PropertyMap properties, String name, int kind, int number, boolean ref, boolean code, boolean alt, boolean group, boolean suffix) {
        String key = buildKey(name, kind, number, ref, code, alt, group, suffix);
        if (properties.containsKey(key)) {
            return properties.get(key);
        } else {
            key = buildKey(name, -1, number, ref, code, alt, group, suffix);
            if (properties.containsKey(key)) {
                return properties.get(key);
            } else {
                key = buildKey(name, -1, -1, ref, code, alt, group, suffix);
                return properties.containsKey(key) ? properties.get(key) : null;
            }
        }
    }

    public static Object lookupForRef(PropertyMap ps, TargetSpec spec) {
        return lookupValue(ps, spec.baseName, spec.kind, spec.number, spec.hasRef, spec.hasCode, spec.hasAlt, false, false);
    }

    public static int matchRange(PropertyMap ps, String label, int kind, int number, Point2d range) {
        boolean strict = isStrictMode();
        if (ps != null && label != null && range != null) {
            Object raw = lookupValue(ps, label, kind, number, false, false, false, false, false);
            if (raw == null) {
                return -1;
            } else {
                double val = (Double)raw;
                String key = buildKey(label, kind, number, false, false, false, false, false);
                if (AppConstants.isAngular(key)) {
                    // angular values are also accepted when shifted by pi
                    boolean done = false;
                    double scaled = val;
                    if (val < 0.0) {
                        scaled = val + 3.141592653589793;
                        if (!strict) {
                            done = true;
                        } else {
                            done = false;
                        }
                    } else {
                        done = true;
                    }

                    while(true) {
                        if (done) {
                            if (scaled > 3.141592653589793) {
                                done = false;
                                continue;
                            }

                            if (scaled > range.x && scaled < range.y) {
                                return 1;
                            }

                            if (scaled - 3.141592653589793 > range.x && scaled - 3.141592653589793 < range.y) {
                                return 1;
                            }

                            return 0;
                        }

                        scaled -= 3.141592653589793;
                        done = true;
                    }
                } else {
                    return val > range.x && val < range.y ? 1 : 0;
                }
            }
        } else {
            return -1;
        }
    }

    public static void setStrictMode(boolean strict) {
        strictMode = strict;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static boolean isLenientMode() {
        return !isStrictMode();
    }

}
