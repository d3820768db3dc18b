#!/bin/bash
# Start: makes sure MariaDB and Redis answer, builds the jar when it is missing, and runs the program
# on port ${EMOBILE_PORT:-8080} against database ${EMOBILE_DB:-emobile}.
set -e
cd "$(dirname "$0")"
. ./services.sh
[ -f target/emobile-1.0.0.jar ] || mvn -B -q package -DskipTests
exec java -jar target/emobile-1.0.0.jar "$@"
