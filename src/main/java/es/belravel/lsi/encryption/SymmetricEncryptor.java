/*
 * encrypt and decrypt share one layout, a 12-byte IV followed by the ciphertext with its 16-byte
 * GCM tag at the end. Both build the key through key, so they agree only when given the same
 * password string. decrypt returns null rather than throwing when a text is too short to hold an
 * IV and a tag, or fails GCM authentication, which is how a wrong password or an altered text
 * shows.
 */
package es.belravel.lsi.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.axis.encoding.Base64;

/**
 * Symmetric encryption of text messages with AES. The key is the first 16 bytes of the SHA-256 of
 * the salted password's text, so a generated salted password and one typed by a user both work.
 * Each encryption takes a new random IV, and its result is the Base64 of the IV followed by the
 * ciphertext, so encrypting one message n times gives n different texts.
 */
public class SymmetricEncryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 32 random bytes become 44 Base64 characters; key hashes those characters, not the raw bytes.
     */
    private static final int SALTED_PASSWORD_BYTES = 32;
    private static final int KEY_BYTES = 16;
    private static final int IV_BYTES = 12;
    /**
     * The 128-bit tag adds 16 bytes, so a message of n UTF-8 bytes gives 12 + n + 16 bytes before
     * Base64, e.g. 12 + 4 + 16 = 32 bytes for "Hola".
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns a new random salted password, as one Base64 token with no whitespace.
     */
    public static String generateSaltedPassword() {
        byte[] saltedPassword=new byte[SALTED_PASSWORD_BYTES];
        RANDOM.nextBytes(saltedPassword);
        return Base64.encode(saltedPassword);
    }

    /**
     * Encrypts the UTF-8 bytes of the message, and returns the IV and the ciphertext in Base64.
     */
    public static String encrypt(String message, String saltedPassword) {
        byte[] iv=new byte[IV_BYTES];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher=Cipher.getInstance(TRANSFORMATION);
            // In GCM the IV must be new for each encryption under one key, so it is drawn inside
            // encrypt and never taken from the caller.
            cipher.init(Cipher.ENCRYPT_MODE,key(saltedPassword),new GCMParameterSpec(TAG_BITS,iv));
            byte[] encrypted=cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
            byte[] ivAndEncrypted=Arrays.copyOf(iv,IV_BYTES+encrypted.length);
            System.arraycopy(encrypted,0,ivAndEncrypted,IV_BYTES,encrypted.length);
            return Base64.encode(ivAndEncrypted);
        }
        catch(GeneralSecurityException gse) {
            // Failures here come from cipher setup, not from the message, so they are rethrown
            // unchecked.
            throw new IllegalStateException(gse);
        }
    }

    /**
     * Returns the message that encrypt gave the text for, or null when the text does not decrypt
     * with this salted password.
     */
    public static String decrypt(String encryptedMessage, String saltedPassword) {
        byte[] ivAndEncrypted=Base64.decode(encryptedMessage);
        // Below 12 + 16 = 28 bytes a text cannot hold an IV and a tag, so it is refused before the
        // cipher is set up.
        if (ivAndEncrypted.length<IV_BYTES+TAG_BITS/8) {
            return null;
        }
        try {
            Cipher cipher=Cipher.getInstance(TRANSFORMATION);
            // The IV is read in place from the first 12 bytes, and the rest, ciphertext plus tag,
            // goes to doFinal, which checks the tag before returning any plaintext.
            cipher.init(Cipher.DECRYPT_MODE,key(saltedPassword),new GCMParameterSpec(TAG_BITS,ivAndEncrypted,0,IV_BYTES));
            byte[] decrypted=cipher.doFinal(ivAndEncrypted,IV_BYTES,ivAndEncrypted.length-IV_BYTES);
            return new String(decrypted,StandardCharsets.UTF_8);
        }
        catch(GeneralSecurityException gse) {
            // AEADBadTagException from a wrong password or an altered text is a
            // GeneralSecurityException and ends here as null.
            return null;
        }
    }

    private static SecretKeySpec key(String saltedPassword) throws GeneralSecurityException {
        // The password text is hashed exactly as given, so "clave" and " clave" give different
        // keys; bytes 16 to 31 of the hash are not used.
        byte[] hash=MessageDigest.getInstance("SHA-256").digest(saltedPassword.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash,0,KEY_BYTES,"AES");
    }
}
