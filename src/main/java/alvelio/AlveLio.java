/*
 * Shows a login form and, on each button click, reads coffee consumption from a database and
 * displays the cups per coffee sort in a chart. The constructor reads the JDBC driver class and
 * URL from the ConnectXP resource bundle, and the user ID and password come from the form.
 * doConnect loads the driver, opens a new connection, counts the distinct sorts to size the chart
 * arrays, then sums the cups per sort over the ordered query. It closes the statement and
 * connection before returning. The fields are shared across clicks and are reset at the start of
 * each query pass.
 */
package alvelio;

import com.ibm.eou.swingchart.UniversalChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AlveLio extends JFrame
	implements ActionListener, WindowListener {
	
	boolean bFirstPass = true;
	Connection con;
	int i;
	int iCount;
	int ndx;
	JButton jb = new JButton("Connect");
	JLabel jlUserID = new JLabel("UserID:");
	JLabel jlPassword = new JLabel("Passwort:");
	JPanel jpCenter = new JPanel();
	JPanel jpNorth = new JPanel();
	JPanel jpSouth = new JPanel();
	JPasswordField jpfPassword = new JPasswordField(10);
	JTextArea jta = new JTextArea("Fehlermeldungen werden hier angezeigt.",3,30);
	JTextField jtUserID = new JTextField(10);
	ResourceBundle rbConnect;
	ResultSet rs;
	ResultSetMetaData rsmd;
	Statement stmt;
	String sDriver;
	String sDriverKey = "CSDriver";
	String sPassword;
	String sQuery = "SELECT Tassen, Kaffeesorte FROM KaffeeListe ORDER BY Kaffeesorte";
	String sQueryD = "SELECT DISTINCT Kaffeesorte FROM Kaffeeliste";
	String srbName = "ConnectXP";
	String sURL;
	String sURLKey = "CSURL";
	String sUserID;
	int iCups;
	/**
	 * Colors handed to the chart's setColors call; the code does not tie their number to the
	 * number of sorts.
	 */
	Color[] cuc = { Color.blue, Color.cyan, Color.green, 
					Color.magenta, Color.red, Color.yellow};
	/**
	 * One row per distinct sort with a single column holding that sort's summed cups; sucLegends
	 * holds the matching names at the same index.
	 */
	double[][] ducValues;
	String[] sucLegends;
	UniversalChart ucChart = new UniversalChart();

	public AlveLio() {
	super("AlveLio");
	try {
		rbConnect = ResourceBundle.getBundle(srbName);
		sDriver = rbConnect.getString(sDriverKey);
		sURL = rbConnect.getString(sURLKey);
	}
	catch (MissingResourceException mre) {
		System.err.println("ResourceBundle Problem bei " +srbName +", Programm wird abgebrochen.");
		System.err.println("Programmfehler: " + mre.getMessage());
		// endApp calls System.exit, so the frame is never built without a driver and URL.
		endApp();
	}
	jb.addActionListener(this);
	jpNorth.add(jlUserID);
	jpNorth.add(jtUserID);
	jpNorth.add(jlPassword);
	jpNorth.add(jpfPassword);
	jpCenter.add(jb);
	jpCenter.add(jta);
	ucChart.setChartType(5);
	ucChart.setShowGridLines(false);
	jpSouth.add(ucChart);
	Container cp = getContentPane();
	cp.add(jpNorth,BorderLayout.NORTH);
	cp.add(jpCenter,BorderLayout.CENTER);
	cp.add(jpSouth,BorderLayout.SOUTH);
	addWindowListener(this);
	pack();
	// pack runs while the chart is still visible so the layout leaves room for it; the chart then
	// stays hidden until doConnect fills it.
	ucChart.setVisible(false);
	show();
}

	public void doConnect() {
		String sSaveValue = null;
		String sValue = null;
		try {
			Class.forName(sDriver).newInstance();
		}
		catch(Exception e) {
			jta.setText("Fehler beim Laden des JDBC Treibers.");
			return;
		}		
		try {
			con = DriverManager.getConnection(sURL,sUserID,sPassword);
			stmt=con.createStatement();
		}
		catch(SQLException SQLe) {
			jta.setText("Probleme beim Verbindungsaufbau zu "
						+sURL+":");
			jta.append(SQLe.getMessage());
			jta.append("SQL State: " +SQLe.getSQLState());
			// The connection is closed only when it is non-null, and any error from close is
			// ignored.
			if (con!=null) 
			try{
				con.close();
			}
			catch(Exception e){
			}
			return;
		}		

		try {
			// These counters must be reset because the fields keep their values from the previous
			// click.
			bFirstPass = true;
			ndx = 0;
			iCount = 0;
			i =0;
			// count the distinct coffee sorts to size the chart arrays
			rs = stmt.executeQuery(sQueryD);
			 while (rs.next()) {
				 ndx++;
			 }
			 // ndx is the number of rows the DISTINCT query returned, so each distinct sort gets
			 // one legend slot and one value row.
			 ducValues = new double[ndx][1];
			 sucLegends = new String[ndx];
			rs = stmt.executeQuery(sQuery);
			while (rs.next()) {
				iCups = rs.getInt(1);
				sValue = rs.getString(2);
				// The first row starts group 0; sSaveValue must be set here, since the equals call
				// below needs it non-null.
				if (bFirstPass) {
					sSaveValue = sValue;
					sucLegends[i] = sValue;
					bFirstPass = false;
				}
				// Because sQuery orders by sort, equal names arrive together, so only a change of
				// name moves to the next slot; with rows (3,A), (2,A), (5,B), slot 0 becomes A=5
				// and slot 1 becomes B=5.
				if (sSaveValue.equals(sValue)) {
					ducValues[i][0] += iCups;
				}
				else {
					i++;
					// More name groups than the distinct count found would overflow the arrays, so
					// the loop reports the mismatch and stops filling.
					if (i < ndx) {
						sSaveValue = sValue;
						// iCount is reset here but is not otherwise read by this code.
						iCount = 0;
						sucLegends[i] = sValue;
						ducValues[i][0] += iCups;
					}
					else {
						jta.append("Waehrend der Abfrage trat eine Mutation auf. "
									+"Starten Sie neu.");
						break;
					}
				}	
			}
			ucChart.setColors(cuc);
			ucChart.setLegends(sucLegends);
			ucChart.setValues(ducValues);
			if (!ucChart.isVisible()) {
				ucChart.setVisible(true);
			}
		}
		catch(SQLException SQLe) {
			jta.append(SQLe.getMessage());
			jta.append("SQL State: " +SQLe.getSQLState());
			SQLe.printStackTrace();
		}
		finally{
			// Each click opens and closes its own connection, and errors from either close are
			// ignored.
			try{
				stmt.close();
			}
				catch(Exception e){}
			try{
				con.close();
			}
			catch(Exception e){}
		}
		return;
	}

public void endApp() {
		dispose();
		System.exit(0);
	}


public void actionPerformed(ActionEvent e) {
		sUserID = jtUserID.getText();
		// The text fields are read on each click, so doConnect always uses the values currently
		// entered.
		sPassword = jpfPassword.getText();
		jta.setText("");
		doConnect();
		return;
	}

public void windowOpened(WindowEvent e) {}

public void windowClosing(WindowEvent e) {
		// Closing the window ends the whole process through endApp.
		endApp();
	}

public void windowClosed(WindowEvent e) {}

public void windowIconified(WindowEvent e) {}

public void windowDeiconified(WindowEvent e) {}

public void windowActivated(WindowEvent e){}

public void windowDeactivated(WindowEvent e){}

public static void main(String args[]) {
		new AlveLio();
	}
}
