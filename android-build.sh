#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# wrote the AAR paths (in Maven's class path order) to target/aar-main.txt
# (compile/runtime scope) and target/aar-all.txt (every scope).
#  - unpacks each AAR's classes.jar and libs/*.jar into target/classes
#    (test-only AARs into target/test-classes), so both class paths see them;
#  - runs Debian's aapt over the app's res + every AAR's res (app first, then
#    the AARs in class path order = dependents before their dependencies),
#    writing R.java for the app and every AAR package and the resource APK;
#  - writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
base=$(cd "${1:?usage: android-build.sh BASEDIR}" && pwd)
cd "$base"
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/android"

main_list=$(aars "$t/aar-main.txt")
res_args=(-S "$base/src/main/res")
pkgs=()
n=0
unpack() { # $1 = aar, $2 = class output dir; sets $d to the unpacked AAR
  n=$((n + 1))
  d=$t/aar/$n-$(basename "$1" .aar)  # numbered: two AARs are named runtime-1.1.1.aar
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  local j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$d/jar"
  done
  rm -rf "$d/jar/META-INF"
  [ -d "$d/jar" ] && cp -a "$d/jar/." "$2/"
  return 0
}
for aar in $main_list; do
  unpack "$aar" "$t/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(pkg_of "$d/AndroidManifest.xml")
  case " ${pkgs[*]:-} " in *" $p "*) ;; *) pkgs+=("$p") ;; esac
done
for aar in $(aars "$t/aar-all.txt"); do
  grep -qxF "$aar" <<<"$main_list" || unpack "$aar" "$t/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${assets[@]}" -I "$fw" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$t/android/resources.ap_
android_custom_package=$(pkg_of "$manifest")
EOF
