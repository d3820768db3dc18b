#!/bin/bash
# Start: makes sure MariaDB and Redis answer, builds the jar when it is missing, starts the stand-ins of
# stubs/servers on 127.0.0.1 (ports 18601-18610, logs in target/stub-*.log) and runs the program on port
# ${EMOBILE_PORT:-8080} against database ${EMOBILE_DB:-emobile}. Extra arguments go to the program.
set -e
cd "$(dirname "$0")"
. ./services.sh
[ -f target/emobile-1.0.0.jar ] && [ -d target/test-classes/stubs ] || mvn -B -q package -DskipTests
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/test-classes:target/classes:$(cat target/classpath.txt)
port=18601
for stub in stubs.LanxinGatewayStub stubs.DingTalkServer stubs.ImServerStub stubs.DgTodoServer stubs.EcologyServer \
		stubs.SmsGatewayStub stubs.E10ServerStub stubs.WeComApiStub stubs.DocumentCheckServer stubs.UniversityAuthServer; do
	java -cp "$CP" $stub $port $([ $stub = stubs.UniversityAuthServer ] && echo emobile) > target/stub-${stub#stubs.}.log 2>&1 &
	echo "$stub on http://127.0.0.1:$port"
	port=$((port + 1))
done
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -jar target/emobile-1.0.0.jar --emobile.dingtalk.url-base=http://127.0.0.1:18602 \
	--emobile.e10.url-base=http://127.0.0.1:18607 "$@"
