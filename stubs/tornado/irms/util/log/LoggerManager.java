// Stand-in for the indexing host's event logger (the host program is not to be had): writes each
// event through log4j, level 1 as debug, 2 as info and higher levels as warnings.
package tornado.irms.util.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerManager {
	private final Logger logger;

	public LoggerManager(Class<?> owner) {
		logger = Logger.getLogger(owner);
	}

	public void event(int level, String source, int messageType, String message) {
		logger.log(level <= 1 ? Level.DEBUG : level == 2 ? Level.INFO : Level.WARN, source + " - " + message);
	}
}
