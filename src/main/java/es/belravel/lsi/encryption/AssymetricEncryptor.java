/*
 * Generates RSA key pairs, saves single keys to files as text and reads them back, and encrypts
 * and decrypts short UTF-8 messages with them. AssymetricKeyPair and AssymetricKey only hold
 * java.security keys, and the static methods here read the wrapped key directly. keyText and
 * parseKey share one file format: keyText picks the header from whether the key is a PublicKey,
 * and parseKey picks X.509 or PKCS#8 decoding from that header. The encrypted form wraps that same
 * text with SymmetricEncryptor, so a key must be read back in the form it was saved in.
 */
package es.belravel.lsi.encryption;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.axis.encoding.Base64;

/**
 * Asymmetric encryption of text messages with RSA: a message is encrypted with the public key of
 * a pair and decrypted with its private key. Keys are saved to files as text, plain or encrypted.
 */
public class AssymetricEncryptor {

    private static final String ALGORITHM = "RSA";
    /**
     * One RSA block per message: with PKCS#1 padding the UTF-8 bytes may be at most the key size
     * in bytes minus 11, e.g. 256 - 11 = 245 bytes for a 2048-bit key. Longer input makes doFinal
     * throw, and encrypt turns that into IllegalArgumentException.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int DEFAULT_KEY_SIZE_BITS = 2048;
    /**
     * The headers are the only type marker in a key file; parseKey requires the text to start with
     * one of them, so text before the header is rejected.
     */
    private static final String PUBLIC_KEY_HEADER = "PUBLIC KEY:";
    private static final String PRIVATE_KEY_HEADER = "PRIVATE KEY:";
    // Encrypted key files are encrypted with this salted password, since no caller gives one.
    private static final String KEY_FILE_SALTED_PASSWORD = "RulCwImPiW2lG+40PKb25iTP7a5nrUb1nB9O/ucIMQP=";

    /**
     * A public key and the private key that goes with it.
     */
    public static class AssymetricKeyPair {

        private final AssymetricKey publicKey;
        private final AssymetricKey privateKey;

        private AssymetricKeyPair(KeyPair keyPair) {
            publicKey=new AssymetricKey(keyPair.getPublic());
            privateKey=new AssymetricKey(keyPair.getPrivate());
        }

        public AssymetricKey getPublicKey() {
            return publicKey;
        }

        public AssymetricKey getPrivateKey() {
            return privateKey;
        }
    }

    /**
     * One RSA key, public or private.
     */
    public static class AssymetricKey {

        /**
         * The outer class's static methods read this field directly; the class offers no other
         * access to the key.
         */
        private final Key key;

        /**
         * Only the outer class builds keys, from a generated pair or in parseKey.
         */
        private AssymetricKey(Key key) {
            this.key=key;
        }
    }

    /**
     * Generates a new key pair of 2048 bits.
     */
    public static AssymetricKeyPair generateAssymetricKeyPair() throws NoSuchAlgorithmException {
        return generateAssymetricKeyPair(DEFAULT_KEY_SIZE_BITS);
    }

