#!/usr/bin/env bash
# Build-time Android resource pipeline for Maven (no Gradle / SDK): unpack AARs, put their classes on
# the class path (target/classes), sanitize + compile all res/ with Debian's aapt1, pin the ids of the
# committed R.java, generate library R classes, write Robolectric's test_config.properties.
# usage: android-res.sh BASEDIR BUILD_DIR ANDROID_ALL_JAR APP_R_JAVA
set -euo pipefail
BASE=$1; BUILD=$2; ANDROID_ALL=$3; RJAVA=$4
FW=/usr/share/android-framework-res/framework-res.apk
T=$BUILD/android
TOOLS=$BASE/tools
command -v aapt >/dev/null || { echo "android-res.sh: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }

# 1. unpack every AAR copied by maven-dependency-plugin (file names groupId.artifactId-version.aar)
rm -rf "$T/aar"; mkdir -p "$T/aar" "$BUILD/classes"
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$T/aar/$n"; unzip -q -o "$f" -d "$T/aar/$n"
  # AAR classes -> output dir, so javac/kotlinc (compile) and surefire (test) see them
  [ -f "$T/aar/$n/classes.jar" ] && unzip -q -o "$T/aar/$n/classes.jar" -d "$BUILD/classes"
  for j in "$T/aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$BUILD/classes"; done
done
rm -f "$BUILD/classes/META-INF/MANIFEST.MF"

# 2. res dirs: app first, then libraries in android-deps.txt order (dependents before dependencies)
RES=("$BASE/src/main/res"); AARDIRS=()
while IFS=: read -r g a v p; do
  [ "$p" = aar ] || continue
  d="$T/aar/$g.$a-$v"; [ -d "$d" ] || { echo "android-res.sh: $d not unpacked" >&2; exit 1; }
  AARDIRS+=("$d"); [ -d "$d/res" ] && RES+=("$d/res")
done < "$TOOLS/android-deps.txt"
for d in "$T"/aar/*; do case " ${AARDIRS[*]} " in *" $d "*) ;; *) AARDIRS+=("$d"); [ -d "$d/res" ] && RES+=("$d/res");; esac; done

python3 "$TOOLS/sanitize_res.py" "$FW" "$T/res" "${RES[@]}"
SARGS=(); for d in "$T"/res/[0-9]*; do SARGS+=(-S "$d"); done; SARGS+=(-S "$T/res/ids")
# aapt1 knows the API 29 framework only: it gets a copy of the manifest without newer android: attributes
python3 - "$FW" "$BASE/src/main/AndroidManifest.xml" "$T/AndroidManifest.xml" <<'PY'
import re, subprocess, sys
fw = set(re.findall(r'android:attr/(\w+):', subprocess.run(['aapt', 'dump', 'resources', sys.argv[1]], capture_output=True, text=True).stdout))
t = open(sys.argv[2]).read()
open(sys.argv[3], 'w').write(re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in fw else '', t))
PY
AAPT=(aapt package -f --auto-add-overlay --no-version-vectors -M "$T/AndroidManifest.xml"
      -I "$FW" --min-sdk-version 24 --target-sdk-version 34)
[ -d "$BASE/src/main/assets" ] && AAPT+=(-A "$BASE/src/main/assets")

# 3. pass 1: names of everything in the merged table
"${AAPT[@]}" "${SARGS[@]}" -F "$T/pass1.ap_"
# 4. public.xml from the committed R.java (attrs parked at type 0x01, swapped back below)
rm -rf "$T/res-public"; mkdir -p "$T/res-public/values"
python3 "$TOOLS/gen_public.py" "$RJAVA" "$T/pass1.ap_" "$T/res-public/values/public.xml"
SWAP=$(cat "$T/res-public/values/public.xml.swap"); mv "$T/res-public/values/public.xml.swap" "$T/attr-slot.txt"
# 5. pass 2: final table + merged symbols (R.txt) + the app R.java aapt would write (for checking only)
rm -rf "$T/r-check"; mkdir -p "$T/r-check"
"${AAPT[@]}" -S "$T/res-public" "${SARGS[@]}" -m -J "$T/r-check" --non-constant-id --output-text-symbols "$T" -F "$T/pass2.ap_"
python3 "$TOOLS/swap_types.py" 1 "$SWAP" "$T/pass2.ap_" "$T/resources.ap_" "$T/R.txt"
# 6. check: every resource of the committed R.java that exists has its committed id
python3 - "$RJAVA" "$T/R.txt" <<'PY'
import re, sys
src = open(sys.argv[1]).read(); tab = {}
for l in open(sys.argv[2]):
    p = l.split()
    if len(p) == 4 and p[0] == 'int' and p[1] != 'styleable': tab[(p[1], p[2])] = int(p[3], 16)
bad = []
for m in re.finditer(r'static\s+(?:final\s+)?class\s+(\w+)\s*\{(.*?)\n\s*\}', src, re.S):
    if m.group(1) == 'styleable': continue
    for n, v in re.findall(r'static\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', m.group(2)):
        if (m.group(1), n) in tab and tab[(m.group(1), n)] != int(v, 0): bad.append('%s.%s' % (m.group(1), n))
print('R.java check: %s' % ('every resource has its committed id' if not bad else '%d mismatches: %s' % (len(bad), ' '.join(bad[:30]))))
sys.exit(1 if bad else 0)
PY
# 7. library R classes (one per AAR package, from its R.txt)
rm -rf "$BUILD/generated-sources/android-r"
python3 "$TOOLS/gen_lib_r.py" "$T/R.txt" "$ANDROID_ALL" "$BUILD/generated-sources/android-r" "${AARDIRS[@]}"
# 8. Robolectric build-system API config (binary resources)
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
PROPS
echo "android-res.sh: resources.ap_ $(stat -c %s "$T/resources.ap_") bytes, ${#RES[@]} res dirs"
