// Stand-in for the indexing host's property value (the host program is not to be had).
package tornado.irms.dvl.doc;

public class DSValue {
	private final Object value;

	public DSValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
