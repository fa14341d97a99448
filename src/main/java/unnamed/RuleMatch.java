package unnamed;

import annotations.Nullable;

public class RuleMatch {
	
	/* === Variables === */

	@Nullable public Check rule;
	@Nullable public String value;
	public boolean collapsed = false;
	public static final String separator;
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		decode("", '\u0002', 51, decoded, 0);
		strings = decoded;
		separator = strings[1];
	}

	/*
	 * Decodes the length-prefixed, XOR-encoded segments of data into out,
	 * starting at index. Returns the next free index.
	 */
	private static int decode(String data, char size, int key, String[] out, int index) {
		int length = data.length();
		int pos = 0;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(out, ""); return index; }
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 70;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			out[index++] = new String(chars).intern();
			pos += size;
			if (pos >= length) {
				return index;
			}
			size = data.charAt(pos);
			pos++;
		}
	}

	/* === Public Methods === */
	/**
	 * Describe the Check.
	 */
	@Nullable public String describe() {
		if (rule == null) {
			return null;
		}
		return rule.getName() + strings[0] + value;
	}
	
}
