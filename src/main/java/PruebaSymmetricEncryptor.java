/*
 * Exercises SymmetricEncryptor from the command line in three modes picked by the first argument.
 * "generate-salted-password" only prints a new salted password. "decrypt:<password>" treats every
 * later argument as an encrypted message and decrypts each one. Anything else encrypts a message a
 * given number of times, optionally after an "encrypt:<password>" prefix, and then decrypts every
 * result with the same password. Arguments are first parsed into local flags and values, and a
 * second stage then runs the chosen mode.
 */
import es.belravel.lsi.encryption.SymmetricEncryptor;

public class PruebaSymmetricEncryptor {

    private static final String DEFAULT_ENCRYPTION_MESSAGE = "Hola";
    private static final int DEFAULT_ENCRYPTED_MESSAGES = 10;
    
    public static void main(String[] args) {
        boolean onlyGenerateSaltedPassword=false;
        boolean encrypt=true;
        String saltedPassword=null;
        String message=null;
        String[] encryptedMessages=null;
        int encryptedMessagesNumber=DEFAULT_ENCRYPTED_MESSAGES;
        if (args.length>0) {
            // i points at the next unread argument, and a recognised prefix moves it to 1.
            // Otherwise args[0] itself is the message, so "Hi 3" encrypts "Hi" three times with a
            // generated password.
            int i=0;
            if (args[i].equals("generate-salted-password")) {
                onlyGenerateSaltedPassword=true;
            }
            else {
                if (args[i].startsWith("encrypt:")) {
                    saltedPassword=args[i].substring("encrypt:".length());
                    // Nothing after the colon means no password was given, so a new one is generated.
                    if (saltedPassword.isEmpty()) {
                        saltedPassword=null;
                    }
                    i++;
                }
                else if (args[i].startsWith("decrypt:")) {
                    encrypt=false;
                    saltedPassword=args[i].substring("decrypt:".length());
                    i++;
                }
                // With nothing after the prefix, encryption uses the default message. Decryption
                // instead leaves encryptedMessages null and ends in the error message below.
                if (args.length>i) {
                    if (!encrypt) {
                        // Decryption
                        encryptedMessages=new String[args.length-i];
                        // The array takes all remaining arguments: "decrypt:pw a b" gives i=1 and
                        // two messages to decrypt.
                        int iEnc=0;
                        while (args.length>i) {
                            encryptedMessages[iEnc]=args[i];
                            i++;
                            iEnc++;
                        }
                    }
                    else {
                        // Encryption
                        message=args[i];
                        i++;
                        // An optional count follows the message; a missing, non-numeric or
                        // non-positive value means 10.
                        if (args.length>i) {
                            try {
                                encryptedMessagesNumber=Integer.parseInt(args[i]);
                                if(encryptedMessagesNumber<=0) {
                                    encryptedMessagesNumber=DEFAULT_ENCRYPTED_MESSAGES;
                                }
                            }
                            catch(NumberFormatException nfe) {
                                encryptedMessagesNumber=DEFAULT_ENCRYPTED_MESSAGES;
                            }
                        }
                    }
                }
                else if (encrypt) {
                    // Encryption
                    message=DEFAULT_ENCRYPTION_MESSAGE;
                }
            }
        }
        else {
            // Encryption
            message=DEFAULT_ENCRYPTION_MESSAGE;
        }
        if (onlyGenerateSaltedPassword) {
            saltedPassword=SymmetricEncryptor.generateSaltedPassword();
            System.out.print("Salted password generated: ");
            System.out.println(saltedPassword);
        }
        else {
            // Only decryption given no message arguments fails this test.
            if (encrypt || encryptedMessages!=null) {
                // Encryption with no prefix, or with nothing after "encrypt:", gets a generated
                // password here. That password is printed so it can be passed back later with
                // "decrypt:".
                if (saltedPassword==null) {
                    saltedPassword=SymmetricEncryptor.generateSaltedPassword();
                }
                if (encrypt) {
                    System.out.print("Message to encrypt: ");
                    System.out.println(message);
                    System.out.print("Salted password used: ");
                    System.out.println(saltedPassword);
                    System.out.println();
                    // The new ciphertexts replace the array so that the shared loop below decrypts
                    // them as a round-trip check.
                    encryptedMessages=new String[encryptedMessagesNumber];
                    for (int i=0; i<encryptedMessagesNumber; i++) {
                        encryptedMessages[i]=SymmetricEncryptor.encrypt(message,saltedPassword);
                        System.out.print("Encrypted message ");
                        System.out.print(i+1);
                        System.out.print(": ");
                        System.out.println(encryptedMessages[i]);
                    }
                    System.out.println();
                    System.out.println("Now we will check encrypted messages decrypting them...");
                }
                else {
                    System.out.println("Messages to decrypt: ");
                    for (int i=0; i<encryptedMessages.length; i++) {
                        System.out.print("Message ");
                        System.out.print(i+1);
                        System.out.print(": ");
                        System.out.println(encryptedMessages[i]);
                    }
                    System.out.print("Salted password used: ");
                    System.out.println(saltedPassword);
                }
                System.out.println();
                // Both modes end here, decrypting each entry with the same salted password.
                for (int i=0; i<encryptedMessages.length; i++) {
                    System.out.print("Decrypt message ");
                    System.out.print(i+1);
                    System.out.print(": ");
                    System.out.println(SymmetricEncryptor.decrypt(encryptedMessages[i],saltedPassword));
                }
            }
            else {
                System.out.println("Error. Decryption testing needs that you provide at least one message to decrypt.");
            }
        }
    }
}
