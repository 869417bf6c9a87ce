/*
 * Encrypts and decrypts with an RSA public key using PKCS#1 padding, block by block. The key text
 * has whitespace removed, is Base64-decoded and read as an X.509 key. Blocks are the modulus
 * length in bytes, minus 11 bytes of padding when encrypting: with a 2048-bit key, 600 plaintext
 * bytes go in blocks of 245, 245 and 110 and give 768 bytes, while decryption reads 256-byte
 * blocks.
 */
package com.game.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密与解密（服务端以私钥加密的数据用公钥解开）
 */
public class RsaUtil {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static PublicKey loadPublicKey(String base64Key) throws Exception {
		byte[] der = Base64Util.decode(base64Key.replaceAll("\\s", ""));
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	public static byte[] encrypt(byte[] data, PublicKey key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key, keyBytes(key) - 11);
	}

	public static byte[] decrypt(byte[] data, PublicKey key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key, keyBytes(key));
	}

	private static int keyBytes(PublicKey key) {
		return (((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
	}

	// 按块处理，长于一块的数据逐块拼接
	private static byte[] doFinal(int mode, byte[] data, Key key, int block) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return out.toByteArray();
	}
}
