#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and compiles the app's and the libraries' resources with aapt.
set -euo pipefail
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
unpack() { # list file, classes dir
  [ -s "$1" ] || return 0
  { tr ":" "\n" < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    echo "$d" >> $T/aar/order.txt
  done
}
: > $T/aar/order.txt
unpack $T/aar-compile.txt $T/classes
unpack $T/aar-test.txt $T/test-classes
# aapt v1 reads older resource syntax: rewrite what newer AARs use in the unpacked copies.
find $T/aar -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find $T/aar -path '*/res/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
while read -r d; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < $T/aar/order.txt
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
# The first commit holds material's R.drawable itself (src/main/java/com/google/android/material/R$drawable.java).
python3 - <<'PY'
import re
p = "target/generated-sources/r/com/google/android/material/R.java"
s = open(p).read()
s = re.sub(r"\n    public static final class drawable \{.*?\n    \}\n", "\n", s, count=1, flags=re.S)
open(p, "w").write(s)
PY
