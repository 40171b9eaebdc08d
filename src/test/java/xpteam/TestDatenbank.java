/*
 * Shared setup for all test classes. starte brings up the server and schema once per JVM, verbinde
 * opens a new connection as sa, and ausgabe captures what a program prints. Tests call starte
 * before verbinde, which expects the server to be running.
 */
package xpteam;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.derby.tools.ij;

/**
 * Startet Derbys Netzwerkserver auf localhost:1527 im Test-JVM und legt XP_Team aus dem
 * mitgelieferten Schema an, falls es die Datenbank noch nicht gibt.
 */
public class TestDatenbank {

	/**
	 * Read and set only inside the synchronized starte, so concurrent callers start the server
	 * once.
	 */
	static boolean bGestartet = false;
	static String sURL = "jdbc:derby://localhost:1527/XP_Team";

	public static synchronized void starte() throws Exception {
		if (bGestartet)
			return;
		// Database files go under target/derby-test, relative to the working directory.
		System.setProperty("derby.system.home", "target/derby-test");
		NetworkServerControl nsc = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
		nsc.start(null);
		// start returns before the server accepts connections, so ping is retried every 100 ms for
		// up to 51 tries, about 5 seconds; after that the last exception is thrown.
		for (int i = 0; ; i++) {
			try {
				nsc.ping();
				break;
			}
			catch (Exception e) {
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
		// create=true makes the database if it is missing. The schema script runs only when table
		// SA.KAFFEELISTE is absent, so data from earlier runs is kept; runScript returns its error
		// count, which must be 0.
		try (Connection con = DriverManager.getConnection(sURL + ";create=true", "sa", "sa")) {
			if (!con.getMetaData().getTables(null, "SA", "KAFFEELISTE", null).next())
				assertEquals(0, ij.runScript(con, TestDatenbank.class.getResourceAsStream("/XP_Team.sql"),
						"UTF-8", System.out, "UTF-8"));
		}
		// Set only after success, so a failed start is tried again on the next call.
		bGestartet = true;
	}

	public static Connection verbinde() throws SQLException {
		return DriverManager.getConnection(sURL, "sa", "sa");
	}

	/** Was r auf System.out und System.err schreibt. */
	public static String ausgabe(Runnable r) {
		PrintStream psOut = System.out;
		PrintStream psErr = System.err;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Both streams share one autoflushing buffer, so stdout and stderr text keep the order
		// they were written in.
		PrintStream ps = new PrintStream(baos, true);
		System.setOut(ps);
		System.setErr(ps);
		try {
			r.run();
		}
		finally {
			// Restored in finally, so a throwing r leaves the console intact.
			System.setOut(psOut);
			System.setErr(psErr);
		}
		return baos.toString();
	}
}
