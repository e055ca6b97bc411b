/*
 * Builds a small Swing window that turns text into DES-encrypted Base64 and back, using the key
 * text typed into the top field. The two anonymous listeners share the three final text fields
 * created in main. The encrypt listener reads the key and plain fields and writes the cipher
 * field, and the decrypt listener reads the key and cipher fields and writes the plain field. Both
 * rebuild the key and the cipher on every click, so the key in effect is whatever the field holds
 * at that moment.
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.axis.encoding.Base64;

/* Programa de encriptacion y desencriptacion de textos (Cadenas) usando
 * una simple ventana GUI.
 * Desde el panel superior se establece el codigo de encriptacion. Despues,
 * en el campo "Sin encriptar" se introduce el texto a encriptar, y se
 * pulsa el boton de "Encriptar", obteniendose a continuacion en el campo
 * de "Encriptado" el texto encriptado, el cual se podria desencriptar
 * posteriormente con el boton de "Desencriptar". 
 */
public class Encrypt
{
   
	//Variables de constantes de clase (globales o "static").
	private static final String DEFAULT_ENCRYPT_CODE = "o3dqwawe";
	
	/**
	 * Only wires the components together and shows the frame; all cryptographic work happens
	 * later, inside the listeners, when a button is pressed.
	 */
	public static void main(String[] argv)
    {
		
		// Configuro la interface
		JFrame frame = new JFrame("Encrypt");
		JLabel etiCodigoEncriptacion = new JLabel("Codigo de encriptacion");
		// Pre-filled with the class constant. DESKeySpec reads only the first 8 bytes of this
		// text, so characters past the eighth byte do not change the key. Fewer than 8 bytes makes
		// DESKeySpec throw InvalidKeyException, which the listener catches and prints.
		final JTextField textCodigoEncriptacion = new JTextField(DEFAULT_ENCRYPT_CODE,30);
		JLabel etiSinEncriptar = new JLabel("Sin encriptar");
		// The plain and cipher fields are final because the anonymous listeners below read and
		// write them directly.
		final JTextField textSinEncriptar = new JTextField(30);		
		JLabel etiEncriptado = new JLabel("Encriptado");
		final JTextField textEncriptado = new JTextField(30);
		JButton botonEncriptar = new JButton("Encriptar");
		JButton botonDesencriptar = new JButton("Desencriptar");
		
		// Creo el listener asociado al boton de encriptar
		ActionListener accEncriptar = new ActionListener()
		{
			// Runs once per click. Any of the caught exceptions ends the click after printing its
			// stack trace, so the cipher field keeps its previous text.
			public void actionPerformed(ActionEvent e)
			{
				
				// Encripto el texto
				try {
					// Imprimo el código de encriptación (desde el campo de texto
					// correspondiente)
					System.out.print("Codigo de encriptacion ("+ textCodigoEncriptacion.getText().length() +") : ");	
					System.out.println(textCodigoEncriptacion.getText());
					
					// Imprimo el texto a encriptar (desde el campo de texto
					// correspondiente)
					System.out.print("Texto sin encriptar ("+ textSinEncriptar.getText().length() +") : ");	
					System.out.println(textSinEncriptar.getText());
					
					// Creo una clave para encriptar (es una clase que encapsula
					// el algoritmo a utilizar para encriptar y la clave en sí)
					// usando como algoritmo base el DES.
					KeySpec keySpec = new DESKeySpec(textCodigoEncriptacion.getText().getBytes());
					// The DESKeySpec just above takes the key field's bytes in the platform
					// default charset, not UTF-8, so a key with non-ASCII characters can give
					// different key bytes on machines with different defaults.
					SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
					SecretKey myDesKey = null;
					try {
						// If this conversion fails, the stack trace is printed and myDesKey keeps
						// its null value.
						myDesKey = secretKeyFactory.generateSecret(keySpec);
					} catch (InvalidKeySpecException e1) {
						e1.printStackTrace();
					}
					
					// Creo un sistema de cifra (encriptación/desencriptación) a través de
					// una clase que me proporciona la API, en este caso DES en modo ECB
					// con relleno PKCS5.
		            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		            
		            // Configuro el sistema de cifra previamente creado con la clave creada
		            // previamente.
		            cipher.init(Cipher.ENCRYPT_MODE, myDesKey);
		            
		            // Encripto el texto sin encriptar (de tipo byte[] y codificación UTF-8)
		            // y lo codifico en Base64
		            byte[] decrypted = textSinEncriptar.getText().getBytes("UTF-8");
		            // PKCS5 padding always adds 1 to 8 bytes, so the output is the next multiple
		            // of 8 above the input length: 5 UTF-8 bytes give 8 cipher bytes, and exactly
		            // 8 bytes give 16.
		            byte[] encrypted = cipher.doFinal(decrypted);
		            // Base64 turns every 3 bytes into 4 characters, so 8 cipher bytes become 12
		            // characters and 16 become 24. The string is never empty, because the cipher
		            // output is at least 8 bytes, so the last-character check below always has a
		            // character to read.
		            String textEncrypted = Base64.encode(encrypted);
		            // Si el texto codificado termina en un carácter de espacio en blanco,
		            // lo quito...
		            if (Character.isWhitespace(textEncrypted.charAt(textEncrypted.length()-1))) {
		            	// Only one trailing whitespace character is stripped; whatever ends up in
		            	// the cipher field is what the decrypt listener decodes.
		            	textEncrypted = textEncrypted.substring(0,textEncrypted.length()-1);
		            }
		            
		            
		            // Imprimo el texto encriptado
					System.out.print("Texto encriptado ("+ textEncrypted.length() +") : ");	
		            System.out.println(textEncrypted);
		            System.out.println();
		            
		            // Pongo el texto encriptado en el campo de texto correspondiente
		            textEncriptado.setText(textEncrypted);
					
				} catch (UnsupportedEncodingException ex) {
					// Each failure is printed and swallowed, so the window stays open and the user
					// can change the key or the text and click again.
					ex.printStackTrace();
				} catch (NoSuchAlgorithmException ex) {
					ex.printStackTrace();
				} catch (NoSuchPaddingException ex) {
					ex.printStackTrace();
				} catch (InvalidKeyException ex) {
					ex.printStackTrace();
				} catch (IllegalBlockSizeException ex) {
					ex.printStackTrace();
				} catch (BadPaddingException ex) {
					ex.printStackTrace();
				}
			}
		};
		
		// Se asocia el accioner creado al boton de encriptar
		botonEncriptar.addActionListener(accEncriptar);
		
		// Creo el listener asociado al boton de desencriptar
		ActionListener accDesencriptar = new ActionListener()
		{
			// Rebuilds the key from the current key field text. Decryption recovers the text only
			// if that field gives the same first 8 key bytes that were used when encrypting.
			public void actionPerformed(ActionEvent e)
			{
				
				// Desencripto el texto que está encriptado en el campo de texto
				// correspondiente
				try {
					
					// Imprimo el código de encriptación (desde el campo de texto
					// correspondiente)
					System.out.print("Codigo de encriptacion ("+ textCodigoEncriptacion.getText().length() +") : ");	
					System.out.println(textCodigoEncriptacion.getText());
					
					// Imprimo el texto a desencriptar (desde el campo de texto
					// correspondiente)
					System.out.print("Texto encriptado ("+ textEncriptado.getText().length() +") : ");	
					System.out.println(textEncriptado.getText());
					
					// Creo una clave para encriptar (es una clase que encapsula
					// el algoritmo a utilizar para encriptar y la clave en sí)
					// usando como algoritmo base el DES.
					KeySpec keySpec = new DESKeySpec(textCodigoEncriptacion.getText().getBytes());
					SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
					SecretKey myDesKey = null;
					try {
						myDesKey = secretKeyFactory.generateSecret(keySpec);
					} catch (InvalidKeySpecException e1) {
						e1.printStackTrace();
					}
					
					// Creo un sistema de cifra (encriptación/desencriptación) a través de
					// una clase que me proporciona la API, en este caso DES en modo ECB
					// con relleno PKCS5.
		            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		            
		            // Configuro el sistema de cifra previamente creado con la clave creada
		            // previamente.
		            cipher.init(Cipher.DECRYPT_MODE, myDesKey);
		            
		            // Desencripto el texto encriptado (obtenido desde el campo de texto indicado
		            // y decodificado de Base64), interpretando el resultado como UTF-8
		            byte[] encrypted = Base64.decode(textEncriptado.getText());
		            // A decoded length that is not a multiple of 8 ends in
		            // IllegalBlockSizeException, and a wrong key typically ends in
		            // BadPaddingException. Both are caught below and leave the plain field
		            // unchanged.
		            byte[] decrypted = cipher.doFinal(encrypted);
		            // Decoding as UTF-8 matches the encoding used when encrypting, so accented
		            // characters typed into the plain field come back unchanged.
		            String textDecrypted = new String(decrypted,"UTF-8");
		            
		            // Imprimo el texto desencriptado
					System.out.print("Texto desencriptado ("+ textDecrypted.length() +") : ");	
		            System.out.println(textDecrypted);
		            System.out.println();
		            
		            // Pongo el texto desencriptado en el campo de texto correspondiente
		            textSinEncriptar.setText(textDecrypted);
					
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				} catch (NoSuchAlgorithmException ex) {
					ex.printStackTrace();
				} catch (NoSuchPaddingException ex) {
					ex.printStackTrace();
				} catch (InvalidKeyException ex) {
					ex.printStackTrace();
				} catch (IllegalBlockSizeException ex) {
					ex.printStackTrace();
				} catch (BadPaddingException ex) {
					ex.printStackTrace();
				}
		        
						
			}
		};
		
		// Se asocia el accioner creado al boton de desencriptar
		botonDesencriptar.addActionListener(accDesencriptar);
		
		// Agrego todos los objetos al panel principal de la ventana de la GUI
		frame.getContentPane().setLayout( new FlowLayout() );
		// FlowLayout places components left to right in add order and wraps them to new rows when
		// the width runs out, so this sequence is the visual order.
		frame.getContentPane().add(etiCodigoEncriptacion);
		frame.getContentPane().add(textCodigoEncriptacion);
		frame.getContentPane().add(etiSinEncriptar);
		frame.getContentPane().add(textSinEncriptar);
		frame.getContentPane().add(etiEncriptado);
		frame.getContentPane().add(textEncriptado);
		frame.getContentPane().add(botonEncriptar);
		frame.getContentPane().add(botonDesencriptar);
		
		
		// Establezco la acción que debe acometerse al cerrar una
		// ventana (X).
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Hago los ajustes a la ventana para que quede justa
        // su tamaño
        frame.pack();
        
        // Hago la ventana visible
        frame.setVisible(true);
		
    }

}
