#!/bin/sh
# Builds the transfer engine stand-in's libraries with gcc, under the names QtThread's
# System.loadLibrary calls map to on Linux (Robolectric reports the ABI armeabi-v7a).
# usage: build.sh OUT_DIR JAVA_HOME   (run by the pom's build-native-stand-in step)
set -e
out=$1
jdk=$2
src=$(dirname "$0")
mkdir -p "$out"
for lib in c++_shared Qt5Core_armeabi-v7a Qt5Network_armeabi-v7a Qt5Sql_armeabi-v7a \
           Qt5AndroidExtras_armeabi-v7a Qt5Concurrent_armeabi-v7a; do
    gcc -shared -fPIC -o "$out/lib$lib.so" "$src/empty.c"
done
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libIxviVikLib_armeabi-v7a.so" "$src/IxviVikLib.c"
