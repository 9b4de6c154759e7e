#!/bin/bash
# Installs what the build needs when missing (Debian's aapt and android-framework-res),
# then builds the app and runs all tests.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B test "$@"
