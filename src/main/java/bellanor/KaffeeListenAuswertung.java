/*
 * Reads the coffee list table over JDBC, reports the row with the most cups, then prints each
 * remaining row and the total cup count. main runs in a fixed order: load the driver class, open a
 * connection and a statement, run one query sorted by cups in descending order, walk the result
 * once, then close the statement and the connection in finally. If the driver fails to load or the
 * connection fails, the run ends early with a message on standard error. If the query fails, the
 * stack trace is printed and the cleanup still runs.
 */
package bellanor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class KaffeeListenAuswertung {

    public static void main(String[] args) {

        System.out.println("[KaffeeListenAuswertung]Start");

        //Ressourcen für die DB-Verbindung:
        Connection   con          = null;
        Statement    stmt         = null;
        ResultSet    result       = null;

        String sDriver = "COM.cloudscape.core.RmiJdbcDriver";
        String sURL = "jdbc:cloudscape:rmi:XP_Team";
        String sUsername = "sa";
        String sPassword = "<password>";

        //Variable zum Aufsaugen der gesuchten Daten beim Blättern:
        String sMitarbeiter    = null;
        String sWochentag      = null;
        String sKaffeesorte    = null;

        //Klasse des JDBC Treibers laden:
        System.out.println("[KaffeeListenAuswertung]Laden des JDBC Treibers");
        try {
            // Creating an instance of the driver class lets it register itself with DriverManager.
            // Any failure returns before a connection is attempted.
            Class.forName(sDriver).newInstance();
        }
        catch (Exception e) {
            System.err.println("[KaffeeListenAuswertung]Der JDBC Treiber konnte nicht geladen werden.");
            return;
        }

        //Verbindungsaufbau mit der Datenbank
        try {
            System.out.println("[KaffeeListenAuswertung]Verbindungsaufbau zur Datenbank");

            con = DriverManager.getConnection(sURL, sUsername, sPassword);
            stmt = con.createStatement();

        }
        catch(Exception e) {
            System.err.println("[KaffeeListenAuswertung]Der Verbindungsaufbau zu "+sURL+" schlug fehl:");
            System.err.println(e.getMessage());
            // Only a connection opened before createStatement failed needs closing here. Close
            // errors are swallowed because the method returns anyway.
            if(con != null)
                try { con.close(); } catch(Exception e2) { }
            return;
        }

        try {

            System.out.println("[KaffeeListenAuswertung]executeQuery(\"SELECT ...\" ");
            //absteigend nach Tassen sortiert, damit die erste Zeile das Maximum ist:
            String sQuery="SELECT Eintrag, Mitarbeiter, Wochentag, Tassen, Kaffeesorte FROM KaffeeListe ORDER BY Tassen DESC";

            // Abfrage ausführen:
            result = stmt.executeQuery(sQuery);

            // die erste Zeile ist bereits das Maximum
            if(result.next()) {
                // Because the query sorts by Tassen in descending order, the first row holds the
                // highest cup count; on ties the database decides which row comes first. An empty
                // table skips this whole block, so neither the maximum nor the total is printed.
                sMitarbeiter = result.getString("Mitarbeiter");
                int iTassen  = result.getInt   ("Tassen");
                sWochentag = result.getString("Wochentag");
                sKaffeesorte = result.getString("Kaffeesorte");
                System.out.println("Am "
                        +sWochentag
                        +" konsumierte der XP_Team Mitarbeiter "
                        +sMitarbeiter
                        +" am meisten Kaffee."
                        +"\n\tAnzahl Tassen: "
                        +iTassen
                        +"\n\tKaffeesorte: "
                        +sKaffeesorte
                        +".\n");

                //Summe aller Tassen:
                int iTotalTassen = iTassen;
                // The total starts with the first row's cups because the loop below only visits
                // the rows after the first. For example, rows with 5, 3 and 2 cups give 5 + 3 + 2
                // = 10.
                int iEintrag = 0;

                System.out.println("[KaffeeListenAuswertung]while(result.next()) ");

                //solange es Einträge hat
                while(result.next()) {
                    iEintrag  = result.getInt("Eintrag");
                    sMitarbeiter = result.getString("Mitarbeiter");
                    sWochentag = result.getString("Wochentag");
                    iTassen  = result.getInt   ("Tassen");
                    iTotalTassen += iTassen;
                    sKaffeesorte = result.getString("Kaffeesorte");
                    // kurzes Muster:
                    System.out.println(iEintrag+",\t"+sMitarbeiter+",\t"+sWochentag+",\t"+iTassen+",\t"+sKaffeesorte);
                }
                System.out.println("\nDas XP Team konsumierte diese Woche total : "+iTotalTassen+" Tassen Kaffee.");
            } //end if
        } // end try
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Each close has its own catch, so a failure closing the statement does not prevent
            // closing the connection.
            try { stmt.close(); } catch(Exception e2) { }
            try { con.close(); }  catch(Exception e2) { }
        }//end finally

        System.out.println("[KaffeeListenAuswertung]Ende");

    } //end main

}//end class
