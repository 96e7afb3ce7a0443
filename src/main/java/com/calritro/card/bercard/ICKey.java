/*
 * Wraps javax.crypto. Every method goes through run, which returns null on any failure, such as
 * data that isn't whole 8-byte blocks or a key the cipher rejects.
 */
package com.calritro.card.bercard;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Card keys' ciphers: 3DES with a 16-byte key (K1 K2 K1) and DES with an 8-byte key, ECB, no
 * padding, so the data is whole 8-byte blocks.
 */
public class ICKey {

	private static byte[] run(String algorithm, int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, algorithm));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] tripleKey(byte[] key) {
		byte[] k = new byte[24];
		// The 16-byte key K1 K2 becomes K1 K2 K1 by copying its first 8 bytes to the end; a key
		// shorter than 16 bytes throws here, outside run's catch.
		System.arraycopy(key, 0, k, 0, 16);
		System.arraycopy(key, 0, k, 16, 8);
		return k;
	}

	public static byte[] encryptMode(byte[] key, byte[] data) {
		return run("DESede", Cipher.ENCRYPT_MODE, tripleKey(key), data);
	}

	public static byte[] decryptMode(byte[] key, byte[] data) {
		return run("DESede", Cipher.DECRYPT_MODE, tripleKey(key), data);
	}

	/** DES decryption, for ICCardOs.DESDecrypt. */
	public static byte[] desEncode(byte[] key, byte[] data) {
		// Only the first 8 key bytes are used; a shorter key is zero-padded to 8.
		return run("DES", Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(key, 8), data);
	}
}
