#!/bin/bash
# aapt1-link.sh MANIFEST APP_RES_DIR LIBS_TXT LINK_APK OUT_DIR APP_PACKAGE [ASSETS_DIR]
# Debian's aapt route: aapt1-prep.py rewrites the AARs' res for aapt 1, then aapt-package.sh links them
# against LINK_APK (Debian's framework-res.apk). The app's R is copied to at.billa.shopping and
# at.billa.frischgekocht (the older generations' files import those R classes; same ids).
set -euo pipefail
T=$(dirname "$0")
python3 "$T/aapt1-prep.py" "$3" "$5/aar-res" "$4"
bash "$T/aapt-package.sh" "$1" "$2" "$5/aar-res/aar-libs.txt" "$4" "$5" "$6" "${7:-}"
R=$5/generated-sources/r
for p in at.billa.shopping at.billa.frischgekocht; do
  d=$R/${p//.//}; mkdir -p "$d"
  sed "s/^package $6;/package $p;/" "$R/${6//.//}/R.java" > "$d/R.java"
done
