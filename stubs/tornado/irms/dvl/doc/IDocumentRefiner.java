// Stand-in for the indexing host's plug-in interface (the host program is not to be had).
package tornado.irms.dvl.doc;

import tornado.irms.util.conf.IConfigSection;

public interface IDocumentRefiner {
	boolean Initialize(IConfigSection configSection, String dbName);

	boolean Refine(IDSDocument document);

	void Terminate();
}
