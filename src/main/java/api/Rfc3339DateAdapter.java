/*
 * Converts between JSON strings and java.util.Date in an RFC 3339 layout. fromJson reads the
 * string at fixed offsets with parseDigits and isCharAt, feeds the fields into a non-lenient
 * GregorianCalendar, and wraps any index or argument error in a JsonDataException. toJson reads
 * the fields back from a calendar and zero-pads them with appendPadded. Dashes and colons are
 * optional on input, so a compact form such as 20210304T050607Z parses the same as
 * 2021-03-04T05:06:07Z.
 */
package api;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

/**
 * Parses RFC-3339 strings into Dates and serializes Date instances to RFC-3339 strings.
 */
public class Rfc3339DateAdapter extends JsonAdapter {



    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        // An empty string decodes to null rather than failing.
        String str = reader.nextString();
        if(str == null || str.isEmpty()) {
            return null;
        } else {
            try {
                // For 2021-03-04T05:06:07Z the year comes from offsets 0 to 4, the month from 5,
                // the day from 8, the hour from 11, the minutes from 14 and the seconds from 17;
                // each optional separator moves the next start by one.
                int i = 0;
                int monthStart = 4;
                final int year = parseDigits(str, i, monthStart);
                if (isCharAt(str, monthStart, '-')) {
                    monthStart++;
                }
                // Calendar months are zero-based, so "03" becomes 2.
                final int month = parseDigits(str, monthStart, monthStart + 2) - 1;
                int dayStart = monthStart + 2;
                if (isCharAt(str, dayStart, '-')) {
                    dayStart++;
                }
                final int day = parseDigits(str, dayStart, dayStart + 2);
                // The one character after the day, normally T, is skipped without being checked.
                int hourStart = dayStart + 3;
                final int hour = parseDigits(str, hourStart, hourStart + 2);
                int minuteStart = hourStart + 2;
                if (isCharAt(str, minuteStart, ':')) {
                    minuteStart++;
                }
                final int minute = parseDigits(str, minuteStart, minuteStart + 2);
                int secondStart = minuteStart + 2;
                if (isCharAt(str, secondStart, ':')) {
                    secondStart++;
                }
                int second;
                if (str.length() > secondStart) {
                    char charAt = str.charAt(secondStart);
                    // A zone sign or Z right after the minutes means the seconds field is absent,
                    // as in 05:06Z, which gives second 0.
                    if (charAt == 'Z' || charAt == '+' || charAt == '-') {
                        second = 0;
                    } else {
                        second = parseDigits(str, secondStart, secondStart + 2);
                        // Leap seconds are clamped to 59
                        if (second > 59 && second < 63) {
                            second = 59;
                        }
                    }
                } else {
                    second = 0;
                }

                // The zone designator after the seconds (and any fraction) sets the calendar's time
                // zone: "Z" is UTC, "+01:00" or "+0100" an offset; without one the default zone stays.
                Calendar calendar = new GregorianCalendar();
                // The regex strips the seconds digits and any fraction, so 07.123+01:00 leaves
                // +01:00, which becomes GMT+01:00; the fraction itself is not used.
                String zone = str.substring(secondStart).replaceFirst("^[0-9.,]*", "");
                if (!zone.isEmpty()) {
                    calendar.setTimeZone(TimeZone.getTimeZone(zone.equals("Z") ? "UTC" : "GMT" + zone));
                }
                // Non-lenient mode makes getTime throw IllegalArgumentException for out-of-range
                // fields such as month 13 or April 31 instead of rolling them over.
                calendar.setLenient(false);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
                // The calendar starts at the current time, so milliseconds must be cleared or the
                // clock's millis would end up in the result.
                calendar.set(Calendar.MILLISECOND, 0);

                return calendar.getTime();
            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                throw new JsonDataException("Not an RFC 3339 date: " + str, e);
            }
        }
    }

    /**
     * Checks the bounds first, so a short input yields false instead of throwing.
     */
    public static boolean isCharAt(String str, int index, char value) {
        return index < str.length() && str.charAt(index) == value;
    }

    /**
     * Left-pads with zeros up to width and never truncates: 7 with width 2 gives 07, while 12345
     * with width 4 stays 12345.
     */
    public static void appendPadded(StringBuilder builder, int value, int width) {
        String str = Integer.toString(value);
        for (int i = width - str.length(); i > 0; i--) {
            builder.append('0');
        }
        builder.append(str);
    }

    /**
     * Throws NumberFormatException for a range outside str or for any non-digit, and an empty
     * range returns 0; for "2021" the result goes -2, -20, -202, -2021 and is negated to 2021.
     */
    public static int parseDigits(String str, int start, int end) throws NumberFormatException {
        // Parses the decimal digits of str between start and end, accumulating negatively
        if(start < 0 || end > str.length() || start > end) {
            throw new NumberFormatException(str);
        }
        int result = 0;
        int i = start;

        if (i < end) {
            int digit = Character.digit(str.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + str.substring(start, end));
            }
            result = -digit;
        }

        while (i < end) {
            int digit = Character.digit(str.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException("Invalid number: " + str.substring(start, end));
            }
            result *= 10;
            result -= digit;
        }
        return -result;
    }


    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        Date date = (Date) value;
        if (date == null) {
            return;
        }
        // The calendar uses the default time zone, so the written fields are local time, and the
        // output carries no zone designator or fraction.
        Calendar calendar = new GregorianCalendar(Locale.US);
        calendar.setTime(date);

        StringBuilder stringBuilder = new StringBuilder(24);
        appendPadded(stringBuilder, calendar.get(Calendar.YEAR), 4);
        stringBuilder.append('-');
        appendPadded(stringBuilder, calendar.get(Calendar.MONTH) + 1, 2);
        stringBuilder.append('-');
        appendPadded(stringBuilder, calendar.get(Calendar.DAY_OF_MONTH), 2);
        stringBuilder.append('T');
        appendPadded(stringBuilder, calendar.get(Calendar.HOUR_OF_DAY), 2);
        stringBuilder.append(':');
        appendPadded(stringBuilder, calendar.get(Calendar.MINUTE), 2);
        stringBuilder.append(':');
        appendPadded(stringBuilder, calendar.get(Calendar.SECOND), 2);

        writer.value(stringBuilder.toString());
    }

}
