#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar/main/*.aar and target/aar/test/*.aar. Does what AGP would do:
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test-only)
#  2. aapt v1 over app res + all AAR res: app R.java, R.txt, and target/resources.ap_ (binary resources)
#  3. an R.java per AAR package, holding the symbols of its R.txt with the app's ids (AAR jars have no R)
#  4. com/android/tools/test_config.properties so Robolectric (binary resources mode) loads resources.ap_
set -euo pipefail
cd "$(dirname "$0")/.."
B=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
command -v aapt >/dev/null && [ -f $FW ] || { echo "missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
GEN=$B/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$B/classes" "$B/test-classes/com/android/tools"

res=(-S src/main/res) libs=()
for kind in main test; do
  out=$B/classes; [ $kind = test ] && out=$B/test-classes
  for aar in "$B"/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unz "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$out"; done
    [ $kind = main ] || continue
    [ -s "$d/R.txt" ] && libs+=("$d")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # AAR res is written for aapt2; make it aapt v1-friendly: values: <id name=x/> -> <item type="id">,
    # no format= on android: attrs; other xml: forward refs "@id/x" -> "@+id/x"
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages com.zenratro.core -I $FW -J "$GEN" --output-text-symbols "$B" -F "$B/resources.ap_" $( [ -d src/main/assets ] && echo -A src/main/assets )

for d in "${libs[@]}"; do   # library R classes: its R.txt names, the app's values
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$pkg" = "$APP_PKG" ] || [ -f "$GEN/${pkg//.//}/R.java" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" 'NR==FNR { want[$2 " " $3]; next }
    ($2 " " $3) in want { v=$4; for (i=5; i<=NF; i++) v=v " " $i; body[$2]=body[$2] "    public static final " $1 " " $3 " = " v ";\n" }
    END { printf "package %s;\npublic final class R {\n", pkg; for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]; print "}" }' \
    "$d/R.txt" "$B/R.txt" > "$GEN/${pkg//.//}/R.java"
done

cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
P
