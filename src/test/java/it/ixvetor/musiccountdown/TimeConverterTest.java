/*
 * Checks that TimeConverter turns hour, minute and second fields or hh:mm:ss text into
 * milliseconds, and milliseconds back into text.
 */
package it.ixvetor.musiccountdown;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeConverterTest {

    @Test
    public void convertsFieldsMillisecondsAndText() {
        // 1 h 30 m 5 s gives 3600000 + 1800000 + 5000 = 5405000 ms.
        assertEquals(5405000, TimeConverter.timeConverter("1", "30", "5"));
        assertEquals("01:30:05", TimeConverter.timeConverter(5405000L));
        assertEquals(5405000, TimeConverter.timeConverter("01:30:05"));
    }

    @Test
    public void hoursDoNotWrapAtADay() {
        // 90062000 ms is 25 h, 1 min and 2 s, and stays "25:01:02" rather than wrapping to 01.
        assertEquals("25:01:02", TimeConverter.timeConverter(90062000L));
        assertEquals(90062000, TimeConverter.timeConverter("25:01:02"));
    }
}
