/*
 * Thin wrapper that maps debug, info and error onto the FINE, INFO and SEVERE levels of a
 * java.util.logging logger; getLogger makes a new wrapper on each call, but the underlying logger
 * is shared by name.
 */
package peltera.core.log;

import java.util.logging.Level;

/**
 * Logs through java.util.logging under the class name.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(Class<?> type) {
        logger = java.util.logging.Logger.getLogger(type.getName());
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type);
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
