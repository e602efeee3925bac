// Stand-in for the indexing host's part that runs a refiner plug-in (the host program is not to be
// had). Usage: RefinerHost <refiner class> <config .properties> <database name> <documents file>
// The documents file holds name=value a line, with a blank line between documents.
package tornado.irms.host;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import tornado.irms.dvl.doc.DSDocument;
import tornado.irms.dvl.doc.IDocumentRefiner;

public class RefinerHost {
	public static void main(String[] args) throws Exception {
		IDocumentRefiner refiner = (IDocumentRefiner) Class.forName(args[0]).newInstance();
		Properties section = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
			section.load(reader);
		}
		if (!refiner.Initialize((key, defaultValue) -> section.getProperty(key, defaultValue), args[2])) {
			System.out.println("Initialize failed: " + args[0]);
			System.exit(1);
		}
		List<DSDocument> documents = new ArrayList<DSDocument>();
		DSDocument document = null;
		for (String line : Files.readAllLines(Paths.get(args[3]), StandardCharsets.UTF_8)) {
			int equals = line.indexOf('=');
			if (equals < 0) {
				document = null;
				continue;
			}
			if (document == null) {
				document = new DSDocument();
				documents.add(document);
			}
			document.AddProp(line.substring(0, equals), line.substring(equals + 1));
		}
		for (int i = 0; i < documents.size(); i++) {
			document = documents.get(i);
			refiner.Refine(document);
			System.out.println("Document " + (i + 1) + (document.isDiscarded() ? " (discarded)" : "") + ":");
			for (document.PropFirst(); !document.PropIsDone(); document.PropNext()) {
				System.out.println("  " + document.PropCurrentName() + "=" + document.PropCurrentValue());
			}
		}
		refiner.Terminate();
	}
}
