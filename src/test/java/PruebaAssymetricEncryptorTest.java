/*
 * Runs PruebaAssymetricEncryptor's main three times on one temporary folder: save a key pair,
 * encrypt one message twice and decrypt both texts, then decrypt a ciphertext from the second run
 * on its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PruebaAssymetricEncryptorTest {

    @Rule
    public TemporaryFolder folder=new TemporaryFolder();

    @Test
    public void savesKeysThenEncryptsAndDecryptsWithThem() throws Exception {
        String dir=folder.getRoot().getPath();
        ProgramOutput.of(() -> PruebaAssymetricEncryptor.main(new String[] {"savekeypair_enc_priv:"+dir,"1024"}));
        String output=ProgramOutput.of(() -> PruebaAssymetricEncryptor.main(new String[] {"encrypt_enc_priv:"+dir,"Adiós","2"}));
        List<String> encrypted=ProgramOutput.valuesAfter(output,"Encrypted message ");
        assertNotEquals(encrypted.get(0),encrypted.get(1));
        assertEquals(Arrays.asList("Adiós","Adiós"),ProgramOutput.valuesAfter(output,"Decrypt message "));

        // A text printed by one run decrypts in a new run, so the keys must come from the saved
        // files.
        output=ProgramOutput.of(() -> PruebaAssymetricEncryptor.main(new String[] {"decrypt_enc_priv:"+dir,encrypted.get(1)}));
        assertEquals(Arrays.asList("Adiós"),ProgramOutput.valuesAfter(output,"Decrypt message "));
    }
}
