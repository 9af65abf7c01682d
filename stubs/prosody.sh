#!/usr/bin/env bash
# Starts or stops the test XMPP server (Debian's Prosody, config stubs/prosody.cfg.lua) on 127.0.0.1:5222.
# Its data lives in memory, so every start is fresh. Usage: stubs/prosody.sh start|stop
set -e
here=$(cd "$(dirname "$0")" && pwd)
pidfile=/tmp/push-prosody.pid
case "$1" in
start)
	bash "$0" stop
	prosody --config "$here/prosody.cfg.lua" > /tmp/push-prosody.log 2>&1 &
	echo $! > "$pidfile"
	for i in $(seq 50); do
		(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
		sleep 0.2
	done
	cat /tmp/push-prosody.log
	exit 1
	;;
stop)
	pid=$(cat "$pidfile" 2>/dev/null) || exit 0
	while kill "$pid" 2>/dev/null; do sleep 0.2; done
	rm -f "$pidfile"
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
