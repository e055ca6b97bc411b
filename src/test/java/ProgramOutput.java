/*
 * Swaps System.out for a UTF-8 buffer while a main runs and restores it in finally, even when main
 * throws. valuesAfter then picks labelled values out of that text, which is how the tool tests
 * read their results.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program's main in this JVM and returns what it printed to System.out.
 */
final class ProgramOutput {

    interface Main {
        void run() throws Exception;
    }

    static String of(Main main) throws Exception {
        PrintStream originalOut=System.out;
        ByteArrayOutputStream printed=new ByteArrayOutputStream();
        // The stream writes UTF-8, the same charset the buffer is decoded with below, so accented
        // text such as "Año" comes back unchanged.
        System.setOut(new PrintStream(printed,true,StandardCharsets.UTF_8));
        try {
            main.run();
        }
        finally {
            System.setOut(originalOut);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * The texts printed after the given label, one a line, e.g. "Encrypted message 1: ".
     */
    static List<String> valuesAfter(String output, String label) {
        List<String> values=new ArrayList<String>();
        for (String line : output.split("\\R")) {
            if (line.startsWith(label)) {
                // The value starts after the first ": " in the line, so "Encrypted message 1: abc"
                // gives "abc"; a labelled line with no ": " gives indexOf -1 and so the line from
                // its second character.
                values.add(line.substring(line.indexOf(": ")+2));
            }
        }
        return values;
    }
}
