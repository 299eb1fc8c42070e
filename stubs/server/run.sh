#!/bin/bash
# Stand-in servers for the app (main server, portal / reader platform, DRM licence server that
# always refuses, file host) on 127.0.0.1. Builds with plain javac into stubs/server/target/
# (classes-PORT, so instances on several ports can start at once) and serves the data set in
# stubs/server/data/. It prints "stand-in server on http://127.0.0.1:PORT/" once it listens.
#   bash stubs/server/run.sh [PORT]      (default 18080)
# Point the app at it with
#   -Dsfreader.zqsw.url=http://127.0.0.1:PORT/zqswserver/
#   -Dsfreader.portal.url=http://127.0.0.1:PORT/portalapi/portalapi
#   -Dsfreader.platform.url=http://127.0.0.1:PORT
#   -Dsfreader.wap.url=http://127.0.0.1:PORT
#   -Dsfreader.drm.url=http://127.0.0.1:PORT/ReadPlatform_Drm/
#   -Dsfreader.static.url=http://127.0.0.1:PORT
#   -Dsfreader.mechat.url=http://127.0.0.1:PORT/mechat/standalone.html?
#   -Dsfreader.voice.url=http://127.0.0.1:PORT/voice/
set -e
here="$(cd "$(dirname "$0")" && pwd)"
port="${1:-18080}"
classes="$here/target/classes-$port"
rm -rf "$classes"
mkdir -p "$classes"
javac -encoding UTF-8 -d "$classes" "$here"/src/standin/*.java
exec java -cp "$classes" standin.Server "$port" "$here/data"
