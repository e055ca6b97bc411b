/*
 * Prints the first day of the week that GregorianCalendar reports for nineteen locales, one line
 * per locale. Each calendar is built from its locale, and only getFirstDayOfWeek is read from it,
 * printed as the raw Calendar day constant.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PruebaFechas {
    public static void main(String args[]) {
        // The calendar also holds the current time in the default time zone, but only its week
        // settings are used here. A locale with a language and no country gets whatever the
        // runtime's locale data supplies for that language alone.
        Calendar tr = new GregorianCalendar(new Locale("tr"));
        Calendar en = new GregorianCalendar(new Locale("en"));
        Calendar pt = new GregorianCalendar(new Locale("pt"));
        Calendar es = new GregorianCalendar(new Locale("es"));
        Calendar de = new GregorianCalendar(new Locale("de"));
        Calendar gr = new GregorianCalendar(new Locale("el"));
        Calendar nl = new GregorianCalendar(new Locale("nl"));
        // The two Chinese entries are the only locales with a country, so these two can report
        // different values while sharing the same language code.
        Calendar zh_CN = new GregorianCalendar(new Locale("zh", "CN"));
        Calendar zh_TW = new GregorianCalendar(new Locale("zh", "TW"));
        Calendar it = new GregorianCalendar(new Locale("it"));
        Calendar ru = new GregorianCalendar(new Locale("ru"));
        Calendar hu = new GregorianCalendar(new Locale("hu"));
        Calendar he = new GregorianCalendar(new Locale("he"));
        Calendar fr = new GregorianCalendar(new Locale("fr"));
        Calendar pl = new GregorianCalendar(new Locale("pl"));
        Calendar ar = new GregorianCalendar(new Locale("ar"));
        Calendar ro = new GregorianCalendar(new Locale("ro"));
        Calendar sl = new GregorianCalendar(new Locale("sl"));
        Calendar sr = new GregorianCalendar(new Locale("sr"));
        // The printed number is a Calendar day constant: 1 is SUNDAY, 2 is MONDAY and 7 is
        // SATURDAY, so a line ending in 2 means that week starts on Monday.
        System.out.println("Primer dia de la semana Turco - tr: " + tr.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Ingles - en: " + en.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Brasileño - pt: " + pt.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Español - es: " + es.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Aleman - de: " + de.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Griego - el: "+ gr.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Holandes - nl: "+ nl.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Chino simplificado - zh_CN: "+ zh_CN.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Chino tradicional - zh_TW: "+ zh_TW.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Italiano - it: "+ it.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Ruso - ru: "+ ru.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Hungaro - hu: "+ hu.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Hebreo - he: "+ he.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Frances - fr: "+ fr.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Polaco - pl: "+ pl.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Arabe - ar: "+ ar.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Rumano - ro: "+ ro.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Esloveno - sl: "+ sl.getFirstDayOfWeek());
        System.out.println("Primer dia de la semana Serbio - sr: "+ sr.getFirstDayOfWeek());
    }
}
