#!/usr/bin/env bash
# Build step run by Maven at generate-sources: Java from the Thrift IDL, R and the resource
# package from the Android manifest and resources, and the classes of the AndroidX AARs.
# Usage: generate.sh <basedir> <build directory>
set -euo pipefail
base="$1"; out="$2"

gen="$out/generated-sources/thrift"
mkdir -p "$gen"
for f in "$base"/src/main/thrift/*.thrift; do
  [ -e "$f" ] || continue
  case "${f##*/}" in existing_*) continue ;; esac
  thrift --gen java:generated_annotations=suppress -I "$base/src/main/thrift" -out "$gen" "$f"
done

rgen="$out/generated-sources/r"
tres="$out/generated-test-resources/com/android/tools"
mkdir -p "$rgen" "$tres"
if [ -f "$base/src/main/AndroidManifest.xml" ]; then
  # The AARs' resources go into the package too, and each AAR gets its R class (as the Android
  # build makes them); aapt reads "<item type="id">" where AAPT2-made AARs write "<id>".
  lres=(); lpkgs=()
  for aar in "$out"/aar/*.aar; do
    [ -e "$aar" ] || continue
    d="$out/aar-res/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && unzip -qo "$aar" AndroidManifest.xml 'res/*' 2>/dev/null || true)
    lpkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] || continue
    { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g'
    lres+=(-S "$d/res")
  done
  extra=$(IFS=:; echo "${lpkgs[*]}")
  aapt package -f -m -J "$rgen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${lres[@]}" --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.apk"
  mkdir -p "$out/empty-assets"
  cat > "$tres/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$out/empty-assets
android_resource_apk=$out/resources.apk
android_custom_package=com.cweb.messenger
PROPS
fi

mkdir -p "$out/classes"
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -p "$aar" classes.jar > "$out/aar/classes.tmp.jar"
  (cd "$out/classes" && unzip -qo "$out/aar/classes.tmp.jar")
done
rm -f "$out/aar/classes.tmp.jar"
