/*
 * Encrypts one message three times through PruebaSymmetricEncryptor's main, expects three
 * different texts that all decrypt, then decrypts two of them in a new run with the same password.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PruebaSymmetricEncryptorTest {

    @Test
    public void encryptsNTimesAndDecryptsGivenCiphertexts() throws Exception {
        String output=ProgramOutput.of(() -> PruebaSymmetricEncryptor.main(new String[] {"encrypt:clave","Hola mundo","3"}));
        List<String> encrypted=ProgramOutput.valuesAfter(output,"Encrypted message ");
        assertEquals(3,new HashSet<String>(encrypted).size());
        assertEquals(Arrays.asList("Hola mundo","Hola mundo","Hola mundo"),ProgramOutput.valuesAfter(output,"Decrypt message "));

        // A separate run can decrypt because the key comes only from the password "clave" and the
        // IV travels inside each text.
        output=ProgramOutput.of(() -> PruebaSymmetricEncryptor.main(new String[] {"decrypt:clave",encrypted.get(0),encrypted.get(2)}));
        assertEquals(Arrays.asList("Hola mundo","Hola mundo"),ProgramOutput.valuesAfter(output,"Decrypt message "));
    }
}
