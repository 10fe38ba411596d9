package dori.jasper.engine;

import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Stand-in for the old engine's fill manager (dori.jasper.engine): hands the fill on to
 * net.sf.jasperreports, reading the records of the old engine's data source.
 */
public class JasperFillManager {
	public static void fillReportToFile(String layoutFile, String printFile, Map parameters, final JRDataSource ds) throws JRException {
		net.sf.jasperreports.engine.JRDataSource source = (ds == null ? null : new net.sf.jasperreports.engine.JRDataSource() {
			public boolean next() throws JRException {
				try {
					return ds.next();
				} catch (Exception ex) {
					throw new JRException(ex);
				}
			}

			public Object getFieldValue(JRField field) throws JRException {
				try {
					return ds.getFieldValue(field.getName());
				} catch (Exception ex) {
					throw new JRException(ex);
				}
			}
		});
		net.sf.jasperreports.engine.JasperFillManager.fillReportToFile(layoutFile, printFile, parameters, source);
	}
}
