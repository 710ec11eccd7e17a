#!/usr/bin/env bash
# Starts the game stand-in (server + client in one process) with the mod; build first with `mvn -B package`.
# Usage: ./start.sh [world file] [run dir]
cd "$(dirname "$0")"
exec java -javaagent:stubs/target/stubs-1.0.0.jar -cp "mod/target/classes:$(cat mod/target/classpath.txt)" \
    gamehost.GameHost "${1:-stubs/sample-world.txt}" "${2:-run}"
