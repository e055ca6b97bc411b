/*
 * Command-line driver for AssymetricEncryptor. A run either generates and saves a key pair, or
 * encrypts one message several times and decrypts the results, or decrypts ciphertexts passed as
 * arguments. main first parses the arguments into flags and values: save or not, which key files
 * are stored encrypted, encrypt or decrypt, the key folder, message, count and key size. It then
 * acts on them in a fixed order: generate keys when needed, save them or read any missing key from
 * its file, encrypt, and finally decrypt. Keys generated in the same run are used directly and
 * never read back from files.
 */
import es.belravel.lsi.encryption.AssymetricEncryptor;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Clase con un método main que permite probar el servicio de encriptación
 * de AssymetricEncryptor.
 */
public class PruebaAssymetricEncryptor {

	/**
	 * Used as the message when no text follows an encrypt option, and when no arguments are given
	 * at all.
	 */
	private static final String DEFAULT_ENCRYPTION_MESSAGE = "Hola";
	/**
	 * Number of encryptions per run when no count is given, or when the given count is zero,
	 * negative or not a number.
	 */
	private static final int DEFAULT_ENCRYPTED_MESSAGES = 10;
	/**
	 * File names are appended directly to the parsed folder. That folder always ends with the
	 * platform separator unless it is empty, and an empty folder means the working directory.
	 */
	private static final String PUBLIC_KEY_FILENAME = "public.key";
	private static final String PRIVATE_KEY_FILENAME = "private.key";
	
	/**
	 * Método principal de clase que recoge uno o más argumentos, de los cuales,
	 * el primero puede ser (se puede establecer entre comillas):
	 * NOTA: en los casos que dice "codificado", se refiere a que el archivo
	 * 		 que se lee o escribe está encriptado.
	 * NOTA: en los casos que dice "plano", se refiere a que el archivo
	 * 		 que se lee o escribe está sin encriptar, que es lo normal por
	 * 		 defecto si no se añade el sufijo "_enc_pub" (para la clave
	 * 		 pública) o "_enc_priv" (para la clave privada)...
	 * - "savekeypair:carpeta" --> se generan un nuevo par de claves,
	 * 							   apareándose una privada y pública, las
	 * 							   cuales se guardan en sendos archivos en
	 * 							   la carpeta indicada.
	 * - "savekeypair_enc_pub:carpeta" --> lo mismo, pero la clave pública
	 *                                     va codificada, no así la clave
	 *                                     privada.
	 * - "savekeypair_enc_priv:carpeta" --> lo mismo, pero la clave privada
	 *                                      va codificada, no así la clave
	 *                                      pública.
	 * - "savekeypair_enc:carpeta" --> lo mismo, pero la clave pública y
	 * 								   privada van codificadas.
	 * - "encrypt:carpeta" --> se utiliza la clave pública leida de la carpeta para
	 * 						   encriptar uno o más mensajes, que quedan en memoria
	 * 						   en un array, y se desencriptan después con la clave
	 * 						   privada leida de la misma carpeta.
	 * - "encrypt_enc_pub:carpeta" --> lo mismo pero se espera que el archivo de la clave
	 * 			                       pública esté codificado, no así el de la privada...
	 * - "encrypt_enc_priv:carpeta" --> lo mismo, pero se espera que el archivo de la clave
	 *                                  privada esté codificado, no así el de la pública...
	 * - "encrypt_enc:carpeta" --> se espera que los archivos de la clave pública y privada
	 *        				       estén en formato encriptado...
	 * - "decrypt:carpeta" --> se desencriptan los mensajes indicados con la clave privada
	 * 						   leida de la carpeta en plano.
	 * - "decrypt_enc_pub:carpeta" --> igual que "decrypt:carpeta" (la clave pública no se
	 *                                 usa al desencriptar).
	 * - "decrypt_enc_priv:carpeta" --> el archivo de la clave privada debe estar encriptado.
	 * - "decrypt_enc:carpeta" --> el archivo de la clave privada debe estar encriptado.
	 *
	 * De este argumento, depende lo que haya que coger como siguientes argumentos.
	 */
	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
		// Estas son las opciones que se pasan en los argumentos...
		boolean saveKeyPair = false;
		// Set only by the _enc, _enc_pub and _enc_priv suffixes. For each key independently, they
		// choose between the plain and the encrypted file read/write calls.
		boolean publicKeyEncrypted = false, privateKeyEncrypted = false;
		// Stays true unless a decrypt option is parsed, so an unrecognised first argument still
		// leads to an encryption run.
		boolean encrypt = true;	// por defecto se supone que es encriptación
		// Stays null when the first argument matches no option, which later makes the run generate
		// a fresh key pair instead of reading files.
		String keysPath = null;
		
