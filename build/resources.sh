#!/usr/bin/env bash
# Puts the AARs' classes on Maven's class paths and compiles the resources with Debian's aapt
# (see README "Build"). Argument: the build directory (target).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aapt"
packages=()
res_dirs=()
for scope in main test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    dir=$aar/unpacked/$(basename "$f" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      # aapt v1 reads no <id name="x"/> inside values
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} +
      res_dirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  --custom-package com.rennedor.john.hdwifi \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/aapt/resources.ap_"
# the hand-written R (pinned by res/values/public.xml) is the one compiled
rm -f "$gen/com/rennedor/john/hdwifi/R.java"
