/*
 * Checks AttrDefLong validation of suffixed byte sizes, periods converted to a unit, and plain
 * thousand-multiplier suffixes, with the exact error text for each failing case.
 */
package internal.atlaslite.jcce.validation.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import internal.atlaslite.jcce.enumerations.Required;
import internal.atlaslite.jcce.validation.ValidationMessages;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AttrDefLongTest
{
    private final ValidationMessages m_messages = new ValidationMessages();

    @Test
    void validatesSuffixedByteSizes()
    {
        // Byte counts use 1024: 10K is 10,240, just inside the bounds, while 20K is 20,480, above
        // 20,000.
        AttrDefLong maxSize = new AttrDefLong("maxSize", Required.REQUIRED, 10_240L, 20_000L).allowSuffix().isByteCount();
        assertInstanceOf(ValidationResultValueExistsAndValid.class, maxSize.validate(null, "10K", m_messages));
        assertInstanceOf(ValidationResultValueExistsButOutOfRange.class, maxSize.validate(null, "20K", m_messages));
        // An unknown suffix is invalid, and so is 99999999T, whose byte count does not fit in a
        // long.
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, maxSize.validate(null, "10X", m_messages));
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, maxSize.validate(null, "99999999T", m_messages));
        // A missing required value is an error that names the type, here 'long'.
        assertInstanceOf(ValidationResultValueDoesNotExist.class, maxSize.validate(null, null, m_messages));
        assertEquals(List.of("The attribute 'maxSize' must be a valid long value between 10240 and 20000 (found '20K').",
                             "The attribute 'maxSize' must be a valid long value (found '10X').",
                             "The attribute 'maxSize' must be a valid long value (found '99999999T').",
                             "The required long attribute 'maxSize' is missing."),
                     m_messages.getErrors());
    }

    @Test
    void periodsAreCheckedInTheirUnit()
    {
        // period(SECONDS) reads values as periods and checks the bounds in seconds: 5m is 300,
        // inside 1 to 600, while 11m is 660, above it.
        AttrDefLong timeout = new AttrDefLong("timeout", 1L, 600L).period(TimeUnit.SECONDS);
        assertInstanceOf(ValidationResultValueExistsAndValid.class, timeout.validate(null, "5m", m_messages));
        assertInstanceOf(ValidationResultValueExistsButOutOfRange.class, timeout.validate(null, "11m", m_messages));
        // The invalid-period message puts 'found' inside the parentheses after a semicolon, while
        // the range message places it after them.
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, timeout.validate(null, "1.5h", m_messages));
        assertEquals(List.of("The attribute 'timeout' must be a valid period value (digits with optional suffix) between 1 and 600 (found '11m').",
                             "The attribute 'timeout' must be a valid period value (digits with optional suffix; found '1.5h')."),
                     m_messages.getErrors());
    }

    @Test
    void plainSuffixesMultiplyByThousands()
    {
        // Without isByteCount a suffix multiplies by 1000, so 3K is exactly 3000 and meets the
        // range of 3000 to 3000.
        AttrDefLong count = new AttrDefLong("count", 3_000L, 3_000L).allowSuffix();
        assertInstanceOf(ValidationResultValueExistsAndValid.class, count.validate(null, "3K", m_messages));
        // A plain number is still accepted when suffixes are allowed.
        assertInstanceOf(ValidationResultValueExistsAndValid.class, new AttrDefLong("count", 3L, 3L).allowSuffix()
                             .validate(null, "3", m_messages));
        // Without allowSuffix, 3K is invalid.
        assertInstanceOf(ValidationResultValueExistsButInvalid.class, new AttrDefLong("count").validate(null, "3K", m_messages));
        // None of these cases adds a warning.
        assertTrue(m_messages.getWarnings().isEmpty());
    }
}