		// Establezco valores por defecto que serán sobreescritos si se da lugar...
		
		// Variables a utilizar
		AssymetricEncryptor.AssymetricKeyPair keyPair = null;
		AssymetricEncryptor.AssymetricKey publicKey = null, privateKey = null;
		String message = null;
		String[] encryptedMessages = null;
		int encryptedMessagesNumber = DEFAULT_ENCRYPTED_MESSAGES;
		// Zero means the no-argument generator is called and AssymetricEncryptor picks the key
		// size.
		int keySizeBits = 0;
		
		// Chequeo los argumentos
		if (args.length > 0) {
			
			// Leo la opción indicada en el primer parámetro
			int i = 0;
			// The option prefixes never overlap, because each one ends in a colon right after its
			// keyword or suffix. "encrypt_enc:keys" does not start with "encrypt:", so the order
			// of these tests does not matter. Every branch sets i to 1 so that the remaining
			// arguments are read after the option.
			if (args[0].startsWith("savekeypair:")) {
				saveKeyPair = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair:".length()));
				// Adds a separator when one is missing: "keys" becomes "keys/" where the separator
				// is a slash, "keys/" stays as it is, and an empty folder stays empty.
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("savekeypair_enc_pub:")) {
				saveKeyPair = true;
				publicKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair_enc_pub:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;				
			}
			else if (args[0].startsWith("savekeypair_enc_priv:")) {
				saveKeyPair = true;
				privateKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair_enc_priv:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("savekeypair_enc:")) {
				saveKeyPair = true;
				publicKeyEncrypted = true;
				privateKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair_enc:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
				
			}
			else if (args[0].startsWith("encrypt:")) {
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("encrypt_enc_pub:")) {
				publicKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt_enc_pub:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("encrypt_enc_priv:")) {
				privateKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt_enc_priv:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("encrypt_enc:")) {
				publicKeyEncrypted = true;
				privateKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt_enc:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
				
			}
			else if (args[0].startsWith("decrypt:")) {
				encrypt = false;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("decrypt_enc_pub:")) {
				encrypt = false;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt_enc_pub:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("decrypt_enc_priv:")) {
				encrypt = false;
				privateKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt_enc_priv:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			else if (args[0].startsWith("decrypt_enc:")) {
				// Like decrypt_enc_priv, this sets only privateKeyEncrypted, because the decrypt
				// path never reads the public key file.
				encrypt = false;
				privateKeyEncrypted = true;
				StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt_enc:".length()));
				if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length()-1) != File.separatorChar)
					keysPathStr.append(File.separatorChar);
				keysPath = keysPathStr.toString();
				i=1;
			}
			
