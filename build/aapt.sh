#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars: their classes go into target/classes,
# and aapt links the app's resources with theirs into target/resources.ap_ and R sources.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
