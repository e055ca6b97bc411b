/*
 * Exercises SymmetrycEncryptorTool through its main: it generates a password into a file, encrypts
 * and decrypts through files with numbered outputs, expects null for a wrong password or a text
 * that is no ciphertext, and checks that a password is generated when none is given.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymmetrycEncryptorToolTest {

    @Rule
    public TemporaryFolder folder=new TemporaryFolder();

    @Test
    public void encryptsAndDecryptsThroughFiles() throws Exception {
        String passwordFile=path("pw.txt");
        // The message file has two lines, and the decrypted text is expected to be
        // "Secretmessage", the lines joined without their line breaks.
        Files.writeString(new File(path("msg.txt")).toPath(),"Secret\nmessage\n");
        ProgramOutput.of(() -> SymmetrycEncryptorTool.main(new String[] {"generate-salted-password","-o",passwordFile}));
        String output=ProgramOutput.of(() -> SymmetrycEncryptorTool.main(new String[] {"encrypt-i:"+passwordFile,"-i",path("msg.txt"),"-o",path("out.txt"),"2"}));
        List<String> encrypted=ProgramOutput.valuesAfter(output,"Encrypted message ");
        assertEquals(2,encrypted.size());
        assertNotEquals(encrypted.get(0),encrypted.get(1));
        // The second of two outputs is expected in out_2.txt beside out.txt; read trims the file
        // before the comparison.
        assertEquals(encrypted.get(1),read("out_2.txt"));

        // Two -i options give two inputs, and the second result is expected in plain_2.txt.
        output=ProgramOutput.of(() -> SymmetrycEncryptorTool.main(new String[] {"decrypt-i:"+passwordFile,"-i",path("out.txt"),"-i",path("out_2.txt"),"-o",path("plain.txt")}));
        assertEquals(Arrays.asList("Secretmessage","Secretmessage"),ProgramOutput.valuesAfter(output,"Decrypt message "));
        assertEquals("Secretmessage",read("plain_2.txt"));
    }

    @Test
    public void givesNoPlainTextForAWrongPasswordOrANonCiphertext() throws Exception {
        String output=ProgramOutput.of(() -> SymmetrycEncryptorTool.main(new String[] {"encrypt:right","Hola"}));
        String encrypted=ProgramOutput.valuesAfter(output,"Encrypted message ").get(0);
        // The full text fails GCM authentication under the wrong password, and its first 24
        // characters decode to at most 18 bytes, fewer than the 28 an IV and a tag need. Each of
        // the three inputs is expected to print null.
        output=ProgramOutput.of(() -> SymmetrycEncryptorTool.main(new String[] {"decrypt:wrong",encrypted,"abc",encrypted.substring(0,24)}));
        assertEquals(Arrays.asList("null","null","null"),ProgramOutput.valuesAfter(output,"Decrypt message "));
    }

    @Test
    public void generatesAPasswordWhenNoneFollowsTheColon() throws Exception {
        String output=ProgramOutput.of(() -> SymmetrycEncryptorTool.main(new String[] {"encrypt:","Hola"}));
        // A non-empty printed password shows that one was generated, and decryption in the same
        // run is expected to use it.
        assertNotEquals("",ProgramOutput.valuesAfter(output,"Salted password used: ").get(0));
        assertEquals(Arrays.asList("Hola"),ProgramOutput.valuesAfter(output,"Decrypt message "));
    }

    private String path(String name) {
        return new File(folder.getRoot(),name).getPath();
    }

    private String read(String name) throws Exception {
        return Files.readString(new File(path(name)).toPath()).trim();
    }
}