			// Leo el siguiente argumento
			if (args.length > i) {
				// Si se trata de savekeypair o alguna de sus variantes
				if (saveKeyPair) {
					// En este caso, el siguiente argumento debe representar al
					// tamaño de la clave (sin ser obligatorio, por defecto
					// el sistema establece uno).
					try {
						// A size that is not a number, or is zero or negative, falls back to 0,
						// the default-size generator. For example, "savekeypair:keys abc" and
						// "savekeypair:keys -5" both generate keys of the default size.
						keySizeBits = Integer.parseInt(args[i]);
						if (keySizeBits <= 0)
							keySizeBits = 0;
					}
					catch (NumberFormatException nfe) {
						keySizeBits = 0;
					}
				}
				else {
					// Si la operación es desencriptar, se esperan uno o más
					// mensajes encriptados hasta llegar al final...
					if (!encrypt) {
						// Every remaining argument becomes one ciphertext. With args {"decrypt:k",
						// "A", "B"}, i is 1, the array gets 2 slots and receives "A" and "B"; the
						// loop advances i itself until it reaches args.length.
						encryptedMessages = new String[args.length-i];
						for (int iEnc = 0; args.length > i; i++, iEnc++)
							encryptedMessages[iEnc] = args[i];
					}
					else {
						// Si la operación es encrypt, leo el mensaje a encriptar
						message = args[i++];
						// En este caso, si hay un siguiente argumento, se espera que
						// sea el número de mensajes encriptados
						if (args.length > i) {
							try {
								// The count is the argument right after the message: "encrypt:k
								// Hola 3" gives three encryptions, and "0" or "x" gives the
								// default. With no recognised option i is still 0, so args
								// {"Hola", "3"} take "Hola" as the message and 3 as the count.
								encryptedMessagesNumber = Integer.parseInt(args[i]);
								if (encryptedMessagesNumber <= 0)
									encryptedMessagesNumber = DEFAULT_ENCRYPTED_MESSAGES;
							}
							catch (NumberFormatException nfe) {
								encryptedMessagesNumber = DEFAULT_ENCRYPTED_MESSAGES;
							}													
						}
					}
					
				}	
			}
			else {
				// Si no hay más argumentos, y la opción indicada es crear un nuevo
				// par de claves, se genera con el tamaño de clave por defecto...
				if (!saveKeyPair && encrypt) {
					// Si no hay más argumentos, y lo que se quiere saber es si el
					// encriptar funciona, se pone por defecto el mensaje a
					// encriptar..., y se utilizan un número de encriptados por
					// defecto.
					message = DEFAULT_ENCRYPTION_MESSAGE;
				}
			}
		}
		else {
			// Si no hay ningún argumento, entonces se espera encriptación
			// con un número por defecto de mensajes encriptados.
			message = DEFAULT_ENCRYPTION_MESSAGE;
		}
		
		
		// Si se hace savekeypair o alguna de sus variantes, o no se indicó
		// ninguna carpeta, se genera un nuevo par de claves. En el resto de
		// casos las claves se leen de los archivos de la carpeta indicada,
		// por lo que no creo la pareja de claves...
		if (saveKeyPair || keysPath == null) {
			// Reached for every savekeypair variant, and when no folder was parsed. In the second
			// case the run uses keys that exist only in memory.
			if (keySizeBits > 0) {
				System.out.print("Generating a new key pair with a key size of ");
				System.out.print(keySizeBits);
				System.out.println(" bits ...");
				keyPair = AssymetricEncryptor.generateAssymetricKeyPair(keySizeBits);
			}
			else {
				System.out.println("Generating a new key pair ...");
				keyPair = AssymetricEncryptor.generateAssymetricKeyPair();
			}
			// Cojo las claves públicas y privadas generadas
			publicKey = keyPair.getPublicKey();
			// Once both keys are non-null, the file-reading blocks further down are skipped.
			privateKey = keyPair.getPrivateKey();
		}
		
		// Si esta operación es de generar las claves (savekeypair)... escribo
		// a archivos las claves
		if (saveKeyPair) {
			// Each key is written to its own file under keysPath, with the plain or encrypted save
			// call chosen by that key's own flag, so the two keys can be stored in different
			// forms.
			System.out.print("Saving public key to ");
			System.out.print(publicKeyEncrypted ? "an encrypted" : "a");
			System.out.println(" file...");
			StringBuffer publicFileName = new StringBuffer(keysPath);
			publicFileName.append(PUBLIC_KEY_FILENAME);
			if (publicKeyEncrypted)
				AssymetricEncryptor.saveAssymetricKeyToEncryptedFile(publicFileName.toString(), publicKey);
			else
				AssymetricEncryptor.saveAssymetricKeyToFile(publicFileName.toString(), publicKey);
			System.out.print("Saving private key to ");
			System.out.print(privateKeyEncrypted ? "an encrypted" : "a");
			System.out.println(" file...");
			StringBuffer privateFileName = new StringBuffer(keysPath);
			privateFileName.append(PRIVATE_KEY_FILENAME);
			if (privateKeyEncrypted)
				AssymetricEncryptor.saveAssymetricKeyToEncryptedFile(privateFileName.toString(), privateKey);
			else
				AssymetricEncryptor.saveAssymetricKeyToFile(privateFileName.toString(), privateKey);
		}
		else {
			
			// Si la operación es desencriptación, y no se pasaron mensajes
			// a desencriptar, no puede operar, y hay que dar un error...
			if (!encrypt && encryptedMessages == null) {
				// Reached for a decrypt option with nothing after it, since the array is only
				// created when at least one argument follows the option.
				System.out.println("Error. Decryption testing needs that you provide at least one message to decrypt.");
				return;
			}
			
			// Si se desea mostrar los mensajes encriptados por pantalla imprimo el mensaje
			// y su encriptación...
			if (encrypt) {
				System.out.print("Message to encrypt: ");
				System.out.println(message);
			
				// Si no se han generado las claves, lo que tengo es un archivo con la
				// clave pública...
				if (publicKey == null) {
					// Runs only on the encrypt path with a folder option. The key is read from
					// keysPath plus public.key, using the reader chosen by publicKeyEncrypted.
					System.out.print("Reading ");
					if (publicKeyEncrypted)
						System.out.print("encrypted ");
					System.out.println("public key ...");
					StringBuffer publicFileName = new StringBuffer(keysPath);
					publicFileName.append(PUBLIC_KEY_FILENAME);
					if (publicKeyEncrypted)
						publicKey = AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(publicFileName.toString());
					else
						publicKey = AssymetricEncryptor.readAssymetricKeyFromFile(publicFileName.toString());
				}
			
				// Se generan los mensajes encriptados indicados utilizando la clave pública...
				System.out.println();
				// Sized by the requested count, so the decrypt loop below sees exactly
				// encryptedMessagesNumber entries. Each slot holds a separate encrypt call on the
				// same message with the same public key.
				encryptedMessages = new String[encryptedMessagesNumber];
				for (int i=0; i<encryptedMessagesNumber; i++) {
					// Encripto el mensaje...
					encryptedMessages[i] = AssymetricEncryptor.encrypt(message, publicKey);
					System.out.print("Encrypted message ");
					System.out.print(i+1);
					System.out.print(": ");
					System.out.println(encryptedMessages[i]);
				}
			
				System.out.println();
				System.out.println("Now we will check encrypted messages decrypting them...");
			}
			else {
				// In decrypt mode the ciphertexts come straight from the command line and are
				// echoed before the private key is read.
				System.out.println("Messages to decrypt: ");
				for (int i=0; i<encryptedMessages.length; i++) {
					System.out.print("Message ");
					System.out.print(i+1);
					System.out.print(": ");
					System.out.println(encryptedMessages[i]);					
				}
			}
			
			// Si no tenemos la clave privada debo leerla
			if (privateKey == null) {
				// Both the encrypt and decrypt paths reach this point; the private key is read
				// only if it was not generated in this run.
				System.out.println();
				System.out.print("Reading ");
				if (privateKeyEncrypted)
					System.out.print("encrypted ");
				System.out.println("private key ...");
				StringBuffer privateFileName = new StringBuffer(keysPath);
				privateFileName.append(PRIVATE_KEY_FILENAME);
				if (privateKeyEncrypted)
					privateKey = AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(privateFileName.toString());
				else
					privateKey = AssymetricEncryptor.readAssymetricKeyFromFile(privateFileName.toString());
			}
					
			
			// Ahora desencripto cada uno de los mensajes generados
			System.out.println();
			// Decrypts every entry, whether it came from the encrypt loop or from the arguments,
			// printing each result with a 1-based index. Exceptions from the read or decrypt calls
			// propagate out of main and end the run.
			for (int i=0; i<encryptedMessages.length; i++) {
				// Mostrar el mensaje desencriptado
				System.out.print("Decrypt message ");
				System.out.print(i+1);
				System.out.print(": ");				
				System.out.println(AssymetricEncryptor.decrypt(encryptedMessages[i], privateKey));
			}
		}		
	}

}
