// Stand-in for the indexing host's property walk over a document (the host program is not to be had).
package tornado.irms.dvl.doc;

public interface IDSDataCarrier {
	void PropFirst();

	boolean PropIsDone();

	void PropNext();

	String PropCurrentName();

	DSValue PropCurrentValue();
}
