#!/bin/bash
# Starts the app the way its host does: the API stand-in up on this machine, then the launcher
# activity under Robolectric (stubs/robolectric/start/StartApp.java), which prints each screen and
# reads commands from standard input (see that file). Run from anywhere: bash stubs/start.sh
# [APK VERSIONCODE] offers that file as the latest app version for the update check.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp target/classes apiserver.ApiServer 18080 "$@" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
status=3
while [ $status = 3 ]; do # the command restart ends the app with 3: it starts afresh
	status=0
	java -Drobolectric.usePreinstrumentedJars=false \
		-cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar" \
		org.junit.runner.JUnitCore start.StartApp || status=$?
done
