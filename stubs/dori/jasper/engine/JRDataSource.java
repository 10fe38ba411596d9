package dori.jasper.engine;

/**
 * Stand-in for the old JasperReports engine's data source (dori.jasper.engine). It is not
 * net.sf.jasperreports' JRDataSource, so JReport.isSourceforge tells the two apart;
 * JasperFillManager hands its rows on to net.sf.jasperreports.
 */
public interface JRDataSource {
	/**
	 * Moves to the next record; false when there is none.
	 */
	boolean next() throws Exception;

	/**
	 * @return the value of the named field in the current record.
	 */
	Object getFieldValue(String name) throws Exception;
}