    /**
     * Generates a new key pair of the given size in bits.
     */
    public static AssymetricKeyPair generateAssymetricKeyPair(int keySizeBits) throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator=KeyPairGenerator.getInstance(ALGORITHM);
        // A size the provider refuses makes initialize throw InvalidParameterException, which is
        // unchecked and so not among the declared exceptions.
        keyPairGenerator.initialize(keySizeBits);
        return new AssymetricKeyPair(keyPairGenerator.generateKeyPair());
    }

    /**
     * Writes the key to the file as one line: a header that says whether it is public or private,
     * then its encoding (X.509 for a public key, PKCS#8 for a private one) in Base64.
     */
    public static void saveAssymetricKeyToFile(String path, AssymetricKey key) throws IOException {
        // Files.writeString writes UTF-8 and replaces any existing file; the text is written with
        // no trailing newline.
        Files.writeString(Paths.get(path),keyText(key));
    }

    /**
     * Writes the same text as saveAssymetricKeyToFile, encrypted with SymmetricEncryptor.
     */
    public static void saveAssymetricKeyToEncryptedFile(String path, AssymetricKey key) throws IOException {
        // SymmetricEncryptor draws a new IV for each call, so saving the same key twice gives two
        // different files, and neither shows the header.
        Files.writeString(Paths.get(path),SymmetricEncryptor.encrypt(keyText(key),KEY_FILE_SALTED_PASSWORD));
    }

    /**
     * Reads a key written by saveAssymetricKeyToFile. Throws IOException when the file is missing
     * or holds no plain key.
     */
    public static AssymetricKey readAssymetricKeyFromFile(String path) throws IOException, NoSuchAlgorithmException {
        // The path is passed on only to name the file in parseKey's error messages.
        return parseKey(Files.readString(Paths.get(path)),path);
    }

    /**
     * Reads a key written by saveAssymetricKeyToEncryptedFile. Throws IOException when the file is
     * missing or holds no encrypted key.
     */
    public static AssymetricKey readAssymetricKeyFromEncryptedFile(String path) throws IOException, NoSuchAlgorithmException {
        // decrypt returns null when the text does not authenticate under the key-file password, as
        // with a plain key file, so null is checked before parseKey is handed the text.
        String keyText=SymmetricEncryptor.decrypt(Files.readString(Paths.get(path)),KEY_FILE_SALTED_PASSWORD);
        if (keyText==null) {
            throw new IOException("File '"+path+"' holds no encrypted key");
        }
        return parseKey(keyText,path);
    }

    /**
     * Encrypts the UTF-8 bytes of the message with the public key, and returns them in Base64.
     */
    public static String encrypt(String message, AssymetricKey publicKey) {
        try {
            Cipher cipher=Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,publicKey.key);
            // PKCS#1 padding is random, so encrypting one message twice gives two different Base64
            // texts.
            return Base64.encode(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        }
        catch(GeneralSecurityException gse) {
            // Any GeneralSecurityException, from cipher setup, the key or a message too long for
            // one block, is rethrown unchecked as bad input.
            throw new IllegalArgumentException(gse);
        }
    }

    /**
     * Returns the message that encrypt gave the text for, or null when the text does not decrypt
     * with this private key.
     */
    public static String decrypt(String encryptedMessage, AssymetricKey privateKey) {
        try {
            Cipher cipher=Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE,privateKey.key);
            // A wrong private key or an altered text fails the padding check in doFinal, which is
            // a GeneralSecurityException and gives null below.
            return new String(cipher.doFinal(Base64.decode(encryptedMessage)),StandardCharsets.UTF_8);
        }
        catch(GeneralSecurityException gse) {
            return null;
        }
    }

    private static String keyText(AssymetricKey key) {
        // Any key that is not a PublicKey gets the private header; keys built by
        // generateAssymetricKeyPair or parseKey are either public or private.
        String header=(key.key instanceof PublicKey) ? PUBLIC_KEY_HEADER : PRIVATE_KEY_HEADER;
        // For RSA, getEncoded gives the X.509 form of a public key and the PKCS#8 form of a
        // private one, the two forms parseKey decodes.
        return header+Base64.encode(key.key.getEncoded());
    }

    private static AssymetricKey parseKey(String keyText, String path) throws IOException, NoSuchAlgorithmException {
        KeyFactory keyFactory=KeyFactory.getInstance(ALGORITHM);
        try {
            // The two headers differ after their first letter, so testing the public one first
            // does not change which branch a text takes.
            if (keyText.startsWith(PUBLIC_KEY_HEADER)) {
                byte[] encoded=Base64.decode(keyText.substring(PUBLIC_KEY_HEADER.length()));
                return new AssymetricKey(keyFactory.generatePublic(new X509EncodedKeySpec(encoded)));
            }
            else if (keyText.startsWith(PRIVATE_KEY_HEADER)) {
                byte[] encoded=Base64.decode(keyText.substring(PRIVATE_KEY_HEADER.length()));
                return new AssymetricKey(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encoded)));
            }
        }
        catch(InvalidKeySpecException ikse) {
            // A correct header followed by bytes that are no valid encoding of that key type ends
            // here, with the cause kept.
            throw new IOException("File '"+path+"' holds no valid key",ikse);
        }
        // Reached when neither header starts the text, e.g. an encrypted key file read with
        // readAssymetricKeyFromFile.
        throw new IOException("File '"+path+"' holds no key");
    }
}
