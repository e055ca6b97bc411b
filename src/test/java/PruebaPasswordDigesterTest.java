/*
 * Checks PruebaPasswordDigester's printed digests and match results, first for two equal passwords
 * and then for two different ones.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PruebaPasswordDigesterTest {

    @Test
    public void digestsDifferAndMatchOnlyTheSameMessage() throws Exception {
        String output=ProgramOutput.of(() -> PruebaPasswordDigester.main(new String[] {"contraseña","contraseña","3"}));
        List<String> digests=ProgramOutput.valuesAfter(output,"Digested message ");
        // Three different digests of one password show that each digest takes a new salt.
        assertEquals(3,new HashSet<String>(digests).size());
        assertEquals(Arrays.asList("OK","OK","OK"),ProgramOutput.valuesAfter(output,"Checking digested message "));

        output=ProgramOutput.of(() -> PruebaPasswordDigester.main(new String[] {"secret","other","x"}));
        // With "x" as the count, ten digests are expected, so a count that is not a number is
        // expected to mean ten.
        assertEquals(10,new HashSet<String>(ProgramOutput.valuesAfter(output,"Digested message ")).size());
        assertEquals(10,ProgramOutput.valuesAfter(output,"Checking digested message ").stream().filter("ERROR"::equals).count());
    }
}
