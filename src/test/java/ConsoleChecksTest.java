/*
 * Checks the console output of three small programs: the provider and algorithm listing, the
 * letter classification of accented characters, and the first day of the week printed for each
 * locale.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class ConsoleChecksTest {

    @Test
    public void listsEachProviderWithItsAlgorithms() throws Exception {
        String output=ProgramOutput.of(() -> EncryptAlgsListing.main(new String[0]));
        assertTrue(output.startsWith("Provider: SUN"));
        assertTrue(output.contains("Provider: SunJCE"));
        // The line separator ends the match, so longer names that start with DES do not satisfy
        // it.
        assertTrue(output.contains("  Algorithm: DES"+System.lineSeparator()));
    }

    @Test
    public void accentedLettersAreLetters() throws Exception {
        String output=ProgramOutput.of(() -> PruebaCaracteres.main(new String[0]));
        // Windows line ends are folded to \n so the expected text holds on any platform.
        assertEquals("'á' -> LETTER\n'ñ' -> LETTER\n'ü' -> LETTER\n",output.replace("\r\n","\n"));
    }

    @Test
    public void printsTheFirstDayOfTheWeekForEachLocale() throws Exception {
        String output=ProgramOutput.of(() -> PruebaFechas.main(new String[0]));
        String[] lines=output.split("\\R");
        assertEquals(19,lines.length);
        assertTrue(lines[3].startsWith("Primer dia de la semana Español - es: "));
        // The day number is the last space-separated token of the line and must be one of the
        // Calendar day constants, 1 to 7.
        int firstDay=Integer.parseInt(lines[3].substring(lines[3].lastIndexOf(' ')+1));
        assertTrue(firstDay>=Calendar.SUNDAY && firstDay<=Calendar.SATURDAY);
    }
}
