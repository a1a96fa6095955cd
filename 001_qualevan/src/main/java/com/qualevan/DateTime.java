package com.qualevan;

import com.qualevan.array.Array;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.IsoFields;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The Date/Time functions of PHP. Timestamps are Unix seconds as int. The time zone is the
 * php.ini value date.timezone, or the JVM's default when that is empty or unknown; gmdate and
 * gmmktime work in UTC.
 */
public class DateTime
{
    protected static final Logger LOG = Logger.getLogger(DateTime.class.getName());

    /** Atom (e.g. 2005-08-15T15:52:01+00:00). */
    public static final String DATE_ATOM = "Y-m-d\\TH:i:sP";
    /** HTTP Cookies. */
    public static final String DATE_COOKIE = "l, d-M-y H:i:s T";
    /** ISO-8601 (e.g. 2005-08-15T15:52:01+0000). */
    public static final String DATE_ISO8601 = "Y-m-d\\TH:i:sO";
    /** RFC 822. */
    public static final String DATE_RFC822 = "D, d M y H:i:s O";
    /** RFC 850. */
    public static final String DATE_RFC850 = "l, d-M-y H:i:s T";
    /** RFC 1036. */
    public static final String DATE_RFC1036 = "D, d M y H:i:s O";
    /** RFC 1123. */
    public static final String DATE_RFC1123 = "D, d M Y H:i:s O";
    /** RFC 2822. */
    public static final String DATE_RFC2822 = "D, d M Y H:i:s O";
    /** RFC 3339, same as DATE_ATOM. */
    public static final String DATE_RFC3339 = "Y-m-d\\TH:i:sP";
    /** RSS. */
    public static final String DATE_RSS = "D, d M Y H:i:s O";
    /** World Wide Web Consortium, same as DATE_ATOM. */
    public static final String DATE_W3C = "Y-m-d\\TH:i:sP";

    /**
     * @return the current Unix timestamp, in seconds
     */
    public static int time() {
        return (int) (java.lang.System.currentTimeMillis() / 1000);
    }

    /**
     * The default time zone: php.ini date.timezone when set and known, else the JVM's.
     */
    protected static ZoneId getDefaultZone() {
        Object name = Misc.phpIniGet(null, "date.timezone");
        if (name != null && name.toString().length() > 0) {
            try {
                return ZoneId.of(name.toString());
            } catch (DateTimeException e) {
                LOG.warn("Unknown date.timezone " + name + ", using the JVM's time zone");
            }
        }
        return ZoneId.systemDefault();
    }

    /**
     * Formats the current local time; see {@link #date(String, int)}.
     */
    public static String date(String format) {
        return date(format, time());
    }

    /**
     * Formats a timestamp in the default time zone with PHP's format letters (d D j l N S w z W
     * F m M n t L o Y y a A B g G h H i s u v e I O P p T Z c r U); a backslash makes the next
     * character literal and any other character is copied.
     */
    public static String date(String format, int timestamp) {
        return format(format, Instant.ofEpochSecond(timestamp).atZone(getDefaultZone()), false);
    }

    /**
     * Formats the current time in UTC.
     */
    public static String gmdate(String format) {
        return gmdate(format, time());
    }

    /**
     * Like date, in UTC (T gives GMT).
     */
    public static String gmdate(String format, int timestamp) {
        return format(format, Instant.ofEpochSecond(timestamp).atZone(ZoneOffset.UTC), true);
    }

