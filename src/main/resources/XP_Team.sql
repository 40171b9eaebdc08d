-- Die Kaffeeliste des XP Teams, eine Arbeitswoche; als Benutzer sa angelegt (Schema SA).
CREATE TABLE KaffeeListe (
	Eintrag INT NOT NULL PRIMARY KEY,
	Mitarbeiter VARCHAR(20) NOT NULL,
	Wochentag VARCHAR(10) NOT NULL,
	Tassen INT NOT NULL,
	Kaffeesorte VARCHAR(20) NOT NULL
);

INSERT INTO KaffeeListe VALUES
	(1, 'Anna', 'Montag', 3, 'Espresso'),
	(2, 'Bernd', 'Montag', 2, 'Cappuccino'),
	(3, 'Claudia', 'Montag', 4, 'Milchkaffee'),
	(4, 'Anna', 'Dienstag', 2, 'Espresso'),
	(5, 'Bernd', 'Dienstag', 5, 'Schwarz'),
	(6, 'Claudia', 'Dienstag', 1, 'Latte Macchiato'),
	(7, 'Anna', 'Mittwoch', 4, 'Cappuccino'),
	(8, 'Bernd', 'Mittwoch', 3, 'Schwarz'),
	(9, 'Claudia', 'Mittwoch', 2, 'Milchkaffee'),
	(10, 'Anna', 'Donnerstag', 7, 'Espresso'),
	(11, 'Bernd', 'Donnerstag', 2, 'Cappuccino'),
	(12, 'Claudia', 'Donnerstag', 3, 'Latte Macchiato'),
	(13, 'Anna', 'Freitag', 1, 'Schwarz'),
	(14, 'Bernd', 'Freitag', 4, 'Espresso');
