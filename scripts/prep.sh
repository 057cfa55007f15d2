#!/usr/bin/env bash
# Build preparation, run by Maven in generate-sources (see pom.xml):
#  1. unpacks the classes of every AAR dependency onto the class path (test-scope ones into test-classes)
#     and their resources into target/aar/<name>/res (rewriting the two aapt2-only forms aapt v1 refuses);
#  2. links src/main/java into target/src-main, less the files named in excluded-sources.txt;
#  3. links the resources with Debian's aapt: R for every package the code reads, and target/app.ap_;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar

res_dirs=()
extra=(cn.weltalia.app.no.war com.calrevex.pop com.dravorio.island.together com.ew.nativead.card com.weltalia.page)
while read -r line; do
  path=${line##*:}
  case "$path" in *.aar) ;; *) continue ;; esac
  scope=$(echo "$line" | awk -F: '{print $(NF-1)}')
  name=$(basename "$path" .aar)
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$path" -d "$dir"
    if [ -d "$dir/res/values" ]; then
      perl -pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' "$dir"/res/values*/*.xml
      perl -0pi -e 's/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g' "$dir"/res/values*/*.xml
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  done
  [ "$scope" = test ] && continue
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done < <(grep -E ':(compile|runtime|test|provided):' $T/deps.txt | sed 's/ -- module.*//; s/^ *//')

# sources less the excluded ones
rm -rf $T/src-main; mkdir -p $T/src-main
# INCLUDE (a file listing paths) compiles files still on the list, for a build of work in progress
excluded=$(grep -v '^\s*#' excluded-sources.txt | sed '/^\s*$/d' | grep -vxF -f "${INCLUDE:-/dev/null}" || true)
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's|^\./||' | while read -r f; do
  grep -qxF "$f" <<<"$excluded" && continue
  mkdir -p "$T/src-main/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$T/src-main/$f"
done

# resources
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $T/app.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.app.brain.num.match
PROPS
