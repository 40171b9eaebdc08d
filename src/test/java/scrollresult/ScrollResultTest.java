/*
 * Drives the ScrollResult window: before each test it connects as sa on the event thread. A test
 * fills the table and order fields and clicks Select, Next or Prev, then parses the text area to
 * compare the shown page with rows queried directly. schliesse rolls back the program's connection
 * before closing it, so tables a test creates disappear, and disposes both the result frame jf and
 * the main window.
 */
package scrollresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xpteam.TestDatenbank;

class ScrollResultTest {

	ScrollResult app;

	@BeforeEach
	void verbinde() throws Exception {
		TestDatenbank.starte();
		SwingUtilities.invokeAndWait(() -> {
			app = new ScrollResult();
			app.jtUserID.setText("sa");
			app.jpfPassword.setText("sa");
			app.jbConnect.doClick();
		});
	}

	@AfterEach
	void schliesse() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Exceptions are ignored so both windows are still disposed when the connection is
			// already closed or unusable.
			try {
				app.con.rollback();
				app.con.close();
			}
			catch (Exception e) {
			}
			app.jf.dispose();
			app.dispose();
		});
	}

	/**
	 * invokeAndWait returns only after the click's handler has run, so assertions afterwards see
	 * its results.
	 */
	void klicke(JButton jb) throws Exception {
		SwingUtilities.invokeAndWait(jb::doClick);
	}

	/** Die Einträge der angezeigten Seite: erstes Feld jeder Zeile unter Kopf und Strichen. */
	List<Integer> seite() {
		String[] asZeilen = app.jta.getText().split("\n");
		// Column names are matched in upper case, as the result set metadata reports them.
		assertTrue(asZeilen[0].matches("EINTRAG +MITARBEITER +WOCHENTAG +TASSEN +KAFFEESORTE *"), asZeilen[0]);
		List<Integer> lEintraege = new ArrayList<>();
		for (int i = 2; i < asZeilen.length; i++)
			lEintraege.add(Integer.valueOf(asZeilen[i].trim().split(" +")[0]));
		return lEintraege;
	}

	@Test
	void blaettertSeitenweise() throws Exception {
		List<Integer> lEintraege = new ArrayList<>();
		try (Connection con = TestDatenbank.verbinde(); Statement stmt = con.createStatement()) {
			ResultSet rs = stmt.executeQuery("SELECT Eintrag FROM KaffeeListe ORDER BY Eintrag");
			while (rs.next())
				lEintraege.add(rs.getInt(1));
		}
		app.jtTable.setText("KaffeeListe");
		app.jtOrderBy.setText("Eintrag");
		klicke(app.jbSelect);

		assertTrue(app.jtaMD.getText().contains("EINTRAG, Sequenz: 1"), app.jtaMD.getText());
		assertTrue(app.jtaMD.getText().contains("ResultSet.TYPE_SCROLL_INSENSITIVE"));
		// Pages hold 10 rows. Next shows the remainder and is then disabled, which requires more
		// than 10 and at most 20 rows in the table.
		assertEquals(lEintraege.subList(0, 10), seite());
		assertTrue(app.jbNext.isEnabled());
		assertFalse(app.jbPrev.isEnabled());

		klicke(app.jbNext);
		assertEquals(lEintraege.subList(10, lEintraege.size()), seite());
		assertFalse(app.jbNext.isEnabled());
		assertTrue(app.jbPrev.isEnabled());

		klicke(app.jbPrev);
		assertEquals(lEintraege.subList(0, 10), seite());
		assertTrue(app.jbNext.isEnabled());
		assertFalse(app.jbPrev.isEnabled());
	}

	@Test
	void zeigtNullAlsLeeresFeld() throws Exception {
		// in der Transaktion des Programms angelegt, schliesse() rollt sie zurück
		try (Statement stmt = app.con.createStatement()) {
			stmt.executeUpdate("CREATE TABLE Bestellung (Nr INT NOT NULL, Sorte VARCHAR(20))");
			stmt.executeUpdate("INSERT INTO Bestellung VALUES (1, NULL), (2, 'Espresso')");
		}
		app.jtTable.setText("Bestellung");
		app.jtOrderBy.setText("Nr");
		klicke(app.jbSelect);

		String[] asZeilen = app.jta.getText().split("\n");
		// Header, dash line and two rows give 4 lines; the NULL Sorte leaves only "1" after
		// trimming.
		assertEquals(4, asZeilen.length, app.jta.getText());
		assertEquals("1", asZeilen[2].trim());
		assertEquals("2 Espresso", asZeilen[3].trim().replaceAll(" +", " "));
	}

	@Test
	void meldetUnbekannteTabelle() throws Exception {
		app.jtTable.setText("GibtEsNicht");
		app.jtOrderBy.setText("");
		klicke(app.jbSelect);

		assertTrue(app.jta.getText().startsWith("Probleme in DoRetrieve():\n"), app.jta.getText());
		// Derby reports the unquoted table name in upper case.
		assertTrue(app.jta.getText().contains("GIBTESNICHT"), app.jta.getText());
	}
}
