#!/usr/bin/env bash
# Compile-all report: compiles every source of src/main/java and stubs/ (not stubs/server) with the
# exclusion list off, and prints the remaining errors by file (count, then the file).
# Usage: scripts/compile-all.sh [-v]   (-v also prints every error message to target/compile-all.log)
# Needs one `mvn -q generate-sources` first (R and the AARs' classes).
set -e
cd "$(dirname "$0")/.."
mvn -q -B generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=target/compile-all
rm -rf "$out"; mkdir -p "$out"
find src/main/java stubs target/generated-sources/r -name '*.java' -not -path 'stubs/server/*' > target/compile-all.files
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out" -cp "target/classes:$(cat target/cp.txt)" \
  @target/compile-all.files > target/compile-all.log 2>&1 || true
grep -E '^[^ ].*\.java:[0-9]+: error:' target/compile-all.log | sed -E 's/:[0-9]+: error:.*//' | sort | uniq -c | sort -rn
echo "files with errors: $(grep -E '^[^ ].*\.java:[0-9]+: error:' target/compile-all.log | sed -E 's/:[0-9]+: error:.*//' | sort -u | wc -l)"
grep -E '^[0-9]+ errors?$' target/compile-all.log || echo "0 errors"
