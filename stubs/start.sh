#!/usr/bin/env bash
# The start: serves the sample distro of stubs/distro on 127.0.0.1:8765 (a plain static web server, the
# distro host's stand-in) and runs the launcher in run/ pointed at it.
set -eu
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/distro >/dev/null 2>&1 &
trap 'kill $!' EXIT
sleep 1
mvn -B -q compile exec:exec
