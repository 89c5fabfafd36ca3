#!/bin/bash
# Android resources for a plain-Maven build with Debian's aapt (Android 10):
#  - unpacks every AAR that maven-dependency-plugin copied to <builddir>/aar-files
#  - rewrites library res/ written for aapt2 into what aapt accepts
#  - links app + library resources against framework-res.apk (API 29) into <builddir>/aapt/resources.ap_
#  - writes R.java for the app package and one copy per library package into <r-java-out-dir>
#  - this project: also R copies for its own packages listed in step 4
# Usage: tools/aapt.sh <basedir> <builddir> <r-java-out-dir>
set -euo pipefail
BASE="$1"; OUT="$2"; RDIR="$3"
HERE="$(cd "$(dirname "$0")" && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"
AAR_DIR="$OUT/aar"
WORK="$OUT/aapt"
rm -rf "$WORK" "$RDIR" "$AAR_DIR"
mkdir -p "$WORK/libres" "$WORK/assets" "$RDIR" "$AAR_DIR"

# 1. unpack each AAR into its own folder (Maven has no 'aar' unarchiver)
for f in "$OUT"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); mkdir -p "$AAR_DIR/$n"
  if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$AAR_DIR/$n"; else (cd "$AAR_DIR/$n" && jar xf "$f"); fi
done

# 2. library res/ fix-ups
args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AAR_DIR"/*/; do
  name=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    L="$WORK/libres/$name"
    cp -r "$d/res" "$L"
    # framework-res.apk is API 29: drop folders for API 30+ (android:lStar, @android:color/system_*, ...)
    find "$L" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    find "$L" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
    if grep -rqs '<macro ' "$L"; then perl "$HERE/expand-macros.pl" "$L"; fi
    # aapt2 accepts forward references to ids declared later in the same file; aapt does not
    find "$L" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#="@id/#="@+id/#g'
    args+=(-S "$L")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$WORK/assets/"; fi
done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$WORK/assets/"; fi
cp "$MANIFEST" "$WORK/AndroidManifest.xml"

# 3. link
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${args[@]}" \
  -A "$WORK/assets" \
  -J "$RDIR" \
  -F "$WORK/resources.ap_"
set +x

# 4. R.java: strip javadoc (2.5 MB of it), then one copy per library package
#    (same as --extra-packages, which costs ~11 s for 50 packages)
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
APP_R="$RDIR/${APP_PKG//.//}/R.java"
perl -0777 -pi -e 's{/\*.*?\*/}{}gs; s{^\s*\n}{}mg' "$APP_R"
# packages of this project whose files read an R of their own
pkgs+=(com.aws.android.lib com.aws.android.elite com.aws.android.jwplayer com.facebook.android
       com.longtailvideo.jwplayer.common com.horcrux.svg com.twitter.sdk.android.tweetui)
pkgs+=(com.mapbox.rctmgl)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$RDIR/${p//.//}"
  sed "1s/^package .*;/package $p;/" "$APP_R" > "$RDIR/${p//.//}/R.java"
done
