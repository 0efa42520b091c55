#!/usr/bin/env bash
# Start of the stand-in host console (not a Minecraft server): runs the built plug-in jar on the stand-in
# Bukkit API from stubs/, with its data folder at plugins/ItemEditor/ under the current folder. Reads one
# action a line from standard input (see README.md). Usage: stubs/server.sh [--placeholderapi]
set -euo pipefail
top="$(cd "$(dirname "$0")/.." && pwd)"
jar="$(ls "$top"/target/ItemEditor-*.jar 2>/dev/null | head -n 1)"
if [[ -z $jar ]]; then
    echo "server.sh: no target/ItemEditor-*.jar; build first with: mvn package" >&2
    exit 1
fi
# The plug-in jar comes first, so its classes, plugin.yml and config.yml are the ones loaded.
exec java -cp "$jar:$top/target/classes:$top/target/lib/*" standin.HostConsole "$@"
