#!/usr/bin/env bash
# Installs what the build needs beside Maven: Debian's aapt and framework-res, and React Native's
# Android library (npm's react-native package carries it as a Maven repository) under .rn/.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
if [ ! -f .rn/package/android/com/facebook/react/react-native/0.63.4/react-native-0.63.4.aar ]; then
    rm -rf .rn && mkdir -p .rn
    (cd .rn && npm pack --silent react-native@0.63.4 >/dev/null && tar xzf react-native-0.63.4.tgz package/android && rm react-native-0.63.4.tgz)
fi
