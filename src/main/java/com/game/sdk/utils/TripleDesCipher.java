/*
 * Encrypts strings with Triple DES in CBC mode with PKCS5 padding, and decrypts them back. encrypt
 * draws a fresh random 8-byte IV, encrypts, and appends the IV after the ciphertext. decrypt
 * splits off the last 8 bytes as the IV and decrypts the rest with the same key. Both methods
 * report failure only by printing the stack trace and returning an empty result.
 */
package com.game.sdk.utils;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密与解密
 */
public class TripleDesCipher {

	/**
	 * 3DES算法,加密（密文后附加8字节IV）
	 * @param source 明文
	 * @param passwordKey 密钥
	 * @return byte []
	 */
	public static byte[] encrypt(String source,String passwordKey){
		try{
			byte[] iv = generateIv();
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			// DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key
			// throws, and encrypt then returns an empty array. The key string is converted with
			// the platform default charset, so decrypt must receive those same bytes.
			cipher.init(Cipher.ENCRYPT_MODE,createKey(passwordKey.getBytes()),ivSpec);
            byte[] encryptedData = cipher.doFinal(source.getBytes());
            
            // PKCS5 pads to whole 8-byte blocks, so 5 plaintext bytes give 8 cipher bytes and a
            // 16-byte result, while 8 bytes give 16 and 24.
            byte[] saltedEncryptedData = new byte[encryptedData.length + 8];
            for(int i = 0; i< encryptedData.length; i++) {
            	saltedEncryptedData[i] = encryptedData[i];
            }
            for(int i = 0; i < 8; i++) {
            	saltedEncryptedData[encryptedData.length + i] = iv[i];
            }
            
            return saltedEncryptedData;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return new String().getBytes();
	}
	
	/**
	 * 3DES算法,解密（最后8字节为IV）
	 * @param source 密文
	 * @param passwordKey 密钥
	 * @return String
	 */
	public static String decrypt(byte[] source,byte[] passwordKey){
		try{
			byte[] iv = extractIv(source);
			byte[] actualSource = stripIv(source);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,createKey(passwordKey),ivSpec);
			// Plaintext bytes are decoded with the platform default charset, matching the getBytes
			// call in encrypt on the same platform.
			return new String(cipher.doFinal(actualSource));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Takes the last 8 bytes as the IV. Input shorter than 8 bytes throws here, and decrypt
	 * catches that and returns an empty string.
	 */
	private static byte[] extractIv(final byte[] saltedEncryptedData) {
		int cap = saltedEncryptedData.length;
		byte[] iv = new byte[8];
		for(int i = 0, j = cap - 8; j < cap; i++, j++) {
			iv[i] = saltedEncryptedData[j];
		}
		return iv;
	}
	
	/**
	 * Copies everything before the trailing IV: 24 bytes in give 16 bytes of ciphertext.
	 */
	private static byte[] stripIv(final byte[] saltedEncryptedData) {
		int cap = saltedEncryptedData.length;
		byte[] encryptedData = new byte[cap - 8];
		for(int i = 0; i < cap - 8; i++) {
			encryptedData[i] = saltedEncryptedData[i];
		}
		return encryptedData;
	}
	
	/**
	 * 生成密匙
	 * @throws Exception 
	 */
	private static Key createKey(byte passwordkey[]) throws Exception{
		DESedeKeySpec desKey = new DESedeKeySpec(passwordkey);
		return SecretKeyFactory.getInstance("DESede").generateSecret(desKey);
	}
	
	/**
	 * A new IV on every call makes equal plaintexts encrypt to different outputs under the same
	 * key.
	 */
	private static byte[] generateIv() throws NoSuchAlgorithmException {
		byte[] iv = new byte[8];
		SecureRandom random = new SecureRandom();
		for(int i = 0; i < 8; i++) {
			iv[i] = (byte) random.nextInt(0xFF);
		}
		return iv;
	}
}
