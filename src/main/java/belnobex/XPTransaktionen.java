/*
 * Runs a batch of SQL update statements from the command line, taking the connection settings from
 * the ConnectXP bundle and the statements from a bundle named by the single argument. The
 * constructor reads the driver, URL, user ID and password and loads the driver. doUpdate then
 * connects, reports any connection warnings, and executes the statements stored under keys "1" up
 * to the bundle's key count. It prints the total of affected rows and closes everything.
 * handleSQLExceptions and handleSQLWarnings walk the exception or warning chain, and
 * reportSQLExceptions prints each entry to stderr.
 */
package belnobex;

import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XPTransaktionen {
	
	boolean bError = false;
	Connection con;
	ResourceBundle rb;
	SQLWarning sqlw;
	Statement stmt;
	String sDriver;
	String sDriverKey = "CSDriver";
	String sKey;
	String sPassword;
	String sPasswordKey = "CSPassword";
	String sUpdate;
	String srbName = "ConnectXP";
	String srbUpdate;
	String sURL;
	String sURLKey = "CSURL";
	String sUserID;
	String sUserIDKey = "CSUserID";

	public XPTransaktionen() 
			throws 	IllegalAccessException, 
					InstantiationException, 
					ClassNotFoundException, 
					MissingResourceException {
		rb = ResourceBundle.getBundle(srbName);
		sDriver = rb.getString(sDriverKey);
		sPassword = rb.getString(sPasswordKey);
		sURL = rb.getString(sURLKey);
		sUserID = rb.getString(sUserIDKey);

		// Any loading failure is thrown out of the constructor, and main then skips the update
		// run.
		Class.forName(sDriver).newInstance();
	}

	public void doUpdate(String sargRBName) throws SQLException, MissingResourceException 
	{
		int iProcessed = 0;
		int iProcessedCount = 0;
			
		try {
			con = DriverManager.getConnection(sURL, sUserID, sPassword);
			stmt = con.createStatement();
			sqlw = con.getWarnings();
			if (sqlw != null) {
				handleSQLWarnings(sqlw, 
									"Warnung beim Verbindungsaufbau: ", 
									null);
				// The connection warnings are cleared once they are reported.
				con.clearWarnings();
			}
		}
		catch (SQLException SQLe) {
			handleSQLExceptions(SQLe, 
								"Probleme beim Verbindungsaufbau zu " +
									sURL +
									":", 
								null);
			if (con != null) 
			try {
				// Uncommitted work is committed before the failed connection is closed; any error
				// in doing so is ignored.
				if (!con.getAutoCommit())
					con.commit();
				con.close();
			}
			catch (Exception e) {
			}
			throw SQLe;
		}

		try {
			Enumeration e = null;
			int iCount = 0;

			rb = ResourceBundle.getBundle(sargRBName);
			e = rb.getKeys();

			// Only the number of keys is used, because the statements are then fetched by number.
			// Keys "1","2","3" give iCount 3, while a gap such as "1","3" makes getString("2")
			// throw MissingResourceException.
			while (e.hasMoreElements()) {
				e.nextElement();
				iCount++;
			}

			// the update statements are stored under the keys "1" .. "n"
			for (int i = 1; i <= iCount; i++) {
				sKey = String.valueOf(i);

				sUpdate = rb.getString(sKey);

				// executeUpdate returns the affected row count; a 0 is reported as unprocessed and
				// not added. Results of 3 and 0 rows print a total of 3.
				iProcessed = stmt.executeUpdate(sUpdate);

				if (iProcessed == 0)
					System.err.println("XPTransaktionen konnte den Eintrag nicht " +
								"verarbeiten:\n" +	sUpdate + ".");
				else
					iProcessedCount += iProcessed;
				sqlw = stmt.getWarnings();
				if (sqlw != null) {
					handleSQLWarnings(sqlw, 
										"Statement Warnungen: ", 
										sUpdate);
				}
			}
		}
		catch (MissingResourceException mre) {
			System.err.println("ResourceBundle Problem mit " 
								+ sargRBName + ", Programmabbruch.");
			System.err.println("Programmabbruch: " + mre.getMessage());
			throw mre;
		}
		catch (SQLException SQLe) {
			handleSQLExceptions(SQLe, 
								"Probleme mit executeUpdate:", 
								sUpdate);
			throw SQLe;
		}
		finally {
			// The total is printed even when an exception ends the loop early, covering only the
			// statements run before it.
			System.out.println(iProcessedCount + " Zeilen wurden bearbeitet.");
			try {
				stmt.close();
			}
			catch (Exception e) {
			}
			try {
				con.close();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Only the first exception in the chain is printed with the heading and SQL text; the chained
	 * ones follow with just their own details.
	 */
	public void handleSQLExceptions(SQLException SQLe, String s, String sSQL) {
		boolean bFirstPass = true;

		while (SQLe != null) {
			reportSQLExceptions(SQLe, s, sSQL);
			if (bFirstPass == true) {
				sSQL = null;
				s = null;
				bFirstPass = false;
			}
			SQLe = SQLe.getNextException();
		}
	}

	public void handleSQLWarnings(SQLWarning SQLw, String s, String sSQL) {
		boolean bFirstPass = true;

		// A null heading is replaced so the first warning always gets a label.
		if (s == null)
			s = "SQLWarning:";
		while (SQLw != null) {
			reportSQLExceptions(SQLw, s, sSQL);
			if (bFirstPass == true) {
				sSQL = null;
				s = null;
				bFirstPass = false;
			}
			SQLw = SQLw.getNextWarning();
		}
	}
	
	public void reportSQLExceptions(SQLException SQLe, String s, String sSQL) {
		String sSQLState = null;
		DataTruncation dt;

		if (sSQL != null) {
			try {
				// The SQL printed is the sUpdate field in the driver's native form; sSQL only
				// decides whether anything is printed.
				System.err.println(con.nativeSQL(sUpdate));
			}
			catch (Exception e) {
			}
		}
		if (s != null)
			System.err.println(s);
		sSQLState = SQLe.getSQLState();
		System.err.println(SQLe.getMessage());
		System.err.println("SQL State: " + sSQLState);
		System.err.println("Vendor Error Code: " + SQLe.getErrorCode());
		// SQLSTATE 01004 is the standard data-truncation warning, which is why the code casts it
		// to DataTruncation to print the sizes and index.
		if ("01004".equals(sSQLState)) {
			dt = (DataTruncation) SQLe;
			System.err.println("Data Size: " + dt.getDataSize());
			System.err.println("Transfer Size: " + dt.getTransferSize());
			System.err.println("Index der/des " + 
								(dt.getParameter() == true ? 
									"Parameters ":"Spalte ") + "war " +
									dt.getIndex() + ".");
		}
	}

	public static void main(String[] args) {
		boolean bContinue = true;
		XPTransaktionen xpApp = null;

		// Exactly one argument, the update bundle name, is required.
		if (args.length != 1) {
			System.err.println("Usage: java XPTransaktionen <SQLUpdateResourceBundleName>");
			System.err.println("                                         (ohne Extension)");
			return;
		}

		try {
			xpApp = new XPTransaktionen();
		}
		catch (Exception e) {
			System.err.println("Konstruktor Exception: " + e.getMessage());
			bContinue = false;			 
		}
		if (bContinue) {
			try {
				// Exceptions from doUpdate are dropped here; its SQL and resource errors have
				// already been printed before it rethrows them.
				xpApp.doUpdate(args[0]);
			}
			catch (Exception e) {
			}
		}
	}
	
}
