package dori.jasper.engine.data;

import dori.jasper.engine.JRDataSource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the old engine's map data source (dori.jasper.engine.data): each map of the
 * collection is a record, its keys are the field names.
 */
public class JRMapCollectionDataSource implements JRDataSource {
	private Iterator rows;
	private Map current = null;

	public JRMapCollectionDataSource(Collection rows) {
		this.rows = rows.iterator();
	}

	public boolean next() {
		if (!rows.hasNext())
			return false;
		current = (Map) rows.next();
		return true;
	}

	public Object getFieldValue(String name) {
		return current.get(name);
	}
}
