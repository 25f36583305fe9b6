#!/usr/bin/env bash
# Starts the app as its launcher does: the stub server, then MainActivity under Robolectric through
# its splash and session check to the screen it opens. Writes that screen's screenshot to a PNG and
# prints its visible texts. Usage: build/start.sh [API_KEY ROLE_ID]  (a stored session to start with)
set -euo pipefail
cd "$(dirname "$0")/.."
out=${BUILD_DIR:-$PWD/target}
mvn -q -B ${MVN_FLAGS:-} -Dbuild.dir="$out" test-compile
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.session="$*" -Dstart.png="$out/start.png" \
    -cp "$out/test-classes:$out/classes:$(cat "$out/test-classpath.txt")" dravoto.schoolerp.sacredheart.Start
