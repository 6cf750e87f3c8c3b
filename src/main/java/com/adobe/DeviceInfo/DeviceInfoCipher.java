package com.adobe.DeviceInfo;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts device identifiers before they leave the device: AES-128/CBC with a key and IV derived
 * on the device (SHA-256 of the build fingerprint), Base64 encoded. The same id always gives the
 * same text on a device.
 */
public class DeviceInfoCipher {

    private static DeviceInfoCipher sSharedCipher;
    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    private DeviceInfoCipher() {
        byte[] digest;
        try {
            // SHA-256 always gives 32 bytes, so both 16-byte slices below are in range. The prefix
            // makes the digest differ from a plain hash of the fingerprint.
            digest = MessageDigest.getInstance("SHA-256").digest(
                    ("DeviceInfoCipher:" + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Bytes 0-15 are the 128-bit AES key and bytes 16-31 the IV. Both stay fixed for the life
        // of the instance.
        mKey = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        mIv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    /**
     * Creates one instance lazily. It is synchronized so that two threads calling at the same time
     * can't build two.
     */
    public static synchronized DeviceInfoCipher getSharedCipher() {
        if (sSharedCipher == null) {
            sSharedCipher = new DeviceInfoCipher();
        }
        return sSharedCipher;
    }

    /** The encrypted text, or null for a null input. */
    public String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            // A new Cipher on each call, because a Cipher keeps state between init and doFinal.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
