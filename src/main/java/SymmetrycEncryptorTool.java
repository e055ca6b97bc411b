/*
 * Command-line tool around SymmetricEncryptor that generates salted passwords, encrypts one
 * message a number of times, or decrypts several messages. The password and messages come from
 * arguments or from text files, and results can be written to files. main parses the arguments in
 * one left-to-right pass, moving an index over them and filling local flags, the password, the
 * message or message list, the output path and the count; a second stage then performs the
 * selected mode. readTextFileWithoutBreaks and writeTextFile do all file input and output, and
 * when several results are written, each one after the first goes to a numbered variant of the -o
 * path. Syntax errors and file errors print a message and end the process with status -1.
 */
import es.belravel.lsi.encryption.SymmetricEncryptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SymmetrycEncryptorTool {

    private static final String DEFAULT_ENCRYPTION_MESSAGE = "Hello";
    /**
     * One encryption is made unless a valid positive count is given.
     */
    private static final int DEFAULT_ENCRYPTED_MESSAGES = 1;
    
    public static void main(String[] args) {
        boolean onlyGenerateSaltedPassword=false;
        boolean encrypt=true;
        String saltedPassword=null;
        String message=null;
        String outputFilePath=null;
        String[] encryptedMessages=null;
        int encryptedMessagesNumber=DEFAULT_ENCRYPTED_MESSAGES;
        // Any of the six help switches as the first argument prints the usage and ignores every
        // other argument.
        if (args.length>=1 && ("-h".equals(args[0])||"-help".equals(args[0])||"-?".equals(args[0])||"/h".equals(args[0])||"/help".equals(args[0])||"/?".equals(args[0]))) {
            System.out.println("Options:");
            System.out.println();
            System.out.println("(-h|-help|-?|/h|/help|/?) ---> Prints out this help");
            System.out.println();
            System.out.println("generate-salted-password [-o <output-file>] ---> Generates a new random salted password valid for symmetric encryption/decryption");
            System.out.println();
            System.out.println("encrypt:<salted-password> (<message>|-i <input-file>) [-o output-file] [n] ---> Encrypts a <message> <n> times using the indicated <salted-password> (or generating a new one if not provided)");
            System.out.println();
            System.out.println("encrypt-i:<salted-password-file> (<message>|-i <input-file>) [-o output-file] [n] ---> Encrypts a <message> <n> times using the salted password from indicated <salted-password-file> file (or generating a new one if not provided)");
            System.out.println();
            System.out.println("decrypt:<salted-password> (<message>|-i <input-file>)+ [-o output-file] ---> Decrypts one or more <message>s using the indicated <salted-password>");
            System.out.println();
            System.out.println("decrypt-i:<salted-password-file> (<message>|-i <input-file>)+ [-o output-file] ---> Decrypts one or more <message>s using the salted password from indicated <salted-password-file> file");
        }
        else {
            // i indexes the next unread argument, and each branch below advances it past exactly
            // the arguments it accepts.
            int i=0;
            if (args.length>i) {
                if (args[i].equals("generate-salted-password")) {
                    onlyGenerateSaltedPassword=true;
                    i++;
                    // The -o pair is optional, but "-o" with no path after it is a syntax error.
                    // Arguments after the pair are not examined.
                    if (args.length>i && args[i].equals("-o")) {
                        i++;
                        if (args.length>i) {
                            outputFilePath=args[i];
                            // First argument of pair (-o argument) extracted
                            i++;
                        }
                        else {
                            System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                            System.exit(-1);
                        }
                    }
                }
                else {
                    // The first argument must start with one of four prefixes. "encrypt:" and
                    // "encrypt-i:" cannot both match, because they differ at the character after
                    // "encrypt".
                    if (args[i].startsWith("encrypt:")) {
                        saltedPassword=args[i].substring("encrypt:".length());
                        // Nothing after the colon means no password was given, so a new one is generated.
                        if (saltedPassword.isEmpty()) {
                            saltedPassword=null;
                        }
                        i++;
                    }
                    else if (args[i].startsWith("encrypt-i:")) {
                        // The file's lines, joined without breaks, become the password. A password
                        // file written by the -o option therefore reads back without its trailing
                        // newline.
                        String saltedPaswordInputFile=args[i].substring("encrypt-i:".length());
                        try {
                            saltedPassword=readTextFileWithoutBreaks(saltedPaswordInputFile);
                        }
                        catch(IOException ioe) {
                            System.out.print("Error reading input file '");
                            System.out.print(saltedPaswordInputFile);
                            System.out.println("'");
                            System.exit(-1);
                        }
                        i++;
                    }
                    else if (args[i].startsWith("decrypt:")) {
                        encrypt=false;
                        // Decryption never generates a password, so the text after "decrypt:" is
                        // used exactly as given.
                        saltedPassword=args[i].substring("decrypt:".length());
                        i++;
                    }
                    else if (args[i].startsWith("decrypt-i:")) {
                        String saltedPaswordInputFile=args[i].substring("decrypt-i:".length());
                        encrypt=false;
                        try {
                            saltedPassword=readTextFileWithoutBreaks(saltedPaswordInputFile);
                        }
                        catch(IOException ioe) {
                            System.out.print("Error reading input file '");
                            System.out.print(saltedPaswordInputFile);
                            System.out.println("'");
                            System.exit(-1);
                        }
                        i++;
                    }
                    else {
                        // A bare message without a prefix is rejected here, as is any unknown
                        // option.
                        System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                        System.exit(-1);
                    }
                    // With nothing after the prefix, encryption falls back to the default message
                    // "Hello". Decryption instead leaves encryptedMessages null and ends in the
                    // error message at the end of main.
                    if (args.length>i) {
                        if (encrypt) {
                            // Encryption
                            if (args[i].equals("-i")) {
                                // Pair -i arguments first argument
                                i++;
                                // A trailing "-i" with no file name after it is a syntax error.
                                if (args.length>i) {
                                    String inputFileName=args[i];
                                    try {
                                        message=readTextFileWithoutBreaks(inputFileName);
                                    }
                                    catch(IOException ioe) {
                                        System.out.print("Error reading input file '");
                                        System.out.print(inputFileName);
                                        System.out.println("'");
                                        System.exit(-1);
                                    }
                                    // Pair -i arguments second argument
                                    i++;
                                }
                                else {
                                    System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                                    System.exit(-1);
                                }
                            }
                            else {
                                message=args[i];
                                i++;
                            }
                            // After the message come an optional -o pair and then an optional
                            // count, in that order. "encrypt: Hi 3 -o out.txt" reads 3 as the
                            // count and never looks at the -o pair, so no file is written.
                            if (args.length>i) {
                                if (args[i].equals("-o")) {
                                    // Pair -o arguments first argument
                                    i++;
                                    if (args.length>i) {
                                        outputFilePath=args[i];
                                        // Pair -o arguments second argument
                                        i++;
                                    }
                                    else {
                                        System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                                        System.exit(-1);
                                    }
                                }
                                // The count is read only from the argument left after the optional
                                // -o pair: "encrypt: Hi -o out.txt 2" writes out.txt and
                                // out_2.txt.
                                if (args.length>i) {
                                    try {
                                        // A non-numeric or non-positive count falls back to one
                                        // encryption.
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
                        else {
                            // Decryption
                            List<String> encryptedMessagesList=new ArrayList<String>();
                            // Decryption collects every argument up to the first "-o", each one
                            // either a literal message or the contents of the file after -i. For
                            // example, "decrypt:pw a -i f.txt b -o out.txt" gives a, the text of
                            // f.txt, and b.
                            while (args.length>i && !args[i].equals("-o")) {
                                if (args[i].equals("-i")) {
                                    // Pair -i arguments first argument
                                    i++;
                                    if (args.length>i) {
                                        String inputFileName=args[i];
                                        try {
                                            encryptedMessagesList.add(readTextFileWithoutBreaks(inputFileName));
                                        }
                                        catch(IOException ioe) {
                                            System.out.print("Error reading input file '");
                                            System.out.print(inputFileName);
                                            System.out.println("'");
                                            System.exit(-1);
                                        }
                                        // Pair -i arguments second argument
                                        i++;
                                    }
                                    else {
                                        // Pairs -i for encrypted messages incorrectly finalized 
                                        System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                                        System.exit(-1);
                                    }
                                }
                                else {
                                    encryptedMessagesList.add(args[i]);
                                    i++;
                                }
                            }
                            // An empty list still gives a non-null, zero-length array. So
                            // "decrypt:pw -o out.txt" passes the check below, prints only the
                            // headings and writes no file.
                            encryptedMessages=encryptedMessagesList.toArray(new String[encryptedMessagesList.size()]);
                            // Anything after the -o pair is ignored.
                            if (args.length>i && args[i].equals("-o")) {
                                // Pair -o arguments first argument
                                i++;
                                if (args.length>i) {
                                    outputFilePath=args[i];
                                    // Pair -o arguments second argument
                                    i++;
                                }
                                else {
                                    System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                                    System.exit(-1);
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
                // Running with no arguments is a syntax error rather than a default encryption.
                System.out.println("Error. Incorrect syntax. Please use -h argument to get help.");
                System.exit(-1);
            }
            // This mode always generates a new password and also writes it to the -o file when one
            // was given.
            if (onlyGenerateSaltedPassword) {
                saltedPassword=SymmetricEncryptor.generateSaltedPassword();
                System.out.print("Salted password generated: ");
                System.out.println(saltedPassword);
                if (outputFilePath!=null) {
                    try {
                        writeTextFile(outputFilePath,saltedPassword);
                    }
                    catch(IOException ioe) {
                        System.out.print("Error writing salted password file '");
                        System.out.print(outputFilePath);
                        System.out.println("'");
                        System.exit(-1);
                    }
                }
            }
            else {
                if (encrypt || encryptedMessages!=null) {
                    // Only an "encrypt:" prefix with nothing after it leaves the password null
                    // here, so only that case gets a generated password. Values read from files or
                    // given after "decrypt:" are used as they are.
                    if (saltedPassword==null) {
                        saltedPassword=SymmetricEncryptor.generateSaltedPassword();
                    }
                    if (encrypt) {
                        System.out.print("Message to encrypt: ");
                        System.out.println(message);
                        System.out.print("Salted password used: ");
                        System.out.println(saltedPassword);
                        System.out.println();
                        // A fresh array replaces the parsed one, so the shared decryption loop
                        // below decrypts these ciphertexts as a round-trip check.
                        encryptedMessages=new String[encryptedMessagesNumber];
                        for (int j=0; j<encryptedMessagesNumber; j++) {
                            encryptedMessages[j]=SymmetricEncryptor.encrypt(message,saltedPassword);
                            System.out.print("Encrypted message ");
                            System.out.print(j+1);
                            System.out.print(": ");
                            System.out.println(encryptedMessages[j]);
                            // The first result goes to the -o path as given, and each later one
                            // goes to a numbered name. For example, "out.txt" with a count of 3
                            // gives out.txt, out_2.txt and out_3.txt, so no _1 file exists.
                            if (outputFilePath!=null) {
                                StringBuffer outputMessageFilePath=new StringBuffer();
                                if (j>0) {
                                    String outputFilePathWithoutExt=null;
                                    String outputFileExt=null;
                                    int findExt=-1;
                                    // The scan runs backwards to find the last '.', stopping at
                                    // the platform separator or at ':' so that a dot in a
                                    // directory name is not taken for an extension. With '/' as
                                    // the separator, "dir.v/out" has no extension and becomes
                                    // "dir.v/out_2".
                                    for(int k=outputFilePath.length()-1; findExt==-1 && k>=0 && outputFilePath.charAt(k)!=File.separatorChar && outputFilePath.charAt(k)!=':'; k--) {
                                        if (outputFilePath.charAt(k)=='.') {
                                            findExt=k;
                                        }
                                    }
                                    if (findExt==-1) {
                                        outputFilePathWithoutExt=outputFilePath;
                                    }
                                    else {
                                        outputFilePathWithoutExt=outputFilePath.substring(0,findExt);
                                        // The extension keeps its leading dot, so it is appended
                                        // unchanged after the number.
                                        outputFileExt=outputFilePath.substring(findExt);
                                    }
                                    // Without an extension the number is appended directly, so
                                    // "out" becomes "out_2".
                                    outputMessageFilePath.append(outputFilePathWithoutExt);
                                    outputMessageFilePath.append('_');
                                    outputMessageFilePath.append(j+1);
                                    if (outputFileExt!=null) {
                                        outputMessageFilePath.append(outputFileExt);
                                    }
                                }
                                else {
                                    outputMessageFilePath.append(outputFilePath);
                                }
                                try {
                                    // Each file is opened anew, so any existing file at that path
                                    // is overwritten.
                                    writeTextFile(outputMessageFilePath.toString(),encryptedMessages[j]);
                                }
                                catch(IOException ioe) {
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
                    else {
                        // In decryption mode the inputs and the password are echoed before
                        // anything is decrypted.
                        System.out.println("Messages to decrypt: ");
                        for (int j=0; j<encryptedMessages.length; j++) {
                            System.out.print("Message ");
                            System.out.print(j+1);
                            System.out.print(": ");
                            System.out.println(encryptedMessages[j]);
                        }
                        System.out.print("Salted password used: ");
                        System.out.println(saltedPassword);
                    }
                    System.out.println();
                    // Both modes share this loop, but only decryption mode writes the decrypted
                    // text to files. In encryption mode the output files already hold the
                    // ciphertexts, and this loop only checks them.
                    for (int j=0; j<encryptedMessages.length; j++) {
                        String decryptedMessage=SymmetricEncryptor.decrypt(encryptedMessages[j],saltedPassword);
                        System.out.print("Decrypt message ");
                        System.out.print(j+1);
                        System.out.print(": ");
                        System.out.println(decryptedMessage);
                        if (!encrypt && outputFilePath!=null) {
                            StringBuffer outputMessageFilePath=new StringBuffer();
                            // Decrypted outputs use the same numbering as encrypted ones: three
                            // messages with "-o plain.txt" give plain.txt, plain_2.txt and
                            // plain_3.txt.
                            if (j>0) {
                                String outputFilePathWithoutExt=null;
                                String outputFileExt=null;
                                int findExt=-1;
                                for(int k=outputFilePath.length()-1; findExt==-1 && k>=0 && outputFilePath.charAt(k)!=File.separatorChar && outputFilePath.charAt(k)!=':'; k--) {
                                    if (outputFilePath.charAt(k)=='.') {
                                        findExt=k;
                                    }
                                }
                                if (findExt==-1) {
                                    outputFilePathWithoutExt=outputFilePath;
                                }
                                else {
                                    outputFilePathWithoutExt=outputFilePath.substring(0,findExt);
                                    outputFileExt=outputFilePath.substring(findExt);
                                }
                                outputMessageFilePath.append(outputFilePathWithoutExt);
                                outputMessageFilePath.append('_');
                                outputMessageFilePath.append(j+1);
                                if (outputFileExt!=null) {
                                    outputMessageFilePath.append(outputFileExt);
                                }
                            }
                            else {
                                outputMessageFilePath.append(outputFilePath);
                            }
                            try {
                                writeTextFile(outputMessageFilePath.toString(),decryptedMessage);
                            }
                            catch(IOException ioe) {
                                System.out.print("Error writing output file '");
                                System.out.print(outputMessageFilePath.toString());
                                System.out.println("'");
                                System.exit(-1);
                            }
                        }
                    }
                }
                else {
                    // Reached only when decryption was chosen and no message argument followed the
                    // prefix.
                    System.out.println("Error. Decryption testing needs that you provide at least one message to decrypt.");
                }
            }
        }
    }

    /**
     * Reads the file line by line with the platform default charset and concatenates the lines
     * without separators. A multi-line file therefore becomes one string, and an empty file gives
     * an empty string. A missing or unreadable file raises IOException, which every caller in main
     * turns into an error message and an exit.
     */
    private static String readTextFileWithoutBreaks(String inputFilePath) throws IOException {
        StringBuffer inputText=new StringBuffer();
        File inputFile=null;
        FileReader inputFileReader=null;
        BufferedReader inputBufferedReader=null;
        try {
            inputFile=new File(inputFilePath);
            inputFileReader=new FileReader(inputFile);
            inputBufferedReader=new BufferedReader(inputFileReader);
            String inputLine;
            while((inputLine=inputBufferedReader.readLine())!=null) {
                inputText.append(inputLine);
            }
        }
        finally {
            // Closing the FileReader releases the file, since the BufferedReader only wraps it. If
            // the FileReader constructor throws, the reader is still null and nothing is closed.
            if (inputFileReader!=null) {
                inputFileReader.close();
            }
        }
        return inputText.toString();
    }

    /**
     * Creates or truncates the file and writes the text, followed by the platform line separator,
     * through a PrintWriter; readTextFileWithoutBreaks drops that separator again when the file is
     * read back. PrintWriter does not throw on write errors, so only opening and closing the file
     * can raise IOException here.
     */
    private static void writeTextFile(String outputFilePath, String outputText) throws IOException {
        File outputFile=null;
        FileWriter outputFileWriter=null;
        PrintWriter outputPrintWriter=null;
        try {
            outputFile=new File(outputFilePath);
            outputFileWriter=new FileWriter(outputFile);
            outputPrintWriter=new PrintWriter(outputFileWriter);
            outputPrintWriter.println(outputText);
        }
        finally {
            // Closing the FileWriter flushes the text passed through the PrintWriter; without the
            // close, the file could be left empty.
            if (outputFileWriter!=null) {
                outputFileWriter.close();
            }
        }
    }
}
