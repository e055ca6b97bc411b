/*
 * Drives AssymetricEncryptorTool through its main with ProgramOutput, first saving a key pair into
 * a temporary folder and then encrypting and decrypting with the encrypted key files. A second
 * test runs the tool in a JVM of its own and checks the exit status and the error text printed
 * when a key file is in the other form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssymetricEncryptorToolTest {

    @Rule
    public TemporaryFolder folder=new TemporaryFolder();

    @Test
    public void encryptsAndDecryptsWithEncryptedKeyFiles() throws Exception {
        String dir=folder.getRoot().getPath();
        // The printed output of the key save is discarded; later calls use only the files it
        // leaves in dir.
        ProgramOutput.of(() -> AssymetricEncryptorTool.main(new String[] {"savekeypair_enc:"+dir,"1024"}));
        // The trailing "2" asks for two encryptions, and the second is expected in out_2.txt
        // beside out.txt.
        String output=ProgramOutput.of(() -> AssymetricEncryptorTool.main(new String[] {"encrypt_enc:"+dir,"Hola mundo","-o","out.txt","2"}));
        List<String> encrypted=ProgramOutput.valuesAfter(output,"Encrypted message ");
        // The two texts are expected to differ, since RSA PKCS#1 padding is random.
        assertNotEquals(encrypted.get(0),encrypted.get(1));
        assertEquals(Arrays.asList("Hola mundo","Hola mundo"),ProgramOutput.valuesAfter(output,"Decrypt message "));
        assertEquals(encrypted.get(1),Files.readString(new File(dir,"out_2.txt").toPath()).trim());

        // With only out.txt as input, exactly one decrypted message is expected.
        output=ProgramOutput.of(() -> AssymetricEncryptorTool.main(new String[] {"decrypt_enc:"+dir,"-i","out.txt"}));
        assertEquals(Arrays.asList("Hola mundo"),ProgramOutput.valuesAfter(output,"Decrypt message "));
    }

    @Test
    public void printsTheToolsErrorForAKeyFileInTheOtherForm() throws Exception {
        String dir=folder.getRoot().getPath();
        // savekeypair without _enc writes plain key files, which decrypt_enc is then expected to
        // fail to read.
        ProgramOutput.of(() -> AssymetricEncryptorTool.main(new String[] {"savekeypair:"+dir,"1024"}));
        // The tool exits with -1 here, so it runs in a JVM of its own.
        Process tool=new ProcessBuilder(new File(System.getProperty("java.home"),"bin/java").getPath(),"-cp",System.getProperty("java.class.path"),
            "AssymetricEncryptorTool","decrypt_enc:"+dir,"abc").redirectErrorStream(true).start();
        String output=new String(tool.getInputStream().readAllBytes(),StandardCharsets.UTF_8);
        // An exit status of -1 reaches the parent process as 255, its low eight bits.
        assertEquals(255,tool.waitFor());
        assertTrue(output.contains("Error reading private key file '"));
        // Once the key file fails to read, no decrypted message may be printed.
        assertTrue(ProgramOutput.valuesAfter(output,"Decrypt message ").isEmpty());
    }
}
