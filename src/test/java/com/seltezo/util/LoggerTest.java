/*
 * Tests how Logger picks a level from system properties and what it prints. getLogger(1) gives
 * null when the effective level rules logging out. A class property beats a package property,
 * which beats the plain "logger" default. The @AfterEach method clears every property the tests
 * set, so no level leaks into another test.
 */
package com.seltezo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggerTest {
    @AfterEach
    void reset() {
        System.clearProperty("logger");
        // The class key uses the simple class name, not the qualified one.
        System.clearProperty("logger.LoggerTest");
        System.clearProperty("logger.com.seltezo");
    }

    @Test
    void levelsDecideWhetherThereIsALogger() {
        System.setProperty("logger", "ERROR");
        assertNull(Logger.getLogger(1));
        System.setProperty("logger.com.seltezo", "DEBUG");
        assertNotNull(Logger.getLogger(1), "the package's level wins over the default");
        System.setProperty("logger.LoggerTest", "ERROR");
        assertNull(Logger.getLogger(1), "the class's level wins over the package's");
    }

    @Test
    void logPrintsTheFormattedMessage() {
        System.setProperty("logger", "DEBUG");
        Logger logger = Logger.getLogger(1);
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is swapped for an in-memory stream so the output can be compared, and the
        // finally block restores it even if log throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            logger.log("Number mismatch: %d vs. %d%n", new Object[] {3, 9});
        } finally {
            System.setOut(out);
        }
        // The %n in the format becomes the platform line separator, hence the expected suffix.
        assertEquals("Number mismatch: 3 vs. 9" + System.lineSeparator(), bytes.toString());
    }
}
