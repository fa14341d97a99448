/*
 * Derives an AES key and IV from the SHA-256 of the key string and returns a stream that decrypts
 * the input as it is read.
 */
package unnamed;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts the data stream of a protected project with a key made from the project's base path. */
public final class StreamCrypto {

	private StreamCrypto() {
	}

	public static InputStream wrap(String key, InputStream inputStream) throws StreamException {
		try {
			// The 32-byte digest is split: its first 16 bytes become a 128-bit key and its last 16
			// the IV, so the same string always gives the same pair.
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
					new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
			// Decryption happens as bytes are read, so bad data or a wrong key shows only when
			// reading, not here.
			return new CipherInputStream(inputStream, cipher);
		} catch (GeneralSecurityException e) {
			// Any failure to set up the cipher becomes a StreamException whose message is the key
			// string.
			throw new StreamException(key, e);
		}
	}
}
