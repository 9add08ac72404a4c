#!/usr/bin/env bash
# The start command: builds, starts the content stand-in and launches the app under Robolectric
# from its launcher activity as on a fresh install (StartApp), following each screen it starts.
# Prints each screen's class and visible texts; PNGs of the screens go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -f target/surefire-reports/*StartApp-output.txt
if ! mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false; then
    echo "The build or the run failed."
    exit 1
fi
cat target/surefire-reports/*StartApp-output.txt 2>/dev/null || true
