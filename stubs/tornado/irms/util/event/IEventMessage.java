// Stand-in for the indexing host's event message types (the host program is not to be had).
package tornado.irms.util.event;

public interface IEventMessage {
	int COM_GENERAL_MESSAGE = 0;
}
