package app.support2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.junit.Test;

/** The date picker's range: the days from start through end are enabled, whatever their times. */
public class RangeValidatorTest {

    private static long millis(String dateTime) {
        return OffsetDateTime.parse(dateTime).toInstant().toEpochMilli();
    }

    @Test
    public void enablesTheDaysFromStartThroughEnd() {
        RangeValidator validator = new RangeValidator(
                OffsetDateTime.of(2026, 3, 3, 18, 30, 0, 0, ZoneOffset.UTC),
                OffsetDateTime.of(2026, 3, 5, 6, 0, 0, 0, ZoneOffset.UTC), 0);
        assertTrue(validator.isValid(millis("2026-03-03T00:00:00Z")));
        assertTrue(validator.isValid(millis("2026-03-04T12:00:00Z")));
        assertTrue(validator.isValid(millis("2026-03-05T23:59:00Z")));
        assertFalse(validator.isValid(millis("2026-03-02T23:59:00Z")));
        assertFalse(validator.isValid(millis("2026-03-06T00:00:00Z")));
    }
}
