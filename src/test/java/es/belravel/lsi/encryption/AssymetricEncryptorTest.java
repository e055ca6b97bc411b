/*
 * Saves one public key in both file forms and checks that the encrypted file shows neither the
 * header nor the key's Base64. It then reads the key back from the encrypted file, uses it, and
 * expects each form's reader to reject the other form with IOException.
 */
package es.belravel.lsi.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssymetricEncryptorTest {

    @Rule
    public TemporaryFolder folder=new TemporaryFolder();

    @Test
    public void keyFileReadsBackOnlyInTheFormItWasSavedIn() throws Exception {
        AssymetricEncryptor.AssymetricKeyPair keyPair=AssymetricEncryptor.generateAssymetricKeyPair(1024);
        String encryptedPath=new File(folder.getRoot(),"encrypted.key").getPath();
        String plainPath=new File(folder.getRoot(),"plain.key").getPath();
        AssymetricEncryptor.saveAssymetricKeyToEncryptedFile(encryptedPath,keyPair.getPublicKey());
        AssymetricEncryptor.saveAssymetricKeyToFile(plainPath,keyPair.getPublicKey());

        String plainText=Files.readString(new File(plainPath).toPath());
        String encryptedText=Files.readString(new File(encryptedPath).toPath());
        // "KEY" is in both headers, so its absence shows that the header was encrypted too.
        assertFalse(encryptedText.contains("KEY"));
        // Forty Base64 characters from just after the header serve as a sample of the plain key,
        // which must not appear in the encrypted text.
        assertFalse(encryptedText.contains(plainText.substring(plainText.indexOf(':')+1,plainText.indexOf(':')+41)));

        AssymetricEncryptor.AssymetricKey publicKey=AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(encryptedPath);
        // Decrypting with the original private key works only if the key read back is the public
        // half of the same pair.
        assertEquals("Hola",AssymetricEncryptor.decrypt(AssymetricEncryptor.encrypt("Hola",publicKey),keyPair.getPrivateKey()));
        assertReadFails(() -> AssymetricEncryptor.readAssymetricKeyFromFile(encryptedPath));
        assertReadFails(() -> AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(plainPath));
    }

    private interface Read {
        void run() throws Exception;
    }

    /**
     * Only an IOException counts as a rejection; any other exception propagates and fails the
     * test, and a read that succeeds fails with AssertionError.
     */
    private static void assertReadFails(Read read) throws Exception {
        try {
            read.run();
        }
        catch(IOException expected) {
            return;
        }
        throw new AssertionError("The key was read in the wrong form");
    }
}
