/*
 * Opens the Encrypt window and finds its fields and buttons by type and order. On the event thread
 * it then checks that encrypting typed text matches a separate DES/ECB/PKCS5 encryption with the
 * same code, that decrypting restores the text, and that a code too short for DES changes nothing.
 * The window is disposed in finally, so a failed assertion does not leave it open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EncryptTest {

    @Test
    public void encryptsTypedTextWithTheCodeAndDecryptsItBack() throws Exception {
        Encrypt.main(new String[0]);
        JFrame frame=null;
        // Only a displayable frame titled Encrypt is taken, so frames already disposed by earlier
        // runs are skipped.
        for (Frame open : Frame.getFrames()) {
            if ("Encrypt".equals(open.getTitle()) && open.isDisplayable()) {
                frame=(JFrame)open;
            }
        }
        try {
            List<JTextField> fields=new ArrayList<JTextField>();
            List<JButton> buttons=new ArrayList<JButton>();
            for (Component component : frame.getContentPane().getComponents()) {
                if (component instanceof JTextField) {
                    fields.add((JTextField)component);
                }
                else if (component instanceof JButton) {
                    buttons.add((JButton)component);
                }
            }
            // Fields and buttons are told apart only by their order in the content pane: code,
            // plain text, encrypted text, then encrypt and decrypt.
            JTextField code=fields.get(0);
            JTextField plain=fields.get(1);
            JTextField encrypted=fields.get(2);
            assertEquals("o3dqwawe",code.getText());
            assertEquals("Encriptar",buttons.get(0).getText());
            assertEquals("Desencriptar",buttons.get(1).getText());

            // invokeAndWait returns only after the click's listener has finished on the event
            // thread, so the field can be read right after it.
            String printed=ProgramOutput.of(() -> SwingUtilities.invokeAndWait(() -> {
                plain.setText("Año secreto");
                buttons.get(0).doClick();
            }));
            // desBase64 recomputes the expected text with the JDK's own DES classes, independent
            // of the window.
            String expected=desBase64("o3dqwawe","Año secreto");
            assertEquals(expected,encrypted.getText());
            // "Año secreto" is 12 UTF-8 bytes, padded to 16, which Base64 shows as 24 characters,
            // the count the program is expected to print.
            assertTrue(printed.contains("Texto encriptado (24) : "+expected));

            SwingUtilities.invokeAndWait(() -> {
                // The plain field is cleared first, so its later text can only come from
                // decryption.
                plain.setText("");
                buttons.get(1).doClick();
            });
            assertEquals("Año secreto",plain.getText());

            // A code shorter than 8 bytes is no DES key: the error is caught and no field changes.
            SwingUtilities.invokeAndWait(() -> {
                code.setText("abc");
                plain.setText("otro");
                buttons.get(0).doClick();
            });
            assertEquals(expected,encrypted.getText());
        }
        finally {
            frame.dispose();
        }
    }

    private static String desBase64(String code, String text) throws Exception {
        Cipher cipher=Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the code; "o3dqwawe" is exactly 8.
        cipher.init(Cipher.ENCRYPT_MODE,SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(code.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
