// Stand-in for the indexing host's document interface (the host program is not to be had).
package tornado.irms.dvl.doc;

public interface IDSDocument {
	void AddProp(String name, String value);

	void AddProp(String name, float value);

	void DiscardDoc();
}
