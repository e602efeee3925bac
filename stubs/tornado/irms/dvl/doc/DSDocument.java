// Stand-in for the indexing host's document (the host program is not to be had): properties in
// order, AddProp replaces a property of the same name or appends one, a null value reads as null.
package tornado.irms.dvl.doc;

import java.util.ArrayList;
import java.util.List;

public class DSDocument implements IDSDocument, IDSDataCarrier {
	private final List<String> names = new ArrayList<String>();
	private final List<DSValue> values = new ArrayList<DSValue>();
	private int current;
	private boolean discarded;

	private void put(String name, Object value) {
		DSValue dsValue = value == null ? null : new DSValue(value);
		int index = names.indexOf(name);
		if (index >= 0) {
			values.set(index, dsValue);
		} else {
			names.add(name);
			values.add(dsValue);
		}
	}

	public void AddProp(String name, String value) {
		put(name, value);
	}

	public void AddProp(String name, float value) {
		put(name, value);
	}

	public void DiscardDoc() {
		discarded = true;
	}

	public boolean isDiscarded() {
		return discarded;
	}

	public void PropFirst() {
		current = 0;
	}

	public boolean PropIsDone() {
		return current >= names.size();
	}

	public void PropNext() {
		current++;
	}

	public String PropCurrentName() {
		return names.get(current);
	}

	public DSValue PropCurrentValue() {
		return values.get(current);
	}
}
