/*
 * Exercises PasswordDigester from the command line. It digests one message a chosen number of
 * times and prints each digest. It then passes every stored digest, together with a second
 * message, to matches and prints OK or ERROR for each. Arguments are the message, the message to
 * check and the count, each optional from the right.
 */
import es.belravel.lsi.encryption.PasswordDigester;

public class PruebaPasswordDigester {

    private static final String DEFAULT_MESSAGE = "Hola";
    private static final int DEFAULT_DIGESTED_MESSAGES = 10;
    
    public static void main(String[] args) {
        String message=null;
        String checkingMessage=null;
        // The count falls back to 10 when the third argument is missing, not a number or not
        // positive, so "0" and "abc" both give 10.
        int digestedMessagesNumber=DEFAULT_DIGESTED_MESSAGES;
        if (args.length>0) {
            message=args[0];
            if (args.length>1) {
                checkingMessage=args[1];
                if (args.length>2) {
                    try {
                        digestedMessagesNumber=Integer.parseInt(args[2]);
                        if(digestedMessagesNumber<=0) {
                            digestedMessagesNumber=DEFAULT_DIGESTED_MESSAGES;
                        }
                    }
                    catch(NumberFormatException nfe) {
                        digestedMessagesNumber=DEFAULT_DIGESTED_MESSAGES;
                    }
                }
            }
            else {
                // With a single argument, the check message is the digested message itself.
                checkingMessage=message;
            }
        }
        else {
            message=DEFAULT_MESSAGE;
            checkingMessage=DEFAULT_MESSAGE;
        }
        System.out.print("Message to digest: ");
        System.out.println(message);
        System.out.println();
        // All digests are kept so that the second loop can check each one after every digest has
        // been made.
        String[] digestedMessages=new String[digestedMessagesNumber];
        for (int i=0; i<digestedMessagesNumber; i++) {
            digestedMessages[i]=PasswordDigester.digest(message);
            System.out.print("Digested message ");
            System.out.print(i+1);
            System.out.print(": ");
            System.out.println(digestedMessages[i]);
        }
        System.out.println();
        System.out.println("Now we will check generated digests...");
        System.out.print("Original message: ");
        System.out.println(message);
        System.out.print("Message used to perform check: ");
        System.out.println(checkingMessage);
        System.out.println();
        boolean match;
        for (int i=0; i<digestedMessagesNumber; i++) {
            // The plain text goes first and the stored digest second.
            match=PasswordDigester.matches(checkingMessage,digestedMessages[i]);
            System.out.print("Checking digested message ");
            System.out.print(i+1);
            System.out.print(": ");
            System.out.println(match?"OK":"ERROR");
        }
    }
}
