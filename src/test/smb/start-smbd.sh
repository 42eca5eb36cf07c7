#!/bin/bash
# Starts the test smbd on 127.0.0.1:445 (run as root, Debian samba installed).
# State lives in /tmp/elraro-smbd; user "tester", password "secret123", share "media"; user
# "demo_user" is the account of the app's SMBLOGIN command.
# A second run while smbd runs does nothing. "start-smbd.sh stop" stops it.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
STATE=/tmp/elraro-smbd
PIDFILE=$STATE/run/smbd.pid

running() {
	[ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

if [ "$1" = "stop" ]; then
	if running; then kill "$(cat "$PIDFILE")"; fi
	exit 0
fi

if running; then exit 0; fi

mkdir -p $STATE/private $STATE/lock $STATE/state $STATE/cache $STATE/run $STATE/ncalrpc
chmod 700 $STATE/private
rm -rf $STATE/share
cp -r "$DIR/share" $STATE/share
cp "$DIR/smb.conf" $STATE/smb.conf
chmod -R a+rX $STATE/share
chmod 755 $STATE

id tester >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin tester
printf 'secret123\nsecret123\n' | smbpasswd -c $STATE/smb.conf -s -a tester >/dev/null
id demo_user >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin demo_user
printf 'PASSWORD_PLACEHOLDER\nPASSWORD_PLACEHOLDER\n' | smbpasswd -c $STATE/smb.conf -s -a demo_user >/dev/null

/usr/sbin/smbd -D -s $STATE/smb.conf

# Wait until it answers on 127.0.0.1:445.
i=0
until (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null; do
	i=$((i + 1))
	if [ $i -ge 50 ]; then echo "smbd did not start, see $STATE/log.smbd" >&2; exit 1; fi
	sleep 0.2
done
