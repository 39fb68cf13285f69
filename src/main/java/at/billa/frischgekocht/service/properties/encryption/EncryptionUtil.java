/*
 * Decrypts Base64 properties data through the single shared instance from getInstance. The decoded
 * bytes are split into the IV prefix and the ciphertext, and only the ciphertext is fed to the
 * cipher. Every failure reaches the caller as an IOException: malformed Base64, input too short to
 * hold data after the IV, and any cipher error.
 */
package at.billa.frischgekocht.service.properties.encryption;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the properties file. Scheme: AES/CBC/PKCS5Padding with the 16-byte KEY below; the file
 * holds the Base64 text of (16-byte random IV || ciphertext). The properties server encrypts the
 * same way.
 */
public class EncryptionUtil {
    private static final byte[] KEY = {(byte) 0x1f, (byte) 0xa8, (byte) 0xf9, (byte) 0x96, (byte) 0xC4, (byte) 0x51,
            (byte) 0xf5, (byte) 0x42, (byte) 0xED, (byte) 0x5C, (byte) 0x35, (byte) 0xC0, (byte) 0x46, (byte) 0x78,
            (byte) 0x21, (byte) 0x1e};
    private static final int IV_LENGTH = 16;
    private static final EncryptionUtil INSTANCE = new EncryptionUtil();

    private EncryptionUtil() {
    }

    public static EncryptionUtil getInstance() {
        return INSTANCE;
    }

    public byte[] decryptBytes(byte[] data) throws IOException {
        try {
            byte[] raw = Base64.decode(data, Base64.DEFAULT);
            // At least one byte must follow the IV; for example, 16 decoded bytes hold only an IV
            // and are rejected before any cipher is created.
            if (raw.length <= IV_LENGTH) {
                throw new IOException("encrypted data too short");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(Arrays.copyOf(raw, IV_LENGTH)));
            // doFinal checks and strips the PKCS5 padding, so a padding mismatch throws here and
            // is turned into the IOException below.
            return cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException is caught because Base64.decode throws it on malformed
            // input.
            throw new IOException("could not decrypt properties", e);
        }
    }
}
