package at.billa.frischgekocht.service.properties.encryption;

import android.content.Context;
import android.util.Base64;

import at.billa.frischgekocht.service.properties.WcfServiceDataProvider;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the WSToken header of the flyer web service:
 * Base64 (no line breaks) of AES/CBC/PKCS5Padding("user:password:unixSeconds"), where key and IV are
 * the UTF-8 bytes of BILLA_REST_TOKEN_KEY (16, 24 or 32 chars) and BILLA_REST_TOKEN_IV (16 chars),
 * user and password are BILLA_REST_USER and BILLA_REST_PASSWORD, unixSeconds is the current UTC time.
 */
public class TokenGenerator {
    private final WcfServiceDataProvider provider;

    private TokenGenerator(WcfServiceDataProvider provider) {
        this.provider = provider;
    }

    public static TokenGenerator newInstance(Context context, WcfServiceDataProvider provider) {
        return new TokenGenerator(provider);
    }

    public String getToken() {
        String plain = provider.getRestUsername() + ":" + provider.getRestPassword() + ":"
                + System.currentTimeMillis() / 1000;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(provider.getRestToken_Key().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(provider.getRestToken_IV().getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalStateException("could not create WSToken", e);
        }
    }
}
