package ixrovio.NextGuardCore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FancyPrint {

    private static final Logger LOGGER = LogManager.getLogger();

    // writes a status code and its message as one block that stands out in the log
    public static void print(String code, String message) {
        LOGGER.warn("\n==================== NextGuard ====================\n"
                + " [" + code + "] " + message
                + "\n===================================================");
    }
}
