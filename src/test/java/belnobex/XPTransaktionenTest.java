/*
 * Runs XPTransaktionen.main with resource bundle names and checks both the rows in KaffeeListe and
 * the printed report. Each test first makes sure the shared server is up. Afterwards raeumeAuf
 * deletes every row whose Eintrag is above 100, the range these runs check, so each test starts
 * from the same table.
 */
package belnobex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xpteam.TestDatenbank;

class XPTransaktionenTest {

	@BeforeEach
	void starte() throws Exception {
		TestDatenbank.starte();
	}

	@AfterEach
	void raeumeAuf() throws Exception {
		try (Connection con = TestDatenbank.verbinde();
				PreparedStatement ps = con.prepareStatement("DELETE FROM KaffeeListe WHERE Eintrag > ?")) {
			ps.setInt(1, 100);
			ps.executeUpdate();
		}
	}

	/**
	 * Returns -1 when no row has that Eintrag, so a missing row fails the equality checks instead
	 * of throwing.
	 */
	int tassen(int iEintrag) throws Exception {
		try (Connection con = TestDatenbank.verbinde();
				PreparedStatement ps = con.prepareStatement("SELECT Tassen FROM KaffeeListe WHERE Eintrag = ?")) {
			ps.setInt(1, iEintrag);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : -1;
		}
	}

	@Test
	void fuehrtDieUpdatesAusUndZaehltDieZeilen() throws Exception {
		String sAusgabe = TestDatenbank.ausgabe(() -> XPTransaktionen.main(new String[] { "TestEintraege" }));

		// After TestEintraege, entry 101 holds 5 cups. The update on entry 999 matches no row and
		// is reported as not processed, while the total still counts 2 rows.
		assertEquals(5, tassen(101));
		assertTrue(sAusgabe.contains("konnte den Eintrag nicht verarbeiten:\n"
				+ "UPDATE KaffeeListe SET Tassen = 1 WHERE Eintrag = 999."), sAusgabe);
		assertTrue(sAusgabe.contains("2 Zeilen wurden bearbeitet."), sAusgabe);
	}

	@Test
	void fehlerLaesstDieFrueherenEintraegeStehen() throws Exception {
		String sAusgabe = TestDatenbank.ausgabe(() -> XPTransaktionen.main(new String[] { "TestFehler" }));

		// After the failing statement in TestFehler, entry 102 keeps the value 1 written before
		// it, so earlier statements stay in effect.
		assertEquals(1, tassen(102));
		assertTrue(sAusgabe.contains("Probleme mit executeUpdate:"), sAusgabe);
		assertTrue(sAusgabe.contains("1 Zeilen wurden bearbeitet."), sAusgabe);
	}

	@Test
	void meldetFalscheAufrufe() {
		// Without arguments main prints the usage line; an unknown bundle name aborts with the
		// ResourceBundle message and a count of 0.
		String sAusgabe = TestDatenbank.ausgabe(() -> XPTransaktionen.main(new String[0]));
		assertTrue(sAusgabe.startsWith("Usage: java XPTransaktionen"), sAusgabe);

		sAusgabe = TestDatenbank.ausgabe(() -> XPTransaktionen.main(new String[] { "GibtEsNicht" }));
		assertTrue(sAusgabe.contains("ResourceBundle Problem mit GibtEsNicht, Programmabbruch."), sAusgabe);
		assertTrue(sAusgabe.contains("0 Zeilen wurden bearbeitet."), sAusgabe);
	}
}
