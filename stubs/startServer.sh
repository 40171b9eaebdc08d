#!/bin/bash
# Stand-in for the Cloudscape server: starts Apache Derby's network server on localhost:1527,
# with its databases under target/derby, and creates the database XP_Team as user sa from
# src/main/resources/XP_Team.sql when it does not exist yet. Needs `mvn package` first.
# Runs until Ctrl-C.
cd "$(dirname "$0")/.." || exit 1
CP="target/lib/*"
mkdir -p target/derby
java -cp "$CP" -Dderby.system.home=target/derby org.apache.derby.drda.NetworkServerControl \
	start -h localhost -p 1527 -noSecurityManager &
until java -cp "$CP" org.apache.derby.drda.NetworkServerControl ping -h localhost -p 1527 >/dev/null 2>&1; do
	sleep 1
done
if [ ! -d target/derby/XP_Team ]; then
	java -cp "$CP" -Dij.user=sa -Dij.password=sa \
		-Dij.connection.XP_Team="jdbc:derby://localhost:1527/XP_Team;create=true" \
		org.apache.derby.tools.ij src/main/resources/XP_Team.sql
fi
wait
