/*
 * Command-line driver that either generates and saves an asymmetric key pair, or encrypts or
 * decrypts text with key files from a directory, all through the static calls of
 * AssymetricEncryptor. main first reads a command prefix from args[0], which sets the mode flags
 * and the key directory, then reads the remaining arguments according to that mode, and finally
 * runs the mode. Encryption prints each ciphertext and then decrypts it again with the private key
 * as a round-trip check. readTextFileWithoutBreaks and writeTextFile carry messages between files
 * and the command line.
 */
import es.belravel.lsi.encryption.AssymetricEncryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

public class AssymetricEncryptorTool
{
    /**
     * Message encrypted when an encrypt command is given with nothing after its prefix.
     */
    private static final String DEFAULT_ENCRYPTION_MESSAGE = "Hello";
    /**
     * Count of encryptions used when no count is given, and also when the count given is
     * non-numeric or not positive.
     */
    private static final int DEFAULT_ENCRYPTED_MESSAGES = 1;
    /**
     * Key file names are appended straight to keysPath, which parsing ends with a separator unless
     * it is empty, so an empty path gives plain "public.key" and "private.key" in the working
     * directory.
     */
    private static final String PUBLIC_KEY_FILENAME = "public.key";
    private static final String PRIVATE_KEY_FILENAME = "private.key";

