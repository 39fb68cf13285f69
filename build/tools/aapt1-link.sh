#!/bin/bash
# aapt1-link.sh MANIFEST APP_RES_DIR LIBS_TXT LINK_APK OUT_DIR APP_PACKAGE [ASSETS_DIR]
# Debian's aapt route: aapt1-prep.py rewrites the AARs' res for aapt 1, then aapt-package.sh links them
# against LINK_APK (Debian's framework-res.apk). The app's R is copied to at.billa.shopping and
# at.billa.frischgekocht (the older generations' files import those R classes; same ids).
# The AARs' assets (e.g. threetenabp's TZDB.dat) are merged under the app's into OUT_DIR/assets.
set -euo pipefail
T=$(dirname "$0")
python3 "$T/aapt1-prep.py" "$3" "$5/aar-res" "$4"
A=$5/assets; rm -rf "$A"; mkdir -p "$A"
for d in "$(dirname "$3")"/aar/*/assets; do [ -d "$d" ] && cp -r "$d"/. "$A"/; done
[ -n "${7:-}" ] && [ -d "$7" ] && cp -r "$7"/. "$A"/
bash "$T/aapt-package.sh" "$1" "$2" "$5/aar-res/aar-libs.txt" "$4" "$5" "$6" "$A"
R=$5/generated-sources/r
for p in at.billa.shopping at.billa.frischgekocht; do
  d=$R/${p//.//}; mkdir -p "$d"
  sed "s/^package $6;/package $p;/" "$R/${6//.//}/R.java" > "$d/R.java"
done