    protected static String format(String format, ZonedDateTime t, boolean gmt) {
        if (format == null) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        int hour12 = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            switch (c) {
            case 'd': res.append(pad2(t.getDayOfMonth())); break;
            case 'D': res.append(t.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)); break;
            case 'j': res.append(t.getDayOfMonth()); break;
            case 'l': res.append(t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)); break;
            case 'N': res.append(t.getDayOfWeek().getValue()); break;
            case 'S': res.append(suffix(t.getDayOfMonth())); break;
            case 'w': res.append(t.getDayOfWeek().getValue() % 7); break;
            case 'z': res.append(t.getDayOfYear() - 1); break;
            case 'W': res.append(pad2(t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))); break;
            case 'F': res.append(t.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)); break;
            case 'm': res.append(pad2(t.getMonthValue())); break;
            case 'M': res.append(t.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)); break;
            case 'n': res.append(t.getMonthValue()); break;
            case 't': res.append(t.toLocalDate().lengthOfMonth()); break;
            case 'L': res.append(t.toLocalDate().isLeapYear() ? 1 : 0); break;
            case 'o': res.append(t.get(IsoFields.WEEK_BASED_YEAR)); break;
            case 'Y': res.append(t.getYear()); break;
            case 'y': res.append(pad2(java.lang.Math.abs(t.getYear()) % 100)); break;
            case 'a': res.append(t.getHour() < 12 ? "am" : "pm"); break;
            case 'A': res.append(t.getHour() < 12 ? "AM" : "PM"); break;
            case 'B':
                // Swatch Internet time: 1000 beats a day, counted from UTC+1 midnight.
                long beat = ((t.toEpochSecond() + 3600) % 86400 + 86400) % 86400 * 10 / 864;
                res.append(String.format("%03d", beat));
                break;
            case 'g': res.append(hour12); break;
            case 'G': res.append(t.getHour()); break;
            case 'h': res.append(pad2(hour12)); break;
            case 'H': res.append(pad2(t.getHour())); break;
            case 'i': res.append(pad2(t.getMinute())); break;
            case 's': res.append(pad2(t.getSecond())); break;
            case 'u': res.append("000000"); break;
            case 'v': res.append("000"); break;
            case 'e': res.append(gmt ? "UTC" : t.getZone().getId()); break;
            case 'I': res.append(t.getZone().getRules().isDaylightSavings(t.toInstant()) ? 1 : 0); break;
            case 'O': res.append(offset(t, "")); break;
            case 'P': res.append(offset(t, ":")); break;
            case 'p': res.append(t.getOffset().getTotalSeconds() == 0 ? "Z" : offset(t, ":")); break;
            case 'T': res.append(gmt ? "GMT" : DateTimeFormatter.ofPattern("zzz", Locale.ENGLISH).format(t)); break;
            case 'Z': res.append(t.getOffset().getTotalSeconds()); break;
            case 'c': res.append(format(DATE_ATOM, t, gmt)); break;
            case 'r': res.append(format(DATE_RFC2822, t, gmt)); break;
            case 'U': res.append(t.toEpochSecond()); break;
            case '\\':
                if (i + 1 < format.length()) {
                    res.append(format.charAt(++i));
                }
                break;
            default: res.append(c);
            }
        }
        return res.toString();
    }

    private static String pad2(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private static String suffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
        case 1: return "st";
        case 2: return "nd";
        case 3: return "rd";
        default: return "th";
        }
    }

    private static String offset(ZonedDateTime t, String separator) {
        int total = t.getOffset().getTotalSeconds();
        int abs = java.lang.Math.abs(total);
        return (total < 0 ? "-" : "+") + pad2(abs / 3600) + separator + pad2(abs / 60 % 60);
    }

    /**
     * mktime with every value taken from the current local time.
     */
    public static int mktime() {
        return time();
    }

    public static int mktime(int hour) {
        return mk(getDefaultZone(), hour);
    }

    public static int mktime(int hour, int minute) {
        return mk(getDefaultZone(), hour, minute);
    }

    public static int mktime(int hour, int minute, int second) {
        return mk(getDefaultZone(), hour, minute, second);
    }

    public static int mktime(int hour, int minute, int second, int month) {
        return mk(getDefaultZone(), hour, minute, second, month);
    }

    public static int mktime(int hour, int minute, int second, int month, int day) {
        return mk(getDefaultZone(), hour, minute, second, month, day);
    }

    /**
     * The Unix timestamp of a local date. Values out of range roll over as in PHP (month 13 is
     * January of the next year, day 0 the last day of the month before); years 0-69 mean
     * 2000-2069 and 70-100 mean 1970-2000.
     */
    public static int mktime(int hour, int minute, int second, int month, int day, int year) {
        return mk(getDefaultZone(), hour, minute, second, month, day, year);
    }

    /**
     * gmmktime with every value taken from the current UTC time.
     */
    public static int gmmktime() {
        return time();
    }

    public static int gmmktime(int hour) {
        return mk(ZoneOffset.UTC, hour);
    }

    public static int gmmktime(int hour, int minute) {
        return mk(ZoneOffset.UTC, hour, minute);
    }

    public static int gmmktime(int hour, int minute, int second) {
        return mk(ZoneOffset.UTC, hour, minute, second);
    }

    public static int gmmktime(int hour, int minute, int second, int month) {
        return mk(ZoneOffset.UTC, hour, minute, second, month);
    }

    public static int gmmktime(int hour, int minute, int second, int month, int day) {
        return mk(ZoneOffset.UTC, hour, minute, second, month, day);
    }

    /**
     * Like mktime, for a UTC date.
     */
    public static int gmmktime(int hour, int minute, int second, int month, int day, int year) {
        return mk(ZoneOffset.UTC, hour, minute, second, month, day, year);
    }

    /**
     * values: hour, minute, second, month, day, year, as many as given; the rest from now.
     */
    private static int mk(ZoneId zone, int... values) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        int[] f = {now.getHour(), now.getMinute(), now.getSecond(), now.getMonthValue(), now.getDayOfMonth(), now.getYear()};
        java.lang.System.arraycopy(values, 0, f, 0, values.length);
        if (values.length == 6) {
            if (f[5] >= 0 && f[5] < 70) {
                f[5] += 2000;
            } else if (f[5] >= 70 && f[5] <= 100) {
                f[5] += 1900;
            }
        }
        return toTimestamp(zone, f[5], f[3], f[4], f[0], f[1], f[2]);
    }

    /**
     * Fields are rolled over as PHP does: month, then day, hour, minute and second are added to
     * the first of January of the year.
     */
    private static int toTimestamp(ZoneId zone, long y, long m, long d, long h, long i, long s) {
        LocalDateTime ldt = LocalDateTime.of((int) y, 1, 1, 0, 0).plusMonths(m - 1).plusDays(d - 1)
                .plusHours(h).plusMinutes(i).plusSeconds(s);
        return (int) ZonedDateTime.ofLocal(ldt, zone, null).toEpochSecond();
    }

    /**
     * @return the current time as "msec sec" (e.g. "0.12345600 1204727445")
     */
    public static Object microtime() {
        return microtime(false);
    }

    /**
     * @return with getAsFloat a Double of seconds, else the "msec sec" string
     */
    public static Object microtime(boolean getAsFloat) {
        Instant now = Instant.now();
        double fraction = (now.getNano() / 1000) / 1000000.0;
        if (getAsFloat) {
            return Double.valueOf(now.getEpochSecond() + fraction);
        }
        return String.format(Locale.ROOT, "%.8f %d", fraction, now.getEpochSecond());
    }

    /**
     * strtotime against the current time.
     */
    public static int strtotime(String time) {
        return strtotime(time, time());
    }

    private static final String MONTH = "(january|february|march|april|may|june|july|august|september|october|november|december"
            + "|jan|feb|mar|apr|jun|jul|aug|sept|sep|oct|nov|dec)\\.?\\b";
    private static final String WEEKDAY = "(sunday|monday|tuesday|wednesday|thursday|friday|saturday"
            + "|sun|mon|tues|tue|wed|thurs|thur|thu|fri|sat)\\b";
    private static final String UNIT = "(second|sec|minute|min|hour|day|week|fortnight|month|year)s?\\b";
    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    private static final String[] WEEKDAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    private static final Pattern SPACE = Pattern.compile("[\\s,]+");
    private static final Pattern AT = Pattern.compile("@(-?\\d+)");
    private static final Pattern ISO_DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:t(?=\\d))?");
    private static final Pattern US_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4}|\\d{2})\\b");
    private static final Pattern EU_DATE = Pattern.compile("(\\d{1,2})[.-](\\d{1,2})[.-](\\d{4})\\b");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:[.,]\\d+)?)?(?:\\s*([ap])\\.?m\\b\\.?)?");
    private static final Pattern HOUR_AMPM = Pattern.compile("(\\d{1,2})\\s*([ap])\\.?m\\b\\.?");
    private static final Pattern DAY_MONTH = Pattern.compile("(\\d{1,2})(?:st|nd|rd|th)?[ .-]*" + MONTH + "(?:[ ,.-]*(\\d{4})\\b)?");
    private static final Pattern MONTH_DAY = Pattern.compile(MONTH + "[ .-]*(\\d{1,2})(?:st|nd|rd|th)?(?![\\d:])(?:[ ,.-]*(\\d{4})\\b)?");
    private static final Pattern MONTH_YEAR = Pattern.compile(MONTH + "[ .-]*(\\d{4})\\b");
    private static final Pattern ZONE = Pattern.compile("(?:(utc|gmt|z)\\b|([+-])(\\d{2}):?(\\d{2})\\b(?!\\s*" + UNIT + "))");
    private static final Pattern KEYWORD = Pattern.compile("(now|today|midnight|noon|tomorrow|yesterday)\\b");
    private static final Pattern FIRST_LAST = Pattern.compile("(first|last) day of\\b");
    private static final Pattern RELATIVE = Pattern.compile("([+-]?)\\s*(\\d+)\\s*" + UNIT);
    private static final Pattern AGO = Pattern.compile("ago\\b");
    private static final Pattern RELATIVE_TEXT = Pattern.compile("(next|last|previous|this)\\s+(?:" + UNIT + "|" + WEEKDAY + ")");
    private static final Pattern WEEKDAY_ALONE = Pattern.compile(WEEKDAY);

    /**
     * Parses an English date/time description into a Unix timestamp, relative to now. Covered:
     * "now", "today", "midnight", "noon", "tomorrow", "yesterday"; "@timestamp"; dates as
     * 2008-03-05 (optionally with T and a time), 3/5/2008 (month first), 5.3.2008 or 5-3-2008
     * (day first), "5 March 2008", "March 5, 2008", "March 2008"; times as 15:30, 15:30:45, 3pm,
     * 3:30 pm; a zone as UTC, GMT, Z or +0100/+01:00; weekday names ("monday": that day this week
     * or later, today included); "+1 day", "-2 weeks", "3 hours ago" (sec, min, hour, day, week,
     * fortnight, month, year); "next"/"last"/"previous"/"this" with a unit or weekday; "first/last
     * day of". As in PHP, a date or weekday without a time means midnight, relative units are
     * added after a weekday is found, and months roll over (January 31 + 1 month is March 2 or 3).
     * Anything else (other formats, zone abbreviations such as CET, "weekdays") is not understood.
     *
     * @param now the base timestamp for missing fields and relative parts
     * @return the timestamp, or -1 where PHP returns false (text not understood)
     */
    public static int strtotime(String time, int now) {
        if (time == null) {
            return -1;
        }
        String text = time.trim().toLowerCase(Locale.ENGLISH);
        if (text.length() == 0) {
            return -1;
        }
        ZoneId zone = getDefaultZone();
        ZonedDateTime base = Instant.ofEpochSecond(now).atZone(zone);
        Integer y = null, mon = null, d = null, h = null, min = null, s = null;
        boolean midnight = false;
        long[] rel = new long[6]; // years, months, days, hours, minutes, seconds
        int weekday = -1, weekdayBehavior = 0, firstLast = 0;
        int pos = 0;
        while (pos < text.length()) {
            Matcher m;
            if ((m = match(SPACE, text, pos)) != null) {
                // separator only
            } else if ((m = match(AT, text, pos)) != null) {
                zone = ZoneOffset.UTC;
                base = Instant.ofEpochSecond(Long.parseLong(m.group(1))).atZone(zone);
                y = base.getYear(); mon = base.getMonthValue(); d = base.getDayOfMonth();
                h = base.getHour(); min = base.getMinute(); s = base.getSecond();
            } else if ((m = match(ISO_DATE, text, pos)) != null) {
                y = Integer.valueOf(m.group(1)); mon = Integer.valueOf(m.group(2)); d = Integer.valueOf(m.group(3));
                midnight = true;
            } else if ((m = match(US_DATE, text, pos)) != null) {
                mon = Integer.valueOf(m.group(1)); d = Integer.valueOf(m.group(2)); y = year(m.group(3));
                midnight = true;
            } else if ((m = match(EU_DATE, text, pos)) != null) {
                d = Integer.valueOf(m.group(1)); mon = Integer.valueOf(m.group(2)); y = Integer.valueOf(m.group(3));
                midnight = true;
            } else if ((m = match(TIME, text, pos)) != null) {
                h = hour(Integer.parseInt(m.group(1)), m.group(4));
                min = Integer.valueOf(m.group(2));
                s = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            } else if ((m = match(HOUR_AMPM, text, pos)) != null) {
                h = hour(Integer.parseInt(m.group(1)), m.group(2));
                min = 0;
                s = 0;
            } else if ((m = match(DAY_MONTH, text, pos)) != null) {
                d = Integer.valueOf(m.group(1)); mon = month(m.group(2));
                if (m.group(3) != null) {
                    y = Integer.valueOf(m.group(3));
                }
                midnight = true;
            } else if ((m = match(MONTH_DAY, text, pos)) != null) {
                mon = month(m.group(1)); d = Integer.valueOf(m.group(2));
                if (m.group(3) != null) {
                    y = Integer.valueOf(m.group(3));
                }
                midnight = true;
            } else if ((m = match(MONTH_YEAR, text, pos)) != null) {
                mon = month(m.group(1)); d = 1; y = Integer.valueOf(m.group(2));
                midnight = true;
            } else if ((m = match(ZONE, text, pos)) != null) {
                if (m.group(1) != null) {
                    zone = ZoneOffset.UTC;
                } else {
                    int seconds = Integer.parseInt(m.group(3)) * 3600 + Integer.parseInt(m.group(4)) * 60;
                    zone = ZoneOffset.ofTotalSeconds("-".equals(m.group(2)) ? -seconds : seconds);
                }
            } else if ((m = match(KEYWORD, text, pos)) != null) {
                String word = m.group(1);
                if ("noon".equals(word)) {
                    h = 12; min = 0; s = 0;
                } else if (!"now".equals(word)) {
                    h = 0; min = 0; s = 0;
                    rel[2] += "tomorrow".equals(word) ? 1 : "yesterday".equals(word) ? -1 : 0;
                }
            } else if ((m = match(FIRST_LAST, text, pos)) != null) {
                firstLast = "first".equals(m.group(1)) ? 1 : 2;
            } else if ((m = match(RELATIVE, text, pos)) != null) {
                addUnit(rel, m.group(3), ("-".equals(m.group(1)) ? -1 : 1) * Long.parseLong(m.group(2)));
            } else if ((m = match(AGO, text, pos)) != null) {
                for (int i = 0; i < rel.length; i++) {
                    rel[i] = -rel[i];
                }
            } else if ((m = match(RELATIVE_TEXT, text, pos)) != null) {
                int amount = "next".equals(m.group(1)) ? 1 : "this".equals(m.group(1)) ? 0 : -1;
                if (m.group(2) != null) {
                    addUnit(rel, m.group(2), amount);
                } else {
                    weekday = weekday(m.group(3));
                    weekdayBehavior = amount;
                    midnight = true;
                }
            } else if ((m = match(WEEKDAY_ALONE, text, pos)) != null) {
                weekday = weekday(m.group(1));
                weekdayBehavior = 0;
                midnight = true;
            } else {
                LOG.warn("strtotime: cannot parse \"" + time + "\" at \"" + text.substring(pos) + "\"");
                return -1;
            }
            pos = m.end();
        }
        if (h == null && midnight) {
            h = 0; min = 0; s = 0;
        }
        long year = y != null ? y : base.getYear();
        long month = mon != null ? mon : base.getMonthValue();
        long day = d != null ? d : base.getDayOfMonth();
        if (weekday >= 0) {
            LocalDate date = LocalDate.of((int) year, 1, 1).plusMonths(month - 1).plusDays(day - 1);
            int diff = weekday - date.getDayOfWeek().getValue() % 7;
            if (weekdayBehavior == 0 && diff < 0 || weekdayBehavior > 0 && diff <= 0) {
                diff += 7;
            } else if (weekdayBehavior < 0 && diff >= 0) {
                diff -= 7;
            }
            day += diff;
        }
        year += rel[0];
        month += rel[1];
        day += rel[2];
        if (firstLast == 1) {
            day = 1;
        } else if (firstLast == 2) {
            day = 0;
            month++;
        }
        return toTimestamp(zone, year, month, day,
                (h != null ? h : base.getHour()) + rel[3],
                (min != null ? min : base.getMinute()) + rel[4],
                (s != null ? s : base.getSecond()) + rel[5]);
    }

    private static Matcher match(Pattern pattern, String text, int pos) {
        Matcher m = pattern.matcher(text);
        m.region(pos, text.length());
        return m.lookingAt() ? m : null;
    }

    private static int year(String digits) {
        int y = Integer.parseInt(digits);
        if (digits.length() == 2) {
            y += y < 70 ? 2000 : 1900;
        }
        return y;
    }

    private static int hour(int hour, String ampm) {
        if (ampm == null) {
            return hour;
        }
        return hour % 12 + ("p".equals(ampm) ? 12 : 0);
    }

    private static int month(String name) {
        return indexOfPrefix(MONTHS, name) + 1;
    }

    private static int weekday(String name) {
        return indexOfPrefix(WEEKDAYS, name);
    }

    /** The index of the name whose first three letters name starts with (the patterns ensure one). */
    private static int indexOfPrefix(String[] names, String name) {
        return java.util.Arrays.asList(names).indexOf(name.substring(0, 3));
    }

    private static void addUnit(long[] rel, String unit, long amount) {
        switch (unit) {
        case "year": rel[0] += amount; break;
        case "month": rel[1] += amount; break;
        case "fortnight": rel[2] += 14 * amount; break;
        case "week": rel[2] += 7 * amount; break;
        case "day": rel[2] += amount; break;
        case "hour": rel[3] += amount; break;
        case "minute": case "min": rel[4] += amount; break;
        default: rel[5] += amount;
        }
    }

    /**
     * The current local date; see {@link #getdate(int)}.
     */
    public static Array getdate() {
        return getdate(time());
    }

    /**
     * @return an array with the keys seconds, minutes, hours, mday, wday (0 for Sunday), mon,
     *         year, yday (0-based), weekday, month and 0 (the timestamp), in the default time zone
     */
    public static Array getdate(int timestamp) {
        ZonedDateTime t = Instant.ofEpochSecond(timestamp).atZone(getDefaultZone());
        Array res = new Array();
        res.putValue("seconds", t.getSecond());
        res.putValue("minutes", t.getMinute());
        res.putValue("hours", t.getHour());
        res.putValue("mday", t.getDayOfMonth());
        res.putValue("wday", t.getDayOfWeek().getValue() % 7);
        res.putValue("mon", t.getMonthValue());
        res.putValue("year", t.getYear());
        res.putValue("yday", t.getDayOfYear() - 1);
        res.putValue("weekday", t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        res.putValue("month", t.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        res.putValue(0, timestamp);
        return res;
    }
}