	public static void main (String[] args) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException
	{
		// Mode flags set only by the command prefix: saveKeyPair selects key generation, encrypt
		// stays true unless a decrypt prefix is used, and the two *Encrypted flags choose the
		// encrypted or plain file variant for each key.
		boolean saveKeyPair = false;
		boolean publicKeyEncrypted = false;
		boolean privateKeyEncrypted = false;
		boolean encrypt = true;
		
		String keysPath = null;
		AssymetricEncryptor.AssymetricKeyPair keyPair = null;
		AssymetricEncryptor.AssymetricKey publicKey = null;
	    AssymetricEncryptor.AssymetricKey privateKey = null;
	    String message = null;
	    String outputFilePath = null;
	    String[] encryptedMessages = null;
	    // keySizeBits of 0 means the library's generator without a size argument is used.
	    int encryptedMessagesNumber = DEFAULT_ENCRYPTED_MESSAGES;
	    int keySizeBits = 0;

		// Cursor into args; each parsing step consumes what it reads by advancing i, and later
		// steps test args.length > i before reading.
		int i;
		
		// Help is recognised only as the first argument, and any arguments after it are ignored.
		if (args.length >= 1 && ( "-h".equals(args[0]) || "-help".equals(args[0]) || "-?".equals(args[0]) ||
			"/h".equals(args[0]) || "/help".equals(args[0]) || "/?".equals(args[0])) )
		{
			System.out.println("Options:");
			System.out.println();
			System.out.println("(-h|-help|-?|/h|/help|/?) ---> Prints out this help");
			System.out.println();
			System.out.println("savekeypair:<keypair-path> [keySize] ---> Generates a new keypair within <keypair-path>, both public and private key files are plain. [keySize] optional argument is the key size in bits, by default 2048");
			System.out.println();
			System.out.println("savekeypair_enc_pub:<keypair-path> [keySize] ---> Generates a new keypair within <keypair-path>, public key file is encrypted and private key file is plain. [keySize] optional argument is the key size in bits, by default 2048");
			System.out.println();
			System.out.println("savekeypair_enc_priv:<keypair-path> [keySize] ---> Generates a new keypair within <keypair-path>, public key file is plain and private key file is encrypted. [keySize] optional argument is the key size in bits, by default 2048");
			System.out.println();
			System.out.println("savekeypair_enc:<keypair-path> [keySize] ---> Generates a new keypair within <keypair-path>, both public and private key files are encrypted. [keySize] optional argument is the key size in bits, by default 2048");
			System.out.println();
			System.out.println("encrypt:<keypair-path> <message>|(-i <input-file>) [-o <output-file>] [n] ---> Encrypts a <message> <n> times using the public key within <keypair-path>... encrypted messages are also decrypted using the private key to check that they can be decrypted, both public and private key files are considered to be plain.");
			System.out.println();
			System.out.println("encrypt_enc_pub:<keypair-path> <message>|(-i <input-file>) [-o <output-file>] [n] ---> Encrypts a <message> <n> times using the public key within <keypair-path>... encrypted messages are also decrypted using the private key to check that they can be decrypted, public key file is considered to be encrypted and private key file is considered to be plain.");
			System.out.println();
			System.out.println("encrypt_enc_priv:<keypair-path> <message>|(-i <input-file>) [-o <output-file>] [n] ---> Encrypts a <message> <n> times using the public key within <keypair-path>... encrypted messages are also decrypted using the private key to check that they can be decrypted, public key file is considered to be plain and private key file is considered to be encrypted.");
			System.out.println();
			System.out.println("encrypt_enc:<keypair-path> <message>|(-i <input-file>) [-o <output-file>] [n] ---> Encrypts a <message> <n> times using the public key within <keypair-path>... encrypted messages are also decrypted using the private key to check that they can be decrypted, both public and private key files are considered to be encrypted.");
			System.out.println();
			System.out.println("decrypt:<keypair-path> (<message>|-i <input-file>)+ [-o output-file] ---> Decrypts one or more <message>s using the private key within <keypair-path>, the private key file is considered to be plain.");
			System.out.println();
			System.out.println("decrypt_enc_pub:<keypair-path> (<message>|-i <input-file>)+ [-o output-file] < ---> Decrypts one or more <message>s using the private key within <keypair-path>, the private key file is considered to be plain.");
			System.out.println();
			System.out.println("decrypt_enc_priv:<keypair-path> (<message>|-i <input-file>)+ [-o output-file] < ---> Decrypts one or more <message>s using the private key within <keypair-path>, the private key file is considered to be encrypted.");
			System.out.println();
			System.out.println("decrypt_enc:<keypair-path> (<message>|-i <input-file>)+ [-o output-file] < ---> Decrypts one or more <message>s using the private key within <keypair-path>, the private key file is considered to be encrypted.");
		}
		else
		{
			// Every prefix branch below reads args[0] and moves i to 1, so all further parsing
			// starts at the second argument.
			i = 0;
			if (args.length > i)
			{
				// Each prefix includes its colon, so "savekeypair:" cannot match
				// "savekeypair_enc:" or the like and the order of these branches does not change
				// which one is taken.
				if (args[i].startsWith("savekeypair:"))
				{
					saveKeyPair = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair:".length()));
					// A given path is forced to end with a separator because the key and relative file
					// names are appended to it directly. An empty one stands for the current directory.
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("savekeypair_enc_pub:"))
				{
					saveKeyPair = true;
					publicKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair_enc_pub:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("savekeypair_enc_priv:"))
				{
					saveKeyPair = true;
					privateKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair_enc_priv:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("savekeypair_enc:"))
				{
					saveKeyPair = true;
					publicKeyEncrypted = true;
					privateKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("savekeypair_enc:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("encrypt:"))
				{
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("encrypt_enc_pub:"))
				{
					// The encrypt prefixes leave encrypt at its initial true and differ only in
					// which key files are read as encrypted.
					publicKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt_enc_pub:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("encrypt_enc_priv:"))
				{
					privateKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt_enc_priv:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("encrypt_enc:"))
				{
					publicKeyEncrypted = true;
					privateKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("encrypt_enc:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("decrypt:"))
				{
					// The decrypt prefixes clear encrypt; only the private key matters in this
					// mode, so they differ only in privateKeyEncrypted.
					encrypt = false;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("decrypt_enc_pub:"))
				{
					// Only encrypt is cleared here, so the private key is read as a plain file,
					// exactly as with "decrypt:".
					encrypt = false;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt_enc_pub:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("decrypt_enc_priv:"))
				{
					encrypt = false;
					privateKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt_enc_priv:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else if (args[i].startsWith("decrypt_enc:"))
				{
					encrypt = false;
					privateKeyEncrypted = true;
					
					StringBuffer keysPathStr = new StringBuffer(args[0].substring("decrypt_enc:".length()));
					if (keysPathStr.length() > 0 && keysPathStr.charAt(keysPathStr.length() - 1) != File.separatorChar)
						keysPathStr.append(File.separatorChar);
					
					keysPath = keysPathStr.toString();
					
					i++;
				}
				else
				{
					// An unknown first argument ends the program with status -1 before any key
					// work is done.
					System.out.println("Error. Incorrect syntax. Please use -h argument to print help.");
					System.exit(-1);
				}
					
				// The remaining arguments mean different things per mode: a key size when saving,
				// one message with optional output file and count when encrypting, and a list of
				// messages when decrypting.
				if (args.length > i)
				{	
					if (saveKeyPair)
					{
						try
						{
							// Example: "4096" gives 4096, while "-5" or "abc" both fall back to 0,
							// which selects the generator without a size argument.
							keySizeBits = Integer.parseInt(args[i]);
							
							if (keySizeBits <= 0)
								keySizeBits = 0;
						}
						catch (NumberFormatException nfe)
						{
							keySizeBits = 0;
						}
					}
					else if (encrypt)
					{
						// "-i" takes the message from the file named in the next argument instead
						// of from the argument itself.
						if (args[i].equals("-i"))
						{
							i++;
							
							if (args.length > i)
							{
								String inputFileName = args[i];
								StringBuffer inputFilePath = new StringBuffer();
								// Names that do not start with a separator or a drive letter
								// ("X:") are resolved against the key directory; with keysPath
								// "keys/", "msg.txt" becomes "keys/msg.txt" while "/tmp/msg.txt"
								// and "C:\msg.txt" are kept as given.
								if (keysPath != null && inputFileName.charAt(0) != File.separatorChar &&
									(inputFileName.length() < 2 || inputFileName.charAt(1) != ':') )
									inputFilePath.append(keysPath);
								inputFilePath.append(inputFileName);
								
								try
								{
									// Line breaks in the file are dropped, so a message spread
									// over several lines is encrypted as one joined string.
									message = readTextFileWithoutBreaks(inputFilePath.toString());
								}
								catch (IOException ioe)
								{
									System.out.print("Error reading input file '");
									System.out.print(inputFilePath.toString());
									System.out.println("'");
									
									System.exit(-1);									
								}
								
								i++;
							}
							else
							{
								System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
								System.exit(-1);
							}
						}
						else
						{
							// Only this one argument becomes the message; anything after it is
							// read as "-o" or as the count.
							message = args[i];
							i++;
						}
		
						if (args.length > i)
						{
							// "-o" is optional, so when it is absent the same argument is tried as
							// the count below.
							if (args[i].equals("-o"))
							{
								i++;
								
								if (args.length > i)
								{
									String outputFileName = args[i];
									StringBuffer outputFilePathAux = new StringBuffer();
									if (keysPath != null && outputFileName.charAt(0) != File.separatorChar &&
											(outputFileName.length() < 2 || outputFileName.charAt(1) != ':') )
										outputFilePathAux.append(keysPath);
									outputFilePathAux.append(outputFileName);
									outputFilePath = outputFilePathAux.toString();
									
									i++;
								}
								else
								{
									System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
									System.exit(-1);
								}
							}
							
							// Example: "3" gives three encryptions, while "0" or "x" fall back to
							// 1; arguments after the count are ignored.
							if (args.length > i)
							{
								try
								{
									encryptedMessagesNumber = Integer.parseInt(args[i]);
									
									if (encryptedMessagesNumber <= 0)
										encryptedMessagesNumber = DEFAULT_ENCRYPTED_MESSAGES;
								}
								catch (NumberFormatException nfe)
								{
									encryptedMessagesNumber = DEFAULT_ENCRYPTED_MESSAGES;
								}
							}
						}
					}
					else
					{
						// Each argument up to "-o" is one ciphertext, either given directly or,
						// after "-i", read from a file resolved against the key directory as in
						// encrypt mode.
						List<String> encryptedMessagesList = new ArrayList<String>();
						
						// "-o" ends the message list, so a ciphertext equal to "-o" cannot be
						// given directly on the command line.
						while (args.length > i && !args[i].equals("-o"))
						{
							if (args[i].equals("-i"))
							{
								i++;
								
								if (args.length > i)
								{
									String inputFileName = args[i];
									StringBuffer inputFilePath = new StringBuffer();
									if (keysPath != null && inputFileName.charAt(0) != File.separatorChar &&
											(inputFileName.length() < 2 || inputFileName.charAt(1) != ':') )
										inputFilePath.append(keysPath);
									inputFilePath.append(inputFileName);
										
									try
									{
										encryptedMessagesList.add(readTextFileWithoutBreaks(inputFilePath.toString()));
									}
									catch (IOException ioe)
									{
										System.out.print("Error reading input file '");
										System.out.print(inputFilePath.toString());
										System.out.println("'");
										
										System.exit(-1);									
									}
										
									i++;
								}
								else
								{
									System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
									System.exit(-1);
								}
							}
							else
							{
								encryptedMessagesList.add(args[i]);
								i++;
							}
						}
							
						// Empty when "-o" comes right after the prefix; encryptedMessages stays
						// null only when nothing at all follows the prefix.
						encryptedMessages = encryptedMessagesList.toArray(new String[encryptedMessagesList.size()]);
							
						// The loop above stopped either at the end of args or at "-o", so this is
						// the only place the output option can appear in decrypt mode.
						if (args.length > i && args[i].equals("-o"))
						{
							i++;
							
							if (args.length > i)
							{
								String outputFileName = args[i];
								StringBuffer outputFilePathAux = new StringBuffer();
								if (keysPath != null && outputFileName.charAt(0) != File.separatorChar &&
										(outputFileName.length() < 2 || outputFileName.charAt(1) != ':') )
									outputFilePathAux.append(keysPath);
								outputFilePathAux.append(outputFileName);
								outputFilePath = outputFilePathAux.toString();
								
								i++;
							}
							else
							{
								System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
								System.exit(-1);
							}
						}
					}
				}
				else if (!saveKeyPair && encrypt)
					message = DEFAULT_ENCRYPTION_MESSAGE;
			}
			else
			{
				// An empty argument list is an error, not a default action.
				System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
				System.exit(-1);
			}
			
			// Generating the pair fills both publicKey and privateKey, and the file reads further
			// down only happen while these are null.
			if (saveKeyPair || keysPath == null)
			{
				if (keySizeBits > 0)
				{
					System.out.print("Generating a new key pair with a key size of ");
					System.out.print(keySizeBits);
					System.out.println(" bits ...");
				
					keyPair = AssymetricEncryptor.generateAssymetricKeyPair(keySizeBits);
				}
				else
				{
					System.out.println("Generating a new key pair ...");
				
					keyPair = AssymetricEncryptor.generateAssymetricKeyPair();
				}
					
				publicKey = keyPair.getPublicKey();
				privateKey = keyPair.getPrivateKey();
			}
			
			// Saving key files is not inside a try, so an IOException here leaves main through its
			// throws clause rather than through a printed message.
			if (saveKeyPair)
			{
				System.out.print("Saving public key to ");
				System.out.print(publicKeyEncrypted ? "an encrypted" : "a");
				System.out.println(" file...");
			
				// Both files go into the same directory; with keysPath "keys/" they are
				// "keys/public.key" and "keys/private.key", and any existing files are replaced by
				// the library call.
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
			else
			{
				// Only the case with no arguments after a decrypt prefix reaches this, since any
				// argument there produces a non-null array.
				if (!encrypt && encryptedMessages == null)
				{
					System.out.println("Error. Decryption testing needs that you provide at least one message to decrypt.");
					System.exit(-1);
				}
				
				if (encrypt)
				{
					System.out.print("Message to encrypt: ");
					System.out.println(message);
						
					// Only the public key is needed to encrypt; the private key is loaded later
					// just for the round-trip check.
					if (publicKey == null)
					{
						System.out.print("Reading ");
						if (publicKeyEncrypted)
							System.out.print("encrypted ");
						
						System.out.println("public key ...");
						
						StringBuffer publicFileName = new StringBuffer(keysPath);
						publicFileName.append(PUBLIC_KEY_FILENAME);
						
						try
						{
							if (publicKeyEncrypted)
								publicKey = AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(publicFileName.toString());
							else
								publicKey = AssymetricEncryptor.readAssymetricKeyFromFile(publicFileName.toString());
						}
						catch (IOException ioe)
						{
							System.out.print("Error reading public key file '");
							System.out.print(publicFileName.toString());
							System.out.println("'");
							
							System.exit(-1);
						}
					}
					
					System.out.println();
					
					// Sized to the count so that the decryption loop below checks every ciphertext
					// produced here.
					encryptedMessages = new String[encryptedMessagesNumber];
					
					for (int j = 0; j < encryptedMessagesNumber; j++)
					{
						encryptedMessages[j] = AssymetricEncryptor.encrypt(message, publicKey);
					
						System.out.print("Encrypted message ");
						System.out.print(j + 1);
						System.out.print(": ");
						System.out.println(encryptedMessages[j]);
						
						if (outputFilePath != null)
						{
							StringBuffer outputMessageFilePath = new StringBuffer();

							// The first ciphertext goes to the output path as given, and each
							// later one gets "_" plus its 1-based number before the extension, for
							// example "out/msg.txt", "out/msg_2.txt", "out/msg_3.txt".
							if (j > 0)
							{
								String outputFilePathWithoutExt = null;
								String outputFileExt = null;
								
								int findExt = -1;
								
								// Scans back from the end for the last '.' in the file name part
								// only, stopping at a separator or ':'; "dir.d/msg" therefore has
								// no extension and becomes "dir.d/msg_2".
								for (int k = outputFilePath.length() - 1; findExt == -1 && k >= 0 &&
										outputFilePath.charAt(k) != File.separatorChar &&
										outputFilePath.charAt(k) != ':'; k--)
									if (outputFilePath.charAt(k) == '.')
										findExt = k;
								
								if (findExt == -1)
								{
									outputFilePathWithoutExt = outputFilePath;
								}
								else
								{
									outputFilePathWithoutExt = outputFilePath.substring(0, findExt);
									outputFileExt = outputFilePath.substring(findExt);
								}
								
								outputMessageFilePath.append(outputFilePathWithoutExt);
								outputMessageFilePath.append('_');
								outputMessageFilePath.append(j + 1);
								if (outputFileExt != null)
									outputMessageFilePath.append(outputFileExt);
							}
							else
								outputMessageFilePath.append(outputFilePath);
								
							try
							{
								// Each file is written right after its encryption, so files
								// already written stay on disk if a later write fails and the
								// program exits.
								writeTextFile(outputMessageFilePath.toString(), encryptedMessages[j]);
							}
							catch (IOException ioe)
							{
								System.out.print("Error writing output file '");
								System.out.print(outputMessageFilePath.toString());
								System.out.println("'");
									
								System.exit(-1);									
							}
						}
					}
					
					System.out.println();
					System.out.println("Now we will check encrypted messages decrypting them...");
				}
				else
				{
					System.out.println("Messages to decrypt: ");
					for (int j = 0; j < encryptedMessages.length; j++)
					{
						System.out.print("Message ");
						System.out.print(j + 1);
						System.out.print(": ");
						System.out.println(encryptedMessages[j]);
					}
				}
				
				// The private key is read in both modes: decrypt mode needs it, and encrypt mode
				// uses it to decrypt what it just produced.
				if (privateKey == null)
				{
					System.out.println();
					System.out.print("Reading ");
					if (privateKeyEncrypted)
						System.out.print("encrypted ");
					
					System.out.println("private key ...");
					
					StringBuffer privateFileName = new StringBuffer(keysPath);
					privateFileName.append(PRIVATE_KEY_FILENAME);
					
					try
					{
						if (privateKeyEncrypted)
							privateKey = AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(privateFileName.toString());
						else
							privateKey = AssymetricEncryptor.readAssymetricKeyFromFile(privateFileName.toString());
					}
					catch (IOException ioe)
					{
						System.out.print("Error reading private key file '");
						System.out.print(privateFileName.toString());
						System.out.println("'");
							
						// In decrypt mode a missing or unreadable private key is fatal, as nothing
						// can be decrypted. In encrypt mode it only skips the check: the error is
						// printed, and any encrypted outputs already written are kept.
						if (!encrypt)
							System.exit(-1);
						
						privateKey = null;
					}
				}
				
				// Reached in encrypt mode only when the private key was generated or read without
				// error; otherwise the round-trip check is skipped.
				if (privateKey != null)
				{
					System.out.println();
					
					for (int j = 0; j < encryptedMessages.length; j++)
					{					
						// In encrypt mode this should reproduce the original message; the result
						// is only printed, never compared with it.
						String decryptedMessage = AssymetricEncryptor.decrypt(encryptedMessages[j], privateKey);
					
						System.out.print("Decrypt message ");
						System.out.print(j + 1);
						System.out.print(": ");
						System.out.println(decryptedMessage);
						
						// Decrypted text is written only in decrypt mode, with the same "_n"
						// numbering before the extension as the encrypted outputs; in encrypt mode
						// outputFilePath already holds the ciphertext files.
						if (!encrypt && outputFilePath != null)
						{
							StringBuffer outputMessageFilePath = new StringBuffer();
	
							if (j > 0)
							{
								String outputFilePathWithoutExt = null;
								String outputFileExt = null;
								
								int findExt = -1;
								
								for (int k = outputFilePath.length() - 1; findExt == -1 && k >= 0 &&
										outputFilePath.charAt(k) != File.separatorChar &&
										outputFilePath.charAt(k) != ':'; k--)
									if (outputFilePath.charAt(k) == '.')
										findExt = k;
								
								if (findExt == -1)
								{
									outputFilePathWithoutExt = outputFilePath;
								}
								else
								{
									outputFilePathWithoutExt = outputFilePath.substring(0, findExt);
									outputFileExt = outputFilePath.substring(findExt);
								}
								
								outputMessageFilePath.append(outputFilePathWithoutExt);
								outputMessageFilePath.append('_');
								outputMessageFilePath.append(j + 1);
								if (outputFileExt != null)
									outputMessageFilePath.append(outputFileExt);
							}
							else
								outputMessageFilePath.append(outputFilePath);
								
							try
							{
								writeTextFile(outputMessageFilePath.toString(), decryptedMessage);
							}
							catch (IOException ioe)
							{
								System.out.print("Error writing output file '");
								System.out.print(outputMessageFilePath.toString());
								System.out.println("'");
									
								System.exit(-1);									
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads the whole file line by line with the platform default charset and joins the lines with
	 * no separator, so "abc\ndef\n" yields "abcdef" and an empty file yields "". Text written by
	 * writeTextFile reads back without its trailing line break.
	 */
	private static String readTextFileWithoutBreaks (String inputFilePath) throws IOException
	{
		StringBuffer inputText = new StringBuffer();
		File inputFile = null;
		FileReader inputFileReader = null;
		BufferedReader inputBufferedReader = null;
		
		try
		{
			inputFile = new File(inputFilePath);
			
			inputFileReader = new FileReader(inputFile);
			
			inputBufferedReader = new BufferedReader(inputFileReader);
			
			String inputLine;
			while ((inputLine = inputBufferedReader.readLine()) != null)
				inputText.append(inputLine);
		}
		finally
		{
			// Closing the FileReader releases the file that the BufferedReader wraps; an
			// IOException from reading still propagates after this.
			if (inputFileReader != null)
				inputFileReader.close();
		}
		
		return inputText.toString();
	}

	/**
	 * Creates or overwrites the file and writes the text followed by one line separator via
	 * println. Closing the FileWriter in the finally block writes out the encoded text and
	 * releases the file, even when writing throws.
	 */
	private static void writeTextFile (String outputFilePath, String outputText) throws IOException
	{
		File outputFile = null;
		FileWriter outputFileWriter = null;
		PrintWriter outputPrintWriter = null;
		
		try
		{
			outputFile = new File(outputFilePath);
			
			outputFileWriter = new FileWriter(outputFile);
			
			outputPrintWriter = new PrintWriter(outputFileWriter);
			
			outputPrintWriter.println(outputText);
		}
		finally
		{
			if (outputFileWriter != null)
				outputFileWriter.close();
		}
	}
	
}
