/*
 * An Asset that reads one byte range of a file fully into memory. openStream skips to the range
 * offset, reads the range length into a buffer and returns the buffer as an in-memory stream. Any
 * failure, including a short skip or a short read, is logged and yields null instead of an
 * exception. Metadata comes straight from the source's item.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.Item;
import unnamed.Log;

class FileInputSource implements Asset {

	final FileSource source;
    
	private static final String[] strings = decode("");

	// Splits the blob into length-prefixed chunks (the first one is 46 chars long)
	// and XORs each chunk with a rotating key.
	private static String[] decode(String blob) {
		final int[] mask = {112, 110, 24, 20, 71, 88, 90};
		final String[] decoded = new String[2];
		int index = 0;
		int length = 46;
		int pos = 0;
		while(true) {
			if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); return decoded; }
			final char[] chars = blob.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (106 ^ mask[i % 7]));
				i++;
			} while(i < chars.length);
			decoded[index++] = new String(chars).intern();
			pos += length;
			if(pos >= blob.length()) {
				return decoded;
			}
			// After each chunk, the numeric value of the next char gives the following chunk's
			// length, and that char is then stepped over.
			length = blob.charAt(pos);
			pos++;
		}
	}

	FileInputSource(FileSource feed) {
		this.source = feed;
	}
	
	@Override
	@Nullable
	public InputStream openStream() {
		final String[] flags = Flags.getStrings();
		
		try {
			try(FileInputStream is = new FileInputStream(source.file)) {

				// skip may move fewer bytes than requested, so the count is checked and any
				// mismatch aborts the read.
				long skipped = is.skip(source.range.getOffset());
				if(skipped!=source.range.getOffset()) {
					throw new Exception(String.format(strings[0],
							source.range.getOffset(), skipped, source.file));
				}
				// The cast to int means a range must fit in a single array.
				final byte[] buffer = new byte[(int) source.range.getLength()];
				
				// One read call must fill the whole buffer; receiving fewer bytes than the range
				// length counts as a failure and is reported with the offset, length and count.
				long len = is.read(buffer);
				if(len!=source.range.getLength())  {
					throw new Exception(String.format(strings[1],
							source.range.getOffset(), source.range.getLength(), len, source.file));
				}
				
				return new ByteArrayInputStream(buffer);
			}
		} catch(Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		
		return null;
	}

	@Override
	public Item getMetadata() {
		return source.item;
	}
}
