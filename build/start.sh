#!/usr/bin/env bash
# The start command: the launcher (SplashActivity, then MainsActivity with its bottom tabs) in Robolectric against
# the stub backend; prints each screen's visible texts and writes screenshots to target/*.png.
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
if mvn -B -ntp test -Dtest=StartScreen > target/start.log 2>&1; then
  grep -E '^(==|   screenshot)' target/start.log
else
  tail -40 target/start.log
  exit 1
fi
