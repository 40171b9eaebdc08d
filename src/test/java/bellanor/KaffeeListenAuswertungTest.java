/*
 * Runs KaffeeListenAuswertung.main and checks its console output for the maximum-cups entry and
 * the weekly total, both computed directly by SQL. The expected sentences are rebuilt word for
 * word, so any change to the program's wording must be mirrored here.
 */
package bellanor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import xpteam.TestDatenbank;

class KaffeeListenAuswertungTest {

	@Test
	void meldetMaximumUndWochentotal() throws Exception {
		TestDatenbank.starte();
		String sMaximum;
		int iTotal;
		try (Connection con = TestDatenbank.verbinde(); Statement stmt = con.createStatement()) {
			ResultSet rs = stmt.executeQuery("SELECT Wochentag, Mitarbeiter, Tassen, Kaffeesorte FROM KaffeeListe"
					+ " WHERE Tassen = (SELECT MAX(Tassen) FROM KaffeeListe)");
			// Only the first row with the maximum is used; if several entries tie, this assumes
			// the program reports that same row.
			rs.next();
			sMaximum = "Am " + rs.getString(1) + " konsumierte der XP_Team Mitarbeiter " + rs.getString(2)
					+ " am meisten Kaffee.\n\tAnzahl Tassen: " + rs.getInt(3)
					+ "\n\tKaffeesorte: " + rs.getString(4) + ".\n";
			rs = stmt.executeQuery("SELECT SUM(Tassen) FROM KaffeeListe");
			rs.next();
			iTotal = rs.getInt(1);
		}

		// Output on stdout and stderr is captured together, so error messages also land in
		// sAusgabe.
		String sAusgabe = TestDatenbank.ausgabe(() -> KaffeeListenAuswertung.main(new String[0]));

		assertTrue(sAusgabe.contains(sMaximum), sAusgabe);
		assertTrue(sAusgabe.contains("diese Woche total : " + iTotal + " Tassen Kaffee."), sAusgabe);
	}
}
