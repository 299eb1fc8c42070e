#!/usr/bin/env bash
# The start of the app: starts the stand-in servers (stubs/server) on a free loopback port, runs the
# start test (AppStartTest: launcher, splash, guide, login with an account of the stand-in's data
# set, main screen with what the server sent) pointed at them, prints the screens it went through,
# and stops the servers.
#   scripts/start.sh [MAVEN ARGS]     e.g. BUILD_DIR=target-x scripts/start.sh -Dexcludes.file=FILE
# BUILD_DIR (default target) is the build folder. The servers' console is in $BUILD_DIR/start-server.log,
# Maven's in $BUILD_DIR/start-mvn.log.
set -e
cd "$(dirname "$0")/.."
b=$(realpath -m "${BUILD_DIR:-target}")
mkdir -p "$b"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
url="http://127.0.0.1:$port"

bash stubs/server/run.sh "$port" > "$b/start-server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null || true' EXIT
for _ in $(seq 600); do
  grep -q "^stand-in server on " "$b/start-server.log" && break
  kill -0 $server 2>/dev/null || { cat "$b/start-server.log"; exit 1; }
  sleep 0.1
done
grep "^stand-in server on " "$b/start-server.log" || { echo "stand-in server did not start"; exit 1; }

status=0
mvn -q -B -Dbuild.dir="$b" test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsfreader.zqsw.url="$url/zqswserver/" -Dsfreader.portal.url="$url/portalapi/portalapi" \
  -Dsfreader.platform.url="$url" -Dsfreader.wap.url="$url" \
  -Dsfreader.drm.url="$url/ReadPlatform_Drm/" -Dsfreader.static.url="$url" \
  -Dsfreader.mechat.url="$url/mechat/standalone.html?" -Dsfreader.voice.url="$url/voice/" \
  "$@" > "$b/start-mvn.log" 2>&1 || status=$?
grep "^screen " "$b/start-mvn.log" || true
if [ $status -ne 0 ]; then
  grep -E "^\[ERROR\] (Tests run:|  [A-Za-z])|^(java\.lang|org\.junit)\.[A-Za-z.]*(Error|Failure|Exception)" "$b/start-mvn.log" | head -20
  echo "start failed (see $b/start-mvn.log)"
  exit $status
fi
echo "start passed"
