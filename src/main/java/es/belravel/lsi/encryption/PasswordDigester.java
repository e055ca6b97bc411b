/*
 * digest draws 16 random bytes and places them in front of the 32-byte SHA-256 result, giving 48
 * bytes and a 64-character Base64 text. matches splits that text back at byte 16 and recomputes
 * the hash with the stored salt. Both go through hash, so the salt is fed in before the message
 * bytes in each.
 */
package es.belravel.lsi.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.axis.encoding.Base64;

/**
 * Salted digests of passwords. A digest is the Base64 of a random salt followed by the SHA-256 of
 * that salt and the message's UTF-8 bytes, so each digest of one message differs, and the salt it
 * holds lets a message be checked against it.
 */
public class PasswordDigester {

    private static final int SALT_BYTES = 16;
    /**
     * One SecureRandom is shared by all calls to digest.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns a salted digest of the message, with a new random salt.
     */
    public static String digest(String message) {
        byte[] salt=new byte[SALT_BYTES];
        RANDOM.nextBytes(salt);
        byte[] hash=hash(salt,message);
        byte[] saltAndHash=Arrays.copyOf(salt,SALT_BYTES+hash.length);
        System.arraycopy(hash,0,saltAndHash,SALT_BYTES,hash.length);
        return Base64.encode(saltAndHash);
    }

    /**
     * Tells whether the digested message is a digest of the message.
     */
    public static boolean matches(String message, String digestedMessage) {
        byte[] saltAndHash=Base64.decode(digestedMessage);
        byte[] salt=Arrays.copyOf(saltAndHash,SALT_BYTES);
        byte[] hash=Arrays.copyOfRange(saltAndHash,SALT_BYTES,saltAndHash.length);
        // isEqual takes time that does not depend on where the bytes differ, and gives false for
        // hashes of different lengths. A decoded digest shorter than 16 bytes makes copyOfRange
        // above throw IllegalArgumentException.
        return MessageDigest.isEqual(hash(salt,message),hash);
    }

    private static byte[] hash(byte[] salt, String message) {
        try {
            MessageDigest messageDigest=MessageDigest.getInstance("SHA-256");
            messageDigest.update(salt);
            return messageDigest.digest(message.getBytes(StandardCharsets.UTF_8));
        }
        catch(NoSuchAlgorithmException nsae) {
            // Every Java platform must provide SHA-256, so this is rethrown unchecked.
            throw new IllegalStateException(nsae);
        }
    }
}
