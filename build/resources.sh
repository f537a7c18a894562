#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml).
# Maven puts no AAR on a class path, so the AARs that maven-dependency-plugin copied are unpacked here:
# their classes go to target/classes (main) or target/test-aar-classes (test), and Debian's aapt then
# makes R for the app and for every library package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-aar-classes $t/generated-sources/r
res_args=()
packages=()
unpack() { # aar, class folder
  local aar=$1 out=$2 dir=${1%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
  done
  if [[ $out == $t/classes && -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in $t/aars/main/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aars/test/*.aar; do [[ -f $aar ]] && unpack "$aar" $t/test-aar-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/istylleapp.ap_ > $t/aapt.log 2>&1 || { cat $t/aapt.log >&2; exit 1; }
