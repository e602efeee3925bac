// Stand-in for the indexing host's config section (the host program is not to be had).
package tornado.irms.util.conf;

public interface IConfigSection {
	String GetValue(String key, String defaultValue);
}
