#!/bin/bash
# Build-and-test: makes sure MariaDB and Redis answer on 127.0.0.1, then runs the Maven build with its tests.
set -e
cd "$(dirname "$0")"
. ./services.sh
mvn -B verify "$@"
