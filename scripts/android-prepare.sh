#!/usr/bin/env bash
# Turns the AARs that Maven resolved into things javac and Robolectric can use:
#   target/aar/<groupId>.<artifactId>/ each main-scope AAR unpacked (res/, classes.jar, AndroidManifest.xml, R.txt)
#   target/classes/                  every main-scope AAR's classes.jar (+ libs/*.jar) unpacked
#   target/test-classes/             every test-scope AAR's classes.jar unpacked (Robolectric needs androidx.test:monitor)
#   target/generated-sources/r/      R.java for the app package and for every AAR package that has resources
#   target/resources.ap_             the binary resource APK (resources.arsc, compiled XML, assets) Robolectric loads
# Usage: android-prepare.sh <src/main dir> <target dir> <app package>
# Needs: aapt (Debian package aapt), framework-res.apk (Debian package android-framework-res),
#        unzip, or the JDK's jar tool as a fallback (env JAR).
set -euo pipefail

src=$1
target=$2
app_package=$3

aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
jar=${JAR:-jar}

aar_files=$target/aar-files         # filled by maven-dependency-plugin copy-dependencies (main scope)
aar_test_files=$target/aar-test-files
aar_dir=$target/aar
r_dir=$target/generated-sources/r
apk=$target/resources.ap_
stamp=$target/android-prepare.stamp

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && "$jar" xf "$1")
  fi
}

# Up to date? (mvn test twice in a row should not re-run aapt)
if [ -f "$stamp" ] && [ -f "$apk" ] && [ -d "$target/classes/android/support" ] \
   && [ -z "$(find "$src/AndroidManifest.xml" "$src/res" "$src/assets" "$aar_files" "$aar_test_files" \
                -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi

rm -rf "$aar_dir" "$r_dir"
mkdir -p "$aar_dir" "$r_dir" "$target/classes" "$target/test-classes"

# 1. unpack AARs, one folder each; classes.jar into the class output folders
for aar in "$aar_files"/*.aar; do
  name=$(basename "$aar" .aar)
  extract "$aar" "$aar_dir/$name"
  for j in "$aar_dir/$name"/classes.jar "$aar_dir/$name"/libs/*.jar; do
    [ -f "$j" ] && extract "$j" "$target/classes"
  done
done
if [ -d "$aar_test_files" ]; then
  for aar in "$aar_test_files"/*.aar; do
    [ -f "$aar" ] || continue
    tmp=$(mktemp -d)
    extract "$aar" "$tmp"
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$target/test-classes"
    done
    rm -rf "$tmp"
  done
fi
# AAR classes.jar carry a META-INF/MANIFEST.MF each; harmless, but drop the last one's leftovers
rm -rf "$target/classes/META-INF/MANIFEST.MF"

# 2. aapt: app res first (wins), then every AAR's res as an overlay
res_args=(-S "$src/res")
extra_packages=()
for d in $(ls -d "$aar_dir"/*/ | sort); do
  d=${d%/}
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
  fi
  # a library whose R.txt is non-empty has classes that read <its package>.R
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_package" ] && extra_packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${extra_packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$src/assets" ] && asset_args=(-A "$src/assets")

cmd=("$aapt" package -f -m --auto-add-overlay
  -M "$src/AndroidManifest.xml"
  -I "$framework"
  "${res_args[@]}"
  "${asset_args[@]}"
  --extra-packages "$extra"
  -J "$r_dir"
  -F "$apk")
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"; echo >> "$target/aapt-command.txt"
if ! "${cmd[@]}" > "$target/aapt.log" 2>&1; then
  cat "$target/aapt-command.txt" "$target/aapt.log" >&2
  exit 1
fi
[ -n "${VERBOSE:-}" ] && cat "$target/aapt-command.txt" "$target/aapt.log"

touch "$stamp"
