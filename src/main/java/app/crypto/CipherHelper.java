package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of an encrypted preference file: AES with a key derived (by the key-derivation
 * algorithm given) from the device-bound id and the file's salt. The same text always gives the
 * same cipher text, so encrypted keys can be looked up. Texts travel as Base64.
 */
public final class CipherHelper {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public CipherHelper(byte[] salt, String packageName, String deviceId, String algorithm) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            byte[] derived = factory.generateSecret(new PBEKeySpec(deviceId.toCharArray(), salt, 1000, 256)).getEncoded();
            this.key = new SecretKeySpec(derived, "AES");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((packageName + Arrays.toString(salt)).getBytes(StandardCharsets.UTF_8));
            this.iv = new IvParameterSpec(Arrays.copyOf(digest, 16));
        } catch (Exception e) {
            throw new IllegalStateException("No cipher for " + algorithm, e);
        }
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt", e);
        }
    }

    /** The text of a cipher text; an IllegalStateException when it is not one of this cipher's. */
    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt", e);
        }
    }
}
