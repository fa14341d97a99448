/*
 * Builds a shared TextureHolder for the transparent image source once, at class initialization,
 * using the listener's default timeout, and preloads it at once. A preload failure from I/O or
 * memory exhaustion is logged instead of thrown, so the holder is still published.
 */
package app.image;

import java.io.IOException;

import unnamed.Log;

class ConfigHolder {

	static final TextureHolder loader;
	
	private static final String strings;
	
	static {
		// The message must be decoded before createLoader runs, because the loader's error path
		// logs it.
		strings = decode("");
		final ImageSource transparent = ImageSource.transparent();
		loader = createLoader(transparent);
	}

	// XORs each char with a rotating key.
	private static String decode(String encoded) {
		final int[] mask = {63, 49, 121, 104, 42, 112, 82};
		final char[] chars = encoded.toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			// Each char is XORed with 29 combined with the key entry at i mod 7, so the key
			// repeats every seven chars.
			chars[i] = (char) (chars[i] ^ (29 ^ mask[i % 7]));
			i++;
		} while(i < chars.length);
		return new String(chars).intern();
	}

	private ConfigHolder() {
		// no-op
	}

	private static TextureHolder createLoader(ImageSource asset) {
		TextureHolder holder = ResourceCache.textures.getSourceKey(asset).withTimeout(Listener.defaultTimeout());
		try {
			holder.preload();
		} catch(OutOfMemoryError | IOException e) {
			Log.logger.error(strings);
		}
		return holder;
	}
}
