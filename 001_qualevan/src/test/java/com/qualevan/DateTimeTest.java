/*
 * Fixes date.timezone around each test and checks DateTime's date, gmdate, mktime, getdate and
 * strtotime against fixed strings and timestamps. It also checks one setcookie call whose expiry
 * lies in the past.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Expected values are PHP 8.2's with date.timezone=Europe/Berlin. */
public class DateTimeTest {

    /** Wed, 05 Mar 2008 15:30:45 +0100. */
    private static final int T = 1204727445;

    /**
     * The expected values depend on the zone, so it is set before each test and reset afterwards
     * so later tests do not inherit it.
     */
    @Before
    public void fixZone() {
        Misc.phpIniSet("date.timezone", "Europe/Berlin");
    }

    @After
    public void resetZone() {
        Misc.phpIniSet("date.timezone", "");
    }

    @Test
    public void dateFormatsLettersAndConstants() {
        // z counts from zero: 31 January days plus 29 February days (2008 is a leap year) plus 4
        // gives 64. t is March's 31 days and L the leap-year flag.
        assertEquals("Wed, 05 Mar 2008 15:30:45 +0100 | Wednesday 5th March 08, 3:30 pm | 3 3 64 31 1 10 CET Europe/Berlin +01:00 0 1204727445",
                DateTime.date("D, d M Y H:i:s O | l jS F y, g:i a | N w z t L W T e P I U", T));
        assertEquals("2008-03-05T15:30:45+01:00", DateTime.date(DateTime.DATE_ATOM, T));
        // This July timestamp shows the summer offset +02:00, against +01:00 in March.
        assertEquals("2008-07-06T15:13:20+02:00 Sun, 06 Jul 2008 15:13:20 +0200", DateTime.date("c r", 1215350000));
        // GMT is one hour behind here, so 15:30 becomes 14:30.
        assertEquals("14:30 GMT", DateTime.gmdate("H:i T", T));
    }

    @Test
    public void mktimeRollsOverAndGivesTheTimestampBack() {
        assertEquals(T, DateTime.mktime(15, 30, 45, 3, 5, 2008));
        // 30 February 2008 runs past the month's 29 days and rolls over to 1 March.
        assertEquals("2008-03-01", DateTime.date("Y-m-d", DateTime.mktime(0, 0, 0, 2, 30, 2008)));
        assertEquals(0, DateTime.gmmktime(0, 0, 0, 1, 1, 70));
    }

    @Test
    public void getdateFields() {
        Array d = DateTime.getdate(T);
        assertEquals(45, d.getValue("seconds"));
        assertEquals(15, d.getValue("hours"));
        assertEquals(3, d.getValue("wday"));
        assertEquals(64, d.getValue("yday"));
        assertEquals("Wednesday", d.getValue("weekday"));
        assertEquals("March", d.getValue("month"));
        assertEquals(T, d.getValue(0));
    }

    @Test
    public void strtotimeAbsoluteAndRelative() {
        assertEquals(1201856400, DateTime.strtotime("2008-02-01 10:00:00", T));
        // From Wednesday 5 March, next monday is 10 March at midnight: T plus 4 days plus 8:29:15
        // gives 1205103600.
        assertEquals(1205103600, DateTime.strtotime("next monday", T));
        assertEquals(1205505045, DateTime.strtotime("+1 week 2 days", T));
        // 31 January plus one month is 31 February, which rolls over to 2 March 00:00. That is T
        // minus 3 days and 15:30:45, or 1204412400.
        assertEquals(1204412400, DateTime.strtotime("2008-01-31 +1 month", T));
        assertEquals(T + 1000, DateTime.strtotime("+1000 seconds", T));
        assertEquals(-1, DateTime.strtotime("garbage", T));
    }

    @Test
    public void setcookieWithPastExpiryExpiresTheCookie() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), response);
        Network.setcookie(env, "c", "v", DateTime.time() - 3600, "/", "", false, false);
        // An expiry an hour before now is expected to become a cookie max age of 0.
        assertEquals(0, response.getCookie("c").getMaxAge());
    }
}
