/*
 * Checks that connecting the AlveLio window as sa charts one value per coffee sort, equal to that
 * sort's summed cups. The expected list comes straight from KaffeeListe before the window exists,
 * and is then compared with the window's legends and first value column. All Swing work runs on
 * the event thread through invokeAndWait.
 */
package alvelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import xpteam.TestDatenbank;

class AlveLioTest {

	AlveLio app;

	@Test
	void connectZeigtDieTassenJeSorte() throws Exception {
		TestDatenbank.starte();
		// Entries read "sort=sum", with the sum as a double so it prints like ducValues, e.g. 12
		// cups gives "name=12.0".
		List<String> lErwartet = new ArrayList<>();
		try (Connection con = TestDatenbank.verbinde(); Statement stmt = con.createStatement()) {
			ResultSet rs = stmt.executeQuery("SELECT Kaffeesorte, SUM(Tassen) FROM KaffeeListe"
					+ " GROUP BY Kaffeesorte ORDER BY Kaffeesorte");
			while (rs.next())
				lErwartet.add(rs.getString(1) + "=" + rs.getDouble(2));
		}

		// zweimal Connect: der zweite baut die Grafik neu auf, statt weiter zu summieren
		SwingUtilities.invokeAndWait(() -> {
			app = new AlveLio();
			app.jtUserID.setText("sa");
			app.jpfPassword.setText("sa");
			app.jb.doClick();
			app.jb.doClick();
		});

		List<String> lGezeigt = new ArrayList<>();
		// Pairs legend i with ducValues[i][0], so the sorts must come out in the same alphabetical
		// order as the GROUP BY query.
		for (int i = 0; i < app.sucLegends.length; i++)
			lGezeigt.add(app.sucLegends[i] + "=" + app.ducValues[i][0]);
		// The text area's content is the failure message, so an error the program shows there
		// appears in the report.
		assertEquals(lErwartet, lGezeigt, app.jta.getText());
		assertTrue(app.ucChart.isVisible());
		SwingUtilities.invokeAndWait(app::dispose);
	}
}
