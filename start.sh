#!/usr/bin/env bash
# Starts the app: the API stand-in (stubs/server/ApiServer.java), then the launcher screen under
# Robolectric, which prints the screen's texts and saves target/start-screen.png.
set -e
cd "$(dirname "$0")"
PORT=${API_PORT:-18717}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java stubs/server/ApiServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Drobolectric.usePreinstrumentedJars=false \
  -Ddatamall.url="http://127.0.0.1:$PORT/ltaodataservice/" -Dgoogle.api.url="http://127.0.0.1:$PORT/maps/api/" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.zallavik.singaporebus.StartApp
