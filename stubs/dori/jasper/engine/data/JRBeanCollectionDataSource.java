package dori.jasper.engine.data;

import dori.jasper.engine.JRDataSource;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Stand-in for the old engine's bean data source (dori.jasper.engine.data): each bean of the
 * collection is a record, its properties are the fields.
 */
public class JRBeanCollectionDataSource implements JRDataSource {
	private Iterator rows;
	private Object current = null;

	public JRBeanCollectionDataSource(Collection rows) {
		this.rows = rows.iterator();
	}

	public boolean next() {
		if (!rows.hasNext())
			return false;
		current = rows.next();
		return true;
	}

	public Object getFieldValue(String name) throws Exception {
		return PropertyUtils.getProperty(current, name);
	}
}
