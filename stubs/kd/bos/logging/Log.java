// Platform stand-in: a logger, handed on to SLF4J.
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) { logger.info(format, args); }

    public void error(Throwable e) { logger.error(e.getMessage(), e); }

    public void error(String message, Throwable e) { logger.error(message, e); }
}
