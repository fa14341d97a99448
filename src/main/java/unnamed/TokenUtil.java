/*
 * Gathers the remaining tokens of a StreamTokenizer line into one string and leaves the tokenizer
 * at the line end.
 */
package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;

/** Helpers of the model loaders' tokenizers. */
public final class TokenUtil {

	private TokenUtil() {
	}

	/** The rest of the line's tokens, each after {@code separator}; the line's end is left to read. */
	public static String readRest(StreamTokenizer st, String separator) throws IOException {
		final StringBuilder rest = new StringBuilder();
		// TT_EOL only arrives when the tokenizer reports line ends, otherwise this reads to end of
		// file; numbers come from nval, so tokens a and 3 with separator " " give " a 3.0".
		while (st.nextToken() != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) {
			rest.append(separator).append(st.ttype == StreamTokenizer.TT_NUMBER ? String.valueOf(st.nval) : st.sval);
		}
		// Pushes the EOL or EOF token back so the caller reads it next.
		st.pushBack();
		return rest.toString();
	}
}
