/*
 * Stand-in for Cloudscape's RMI JDBC driver, which cannot be had: it accepts
 * jdbc:cloudscape:rmi:<database> and hands the connection, with the caller's user and
 * password, on to Apache Derby's network server on localhost, port 1527, through Derby's
 * client driver.
 */
package COM.cloudscape.core;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class RmiJdbcDriver implements Driver {

	static String sPREFIX = "jdbc:cloudscape:rmi:";
	static String sDERBY_URL = "jdbc:derby://localhost:1527/";

	// Loading the class registers the driver, as Class.forName(...).newInstance() expects.
	static {
		try {
			DriverManager.registerDriver(new RmiJdbcDriver());
		}
		catch (SQLException SQLe) {
			throw new ExceptionInInitializerError(SQLe);
		}
	}

	public Connection connect(String sURL, Properties info) throws SQLException {
		if (!acceptsURL(sURL))
			return null;
		return DriverManager.getConnection(sDERBY_URL + sURL.substring(sPREFIX.length()), info);
	}

	public boolean acceptsURL(String sURL) {
		return sURL != null && sURL.startsWith(sPREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String sURL, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
