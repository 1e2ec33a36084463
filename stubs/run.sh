#!/usr/bin/env bash
# Starts the DVB service under Robolectric with the device stand-ins and runs the client example
# (002_dvb's DVBClientExample): bash stubs/run.sh [cable frequencies in kHz...]
# The air the stand-in tuner receives: stubs/src/main/resources/air.txt, or -Ddvb.air=FILE in DVB_OPTS.
set -e
cd "$(dirname "$0")/.."
mvn -q -B install -DskipTests
mvn -q -B -pl 002_dvb generate-test-resources process-test-resources test-compile dependency:build-classpath -Dmdep.outputFile=target/run.classpath
freqs="${*:-474000 482000 490000}"
exec java -Drobolectric.usePreinstrumentedJars=false -Ddvb.args="$freqs" $DVB_OPTS \
  -cp "002_dvb/target/test-classes:002_dvb/target/classes:002_dvb/target/monitor/classes.jar:$(cat 002_dvb/target/run.classpath)" \
  org.junit.runner.JUnitCore org.eltavan.host.DVBHostLauncher
