/*
 * Wraps one text value that must not be null as a record implementing Describable; the null-check
 * message is built once, in a static block, by XOR-ing characters against a table.
 */
package unnamed;

import annotations.NotNull;

import java.util.Objects;

public record NamedKey(String text) implements Describable {

	private static final String nullMessage;

	static {
		final char[] chars = "".toCharArray();
		final int[] table = {59, 106, 17, 10, 97, 28, 110};
		int i = 0;
		if (chars.length > 0)
		do {
			chars[i] ^= 68 ^ table[i % 7];
			++i;
		} while (i < chars.length);
		nullMessage = new String(chars).intern();
	}

	public NamedKey(@NotNull String text) {
		this.text = Objects.requireNonNull(text, nullMessage);
	}
}
