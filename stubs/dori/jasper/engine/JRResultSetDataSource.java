package dori.jasper.engine;

import java.sql.ResultSet;

/**
 * Stand-in for the old engine's result set data source (dori.jasper.engine): each row of the
 * open result is a record, each column a field; the result is closed after its last row.
 */
public class JRResultSetDataSource implements JRDataSource {
	private ResultSet rs;

	public JRResultSetDataSource(ResultSet rs) {
		this.rs = rs;
	}

	public boolean next() throws Exception {
		if (rs.next())
			return true;
		rs.close();
		return false;
	}

	public Object getFieldValue(String name) throws Exception {
		return rs.getObject(name);
	}
}
