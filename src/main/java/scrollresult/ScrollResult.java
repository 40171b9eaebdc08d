/*
 * A Swing front end that logs into a database over JDBC and pages through a table ten rows at a
 * time in both directions, using a scroll-insensitive, read-only result set. The constructor reads
 * the driver class and URL from a resource bundle and builds two windows: the main frame with
 * table and sort fields and paging buttons, and a login frame that doConnect later turns into a
 * metadata display. Control flows through actionPerformed: Connect runs doConnect, Select runs
 * doRetrieval, which lays out fixed-width columns and shows the first page, and Next and Prev move
 * the shared cursor rsScroll through doNext and doPrev. Column widths, output buffers and the
 * cursor are fields shared across these methods, so a successful Select must come before any
 * paging.
 */
package scrollresult;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
* Blättert seitenweise durch ein scrollbares, nur lesbares ResultSet einer Tabelle.
*/
public class ScrollResult extends JFrame
  implements ActionListener, WindowListener {

  // Spaltentypen, die angezeigt werden
  static int[] aiValidTypes = {  Types.BIGINT
                         ,Types.BIT
                         ,Types.CHAR
                         ,Types.DATE
                         ,Types.DECIMAL
                         ,Types.DOUBLE
                         ,Types.FLOAT
                         ,Types.INTEGER
                         ,Types.NUMERIC
                         ,Types.REAL
                         ,Types.SMALLINT
                         ,Types.TIME
                         ,Types.TIMESTAMP
                         ,Types.VARCHAR
			};

  /**
   * One flag per column, indexed from 0, telling whether the column's SQL type is in aiValidTypes
   * and therefore printed. doRetrieval fills it.
   */
  boolean[] abValid;
  /**
   * These are fixed-width buffers of iROW_WIDTH characters for the header, the current row and the
   * dash underline. They are reused for every page.
   */
  char[] achHeader;
  char[] achOutput;
  char[] achUnderline;
  /**
   * Width of each column: the larger of its display size and its label length.
   */
  int[] aiColumnLengths;
  String[] asColumnLabels;

  static final int iPAGE_SIZE = 10;
  /**
   * Stepping back twenty rows from the last row of a full page lands on the row just before the
   * previous page, so doNext then shows that page.
   */
  static final int iSET_PREV = 2 * iPAGE_SIZE;
  /**
   * Number of rows actually shown by the last doNext call. It is below iPAGE_SIZE only on a short
   * final page.
   */
  int iPAGE_COUNT;
  int iROW_WIDTH;

  /**
   * doRetrieval uses this to know whether any primary key line has been written yet.
   */
  boolean bFirst = true;
  boolean bHasNextPage = false;
  boolean bHasPrevPage = false;

  Connection con = null;
  DatabaseMetaData dbmd;

  /**
   * Loop indices kept as fields; ndx2 also tracks the character offset into the row buffers.
   */
  int ndx;
  int ndx2;

  JButton jbConnect = new JButton("Verbinde");
  JButton jbNext = new JButton("N\u00e4chster");
  JButton jbPrev = new JButton("Vorheriger");
  JButton jbSelect = new JButton("Selektiere");
  JFrame jf;
  JLabel jlOrderBy = new JLabel("Sortiere nach:");
  JLabel jlUserID = new JLabel("UserID:");
  JLabel jlPassword = new JLabel("Passwort:");
  JLabel jlTable = new JLabel("Tabelle:");
  JPanel jpCenter = new JPanel();
  JPanel jpNorth = new JPanel();
  JPanel jpNorthCenter = new JPanel(new GridLayout(3,2));
  JPanel jpSouth = new JPanel(new BorderLayout());
  JPanel jpSouthSouth = new JPanel();
  JPasswordField jpfPassword = new JPasswordField(10);
  JScrollPane jsp;
  JScrollPane jspMD;
  JTextArea jta = new JTextArea(13,30);
  JTextArea jtaMD = new JTextArea(10,45);
  JTextField jtOrderBy = new JTextField(10);
  JTextField jtTable = new JTextField("KaffeeListe",10);
  JTextField jtUserID = new JTextField(10);

  ResourceBundle rbConnect;

  ResultSet rsMetaData;
  ResultSet rsScroll;
  ResultSetMetaData rsmd;

  Statement stmt = null;

  String sDriver;
  /**
   * Keys looked up in the ConnectXP bundle for the driver class and the URL.
   */
  String sDriverKey = "CSDriver";
  String sOrderBy;
  String sPassword;
  String sQuery = "SELECT * FROM ";
  String srbName = "ConnectXP";
  String sTable;
  String sTemp;
  String sURL;
  String sURLKey = "CSURL";
  String sUserID;

  public ScrollResult() {
    super("ScrollResult");
    addWindowListener(this);

    // A missing bundle or key ends the program through endApp before any window is built.
    try {
    	rbConnect = ResourceBundle.getBundle(srbName);
      sDriver = rbConnect.getString(sDriverKey);
      sURL = rbConnect.getString(sURLKey);
    }
    catch(MissingResourceException mre) {
      System.err.println("ResourceBundle Problem bei "+srbName+", Programmabbruch.");
      System.err.println("Programmfehler: " + mre.getMessage());
      endApp();
    }

    setLocation(new Point(50,100));
    jf = new JFrame("Login");
    jf.addWindowListener(this);

    jbConnect.addActionListener(this);

    jpNorthCenter.add(jlUserID);
    jpNorthCenter.add(jtUserID);
    jpNorthCenter.add(jlPassword);
    jpNorthCenter.add(jpfPassword);
    jpNorthCenter.add(new JLabel(""));
    jpNorthCenter.add(jbConnect);
    jpNorth.add(jpNorthCenter);

    Container cp = jf.getContentPane();
    cp.add(jpNorth, BorderLayout.NORTH);
    jf.pack();

    jbNext.addActionListener(this);
    jbNext.setEnabled(false);

    jbPrev.addActionListener(this);
    jbPrev.setEnabled(false);

    jbSelect.addActionListener(this);
    jbSelect.setEnabled(false);

    jpCenter.add(jbSelect);
    jpCenter.add(jlTable);
    jpCenter.add(jtTable);
    jpCenter.add(jlOrderBy);
    jpCenter.add(jtOrderBy);

    Font font = jta.getFont();
    // A monospaced font is what makes the padded fixed-width rows line up in columns.
    font = new Font("Monospaced", font.getStyle(), font.getSize());
    jta.setFont(font);
    jta.setEditable(false);
    // With no vertical scrollbar, the 13-line area holds the header, the underline and one page of
    // ten rows.
    jsp = new JScrollPane(jta, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jpSouthSouth.add(jbNext);
    jpSouthSouth.add(jbPrev);
    jpSouth.add(jsp, BorderLayout.CENTER);
    jpSouth.add(jpSouthSouth, BorderLayout.SOUTH);

    cp = getContentPane();
    cp.add(jpCenter, BorderLayout.CENTER);
    cp.add(jpSouth, BorderLayout.SOUTH);

    pack();

    Rectangle r = getBounds();
    // The login frame is placed 20 pixels to the right of the main frame.
    jf.setLocation(r.x + r.width + 20, 100);
    show();
    jf.show();
  }

  public void doConnect() {
    //Klasse des JDBC Treibers laden:
    try {
      Class.forName(sDriver).newInstance();
    }
    catch (Exception E) {
      jta.setText("Der Treiber konnte nicht geladen werden.");
      return;
    }

    try {
      con = DriverManager.getConnection(sURL,sUserID,sPassword);
      dbmd = con.getMetaData();
      // A scroll-insensitive statement is what lets doNext and doPrev move the cursor backwards
      // and jump with relative().
      stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                 ResultSet.CONCUR_READ_ONLY);
      // With auto-commit off, commits happen explicitly in doRetrieval and endApp.
      con.setAutoCommit(false);
    }
    catch(SQLException SQLe) {
      reportSQLError(SQLe, "Probleme in doConnect():");
      if (con != null) {
        try { if (!con.getAutoCommit()) con.commit(); con.close(); }
        catch (Exception e2) { }
        // stmt is cleared so endApp will not try to close a statement of a closed connection.
        stmt = null;
      }
      return;
    }
    // Login-Frame nun unnötig, Verbindung geglückt; er zeigt jetzt die Metadaten
    jf.setVisible(false);
    jbSelect.setEnabled(true);
    jf.removeWindowListener(this);
    jf.setTitle("MetaDaten");
    jtaMD.setEditable(false);
    jspMD = new JScrollPane(jtaMD);
    // The login fields are swapped for the metadata text area inside the same frame. The frame's
    // window listener was removed above, so closing it no longer ends the program.
    jpNorth.remove(jpNorthCenter);
    jpNorth.add(jspMD, null);
    jf.pack();
    jf.show();
  }

  public void doRetrieval() {
    int iCount=0;
    int iLength=0;

    try {
      // The table name is upper-cased for the primary key lookup. In this result, column 4 is the
      // column name and column 5 the key sequence.
      rsMetaData =
           dbmd.getPrimaryKeys(null, null, sTable.toUpperCase());
      bFirst = true;
      while (rsMetaData.next()) {
          if(bFirst) {
              jtaMD.setText("Prim\u00e4rschl\u00fcssel: \n");
              bFirst = false;
          }
          jtaMD.append(rsMetaData.getString(4) // COLUMN_NAME
                       + ", Sequenz: "
                       + rsMetaData.getShort(5) + "\n");
      }
      // If bFirst is still true here, no primary key row came back.
      if(bFirst) {
        jtaMD.setText("Es wurde kein Prim\u00e4rschl\u00fcssel gefunden, \n"
                      + "nehme an, es gibt keinen.\n");
          bFirst = false;
      }
      rsMetaData.close();

      // sOrderBy is either empty or starts with ORDER BY, as built in actionPerformed.
      rsScroll = stmt.executeQuery(sQuery+sTable+" "+sOrderBy);
      // This next() only tests whether any row exists; beforeFirst further down rewinds the
      // cursor.
      if (rsScroll.next() == false) {
        jta.append("Es wurden keine Daten gefunden.\n");
        rsScroll.close();
        con.commit();
        return;
      }
      // A forward-only set cannot page backwards, so the run ends here by closing the result, the
      // statement and the connection.
      switch (rsScroll.getType()) {
      case ResultSet.TYPE_FORWARD_ONLY:
        jtaMD.append("\nResultSet.TYPE_FORWARD_ONLY\n");
        jtaMD.append("\ndas Programm wird abgebrochen.\n");
        rsScroll.close();
        stmt.close();
        con.commit();
        con.close();
        return;
      case ResultSet.TYPE_SCROLL_INSENSITIVE:
        jtaMD.append("\nResultSet.TYPE_SCROLL_INSENSITIVE\n");
        break;
      default:
        jtaMD.append("\nEin anderer ResultSet Typus.\n");
        break;
    }

      rsmd = rsScroll.getMetaData();
      jtaMD.append("\nKatalog: " + rsmd.getCatalogName(1) + "\n");
      jtaMD.append("Schema: " + rsmd.getSchemaName(1) + "\n");
      jtaMD.append("Tabelle: " + rsmd.getTableName(1) + "\n");
      jtaMD.append("\nSpalten: \n");
      iCount = rsmd.getColumnCount();
      abValid = new boolean[iCount];
      aiColumnLengths = new int[iCount];
      asColumnLabels = new String[iCount];

      for (ndx = 1; ndx <= iCount; ndx++) {
        asColumnLabels[ndx-1] = rsmd.getColumnLabel(ndx);
        // For example, a column with display size 5 and the label MITARBEITER, which is 11
        // characters long, gets width 11.
        aiColumnLengths[ndx-1] = rsmd.getColumnDisplaySize(ndx);
        iLength = asColumnLabels[ndx-1].length();
        if (iLength > aiColumnLengths[ndx-1]) {
          aiColumnLengths[ndx-1] = iLength;
        }
        abValid[ndx-1] = false;
        int iType = rsmd.getColumnType(ndx);
        for (ndx2 = 0; ndx2 < aiValidTypes.length; ndx2++) {
          if (iType == aiValidTypes[ndx2]) {
            abValid[ndx-1] = true; // then display
            break;
          }
        }
	jtaMD.append(rsmd.getColumnName(ndx)
                     + (abValid[ndx-1] ? "" : " ( nicht angezeigt, )")
                      + " ist ein Typ " + rsmd.getColumnType(ndx)
                      + " - " + rsmd.getColumnClassName(ndx)
		      + ", Anzeigel\u00e4nge ist " +
		      rsmd.getColumnDisplaySize(ndx) + ".\n");
      }

      // The row width sums each shown column's width plus one separating space, then drops the
      // last space. For example, widths 7, 11 and 6 give 8 + 12 + 7 - 1 = 26.
      iROW_WIDTH = 0;
      for (ndx = 0; ndx < aiColumnLengths.length; ndx++) {
        if (abValid[ndx]) {
          iROW_WIDTH += aiColumnLengths[ndx] + 1; // one space between fields
        }
      }
      if (iROW_WIDTH > 0) iROW_WIDTH--; // trailing space eliminated

      achHeader = new char[iROW_WIDTH];
      achOutput = new char[iROW_WIDTH];
      achUnderline = new char[iROW_WIDTH];
      blankFill(achHeader);
      ndx2 = 0;
      for (ndx = 0; ndx < asColumnLabels.length; ndx++) {
        if (abValid[ndx]) {
	  sTemp = asColumnLabels[ndx];
          // Each label is copied to the start of its column; the rest of the column stays blank
          // from blankFill.
          sTemp.getChars(0, asColumnLabels[ndx].length(), achHeader, ndx2);
          ndx2 += aiColumnLengths[ndx] + 1;
        }
      }

      for (ndx = 0; ndx < iROW_WIDTH; ndx++) {
        achUnderline[ndx] = '-';
      }
      ndx2 = 0; // index in underline array
      // The underline gets a space after each shown column except the last, leaving a gap of
      // dashes under every column.
      for (ndx = 0; ndx < aiColumnLengths.length-1; ndx++) { // don't need last
        if (abValid[ndx]) {
          ndx2 += aiColumnLengths[ndx]; // jump to edge of field
          if (ndx2 >= achUnderline.length) {
            break; // attempt to go out of range =>kleines Abstuerzchen vermeiden
          }
          achUnderline[ndx2] = ' '; // and replace - with space
          ndx2++; // and one more to create column space
        }
      }

      // Rewinding puts the cursor before the first row, so the first next() in doNext returns row
      // 1.
      rsScroll.beforeFirst(); // next in next method returns 1st
      doNext();

    }
    catch (SQLException SQLe) {
      reportSQLError(SQLe, "Probleme in DoRetrieve():");
    }
  }


  /**
   * Shows up to iPAGE_SIZE rows after the current cursor, then leaves the cursor on the last row
   * shown. Prev is enabled unless the cursor started before or on the first row. Next is enabled
   * only after a full page when one more row exists. That extra next() moves one row too far, and
   * the final previous() undoes it. On a short last page, next() ran past the end, and previous()
   * again lands on the last row.
   */
  public void doNext() {
    jta.setText(new String(achHeader) + "\n");
    jta.append(new String(achUnderline) + "\n");
    try  {
      if (rsScroll.isBeforeFirst() || rsScroll.isFirst()) {
        bHasPrevPage = false;
        jbPrev.setEnabled(false);
      }
      else {
        bHasPrevPage = true;
        jbPrev.setEnabled(true);
      }
      for (iPAGE_COUNT=0; iPAGE_COUNT < iPAGE_SIZE; iPAGE_COUNT++) {
        if (rsScroll.next() == false) {
          break;
        }
        loadRow();
      }
      jbNext.setEnabled(false);
      bHasNextPage = false;
      if (iPAGE_COUNT == iPAGE_SIZE) {
        if (rsScroll.next() == true) {
          jbNext.setEnabled(true);
          bHasNextPage = true;
        }
      }
      rsScroll.previous(); // cursor to end of page
    }
    catch(SQLException SQLe) {
      reportSQLError(SQLe, "Probleme in DoNext():");
    }
  }

  /**
   * Puts the cursor just before the previous page, then lets doNext draw it. With a next page,
   * rows 11 to 20 shown and the cursor on 20, going back 20 reaches row 0. On a short last page,
   * rows 21 to 24 shown and the cursor on 24, going back 10 + 4 reaches row 10, so rows 11 to 20
   * follow.
   */
  public void doPrev() {
    int i = 0;
    try {

      if (!bHasNextPage) { // letzte Seite wird angezeigt
        if (iPAGE_COUNT < iPAGE_SIZE) { // last page not full
          rsScroll.relative(-(iPAGE_SIZE + iPAGE_COUNT));
        }
        else { // last page full
          rsScroll.relative(-iSET_PREV);
        }
      }
      else {
        i = rsScroll.getRow(); // 0, falls die Zeilennummer nicht bekannt ist
        // When the row number is known and stepping back twenty would pass row 1, the cursor goes
        // before the first row instead. When getRow returns 0, relative is used anyway.
        if (i != 0 && i - iSET_PREV < 1) { // also zurück auf die erste Seite
          rsScroll.beforeFirst();
        }
        else {
          rsScroll.relative(-iSET_PREV);
        }
      }
      doNext();
    }
    catch(SQLException SQLe) {
      reportSQLError(SQLe, "Probleme in DoPrev():");
    }
  }

  /**
   * Builds one fixed-width line from the current row, writing each shown column's value as text at
   * its column offset over a blank buffer.
   */
  public void loadRow() throws SQLException {

    blankFill(achOutput);
    ndx2 = 0;
    for (ndx = 1; ndx <= asColumnLabels.length; ndx++) {
      if (abValid[ndx-1]) {
        sTemp = Objects.toString(rsScroll.getObject(ndx), ""); // NULL bleibt leer
        sTemp.getChars(0, sTemp.length(), achOutput, ndx2);
        ndx2 += aiColumnLengths[ndx-1] + 1;
      }
    }
    jta.append(new String(achOutput) + "\n");
  }

  /**
   * Filling with spaces keeps values shorter than their column from leaving characters of the
   * previous row behind.
   */
  public void blankFill(char[] ach) {
    int ndx;
    for (ndx = 0; ndx < ach.length; ndx++) {
      ach[ndx] = ' ';
    }
  }

  /**
   * Closes the statement, commits and closes the connection, disposes both frames and exits the
   * JVM. Errors are ignored so shutdown always proceeds. The constructor may call this before jf
   * and con exist, which the null checks cover.
   */
  public void endApp() {
    if(stmt != null) {
      try { stmt.close(); }
      catch (Exception ignored) {}
    }
    if(con != null) {
      try {
        con.commit();
        con.close();
      }
      catch (Exception ignored) {}
    }
    if (jf != null) {
      jf.dispose();
    }
    dispose();
    System.exit(0);
  }

  /**
   * Dispatches on the button that fired the event; each branch returns after handling it.
   */
  public void actionPerformed(ActionEvent e) {
    Object oSource = e.getSource();

    if (oSource == jbNext) {
      doNext();
      return;
    }
    if (oSource == jbPrev) {
      doPrev();
      return;
    }
    if (oSource == jbSelect) {
      jta.setText("");
      sTable = jtTable.getText();
      sOrderBy = jtOrderBy.getText();
      // An empty sort field leaves sOrderBy empty, so the query just ends with a space.
      if(sOrderBy.length() > 0) {
        sOrderBy = "ORDER BY "+sOrderBy;
      }
      // Paging flags and buttons are reset before loading, so a failed retrieval leaves both
      // buttons disabled.
      bHasNextPage = false;
      jbNext.setEnabled(false);
      bHasPrevPage = false;
      jbPrev.setEnabled(false);
      doRetrieval();
        return;
    }

    if (oSource == jbConnect) {
      jta.setText("Keine Fehler.");
      sUserID = jtUserID.getText();
      sPassword = jpfPassword.getText();
      doConnect();
      return;
    }
  }

    /**
     * Walks the chain of SQLExceptions and writes each message, SQL state and vendor code under
     * one heading. Only the first exception's stack trace is printed. Both paging buttons end up
     * disabled. This local bFirst is separate from the field of the same name.
     */
    public void reportSQLError(SQLException SQLe, String sReportError) {
    boolean bFirst = true;
    while (SQLe != null) {
      if (bFirst) { // don't repeat 1st message
        SQLe.printStackTrace();
        jta.setText(sReportError+"\n");
        bFirst = false;
      }
      jta.append(SQLe.getMessage()+"\n");
      jta.append("SQL State: " + SQLe.getSQLState()+"\n");
      jta.append("Vendor Error Code: " + SQLe.getErrorCode()+"\n");
      SQLe = SQLe.getNextException();
    } // end while
    bHasNextPage = false;
    jbNext.setEnabled(false);

    bHasPrevPage = false;
    jbPrev.setEnabled(false);
  }

  public void windowOpened(WindowEvent e) {
  }
  /**
   * Closing the main frame, or the login frame before a connection exists, ends the program
   * through endApp.
   */
  public void windowClosing(WindowEvent e) {
    endApp();
  }
  public void windowClosed(WindowEvent e) {
  }
  public void windowIconified(WindowEvent e) {
  }
  public void windowDeiconified(WindowEvent e) {
  }
  public void windowActivated(WindowEvent e) {
  }
  public void windowDeactivated(WindowEvent e) {
  }

  public static void main(String args[]) {
    // Building the frame is enough here; the Swing event thread keeps the program running until
    // endApp exits.
    new ScrollResult();
  }

}
