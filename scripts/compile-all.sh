#!/usr/bin/env bash
# Compile-all report: compiles every source of src/main/java and stubs/ (not stubs/server) with the
# exclusion list off, and prints the remaining errors by file (count, then the file); the messages
# go to $BUILD_DIR/compile-all.log. BUILD_DIR (default target) lets several reports run side by side.
set -e
cd "$(dirname "$0")/.."
b=$(realpath -m "${BUILD_DIR:-target}")
mvn -q -B -Dbuild.dir="$b" generate-sources dependency:build-classpath -Dmdep.outputFile="$b/cp.txt" >/dev/null
rm -rf "$b/compile-all"; mkdir -p "$b/compile-all"
find src/main/java stubs "$b/generated-sources/r" -name '*.java' -not -path 'stubs/server/*' > "$b/compile-all.files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$b/compile-all" -cp "$b/classes:$(cat "$b/cp.txt")" \
  @"$b/compile-all.files" > "$b/compile-all.log" 2>&1 || true
errs() { grep -E '^[^ ].*\.java:[0-9]+: error:' "$b/compile-all.log" | sed -E 's/:[0-9]+: error:.*//'; }
errs | sort | uniq -c | sort -rn
echo "files with errors: $(errs | sort -u | wc -l)"
grep -E '^[0-9]+ errors?$' "$b/compile-all.log" || echo "0 errors"
