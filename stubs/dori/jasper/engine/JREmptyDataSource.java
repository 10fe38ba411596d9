package dori.jasper.engine;

/**
 * Stand-in for the old engine's empty data source (dori.jasper.engine): one record whose fields
 * are all null.
 */
public class JREmptyDataSource implements JRDataSource {
	private boolean done = false;

	public boolean next() {
		boolean result = !done;
		done = true;
		return result;
	}

	public Object getFieldValue(String name) {
		return null;
	}
}
