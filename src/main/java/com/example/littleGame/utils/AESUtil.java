package com.example.littleGame.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the request protocol (FakerHttp's queries and HttpBase.get's answers); the backend
 * stand-in uses this same class. Wire form: FLAG + hex(random IV + AES/CBC/PKCS5 cipher text).
 */
public class AESUtil {
    private static final String FLAG = "aes1_";
    private static final byte[] KEY = "lg-request-key16".getBytes(StandardCharsets.UTF_8);

    public static String EncryptAndAddFlag(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(FLAG);
            for (byte b : iv) sb.append(String.format("%02x", b));
            for (byte b : enc) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text without the marker is not encrypted and comes back as it is. */
    public static String Decrypt(String text) {
        if (!text.startsWith(FLAG)) {
            return text;
        }
        String hex = text.substring(FLAG.length());
        byte[] all = new byte[hex.length() / 2];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            byte[] iv = java.util.Arrays.copyOfRange(all, 0, 16);
            byte[] dec = cipher(Cipher.DECRYPT_MODE, iv).doFinal(all, 16, all.length - 16);
            return new String(dec, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not decryptable", e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
