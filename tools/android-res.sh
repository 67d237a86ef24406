#!/usr/bin/env bash
# The Android steps Maven lacks; run by maven-antrun in generate-sources from the project root, after
# copy-dependencies has put every AAR into target/aars.
#  1. each AAR: classes.jar + libs/*.jar unzipped into target/classes (androidx.test ones: target/test-classes);
#     its res/ kept in target/aar/<name>/res with three aapt-1 fixes (com.android.support/android.arch res dropped:
#     their attrs clash with androidx's).
#  2. aapt links src/main/res (first -S wins), the AARs' res and src/main/assets into target/resources.ap_.
#  3. target/generated-sources/r: the app R with non-final nested classes, and for each library package (AARs with
#     an R.txt) a small R whose nested classes extend the app R's.
#  4. Robolectric's com/android/tools/test_config.properties in target/test-classes.
set -euo pipefail
PKG=${1:?usage: android-res.sh APP_R_PACKAGE}
T=target A=target/aars X=target/aar GEN=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }

# unpacked again only when the set of AARs changes (after changing the pom's libraries, run mvn clean)
STAMP=$T/classes/.aars
if [ "$(ls $A)" != "$(cat $STAMP 2>/dev/null)" ]; then
  rm -rf $X; mkdir -p $X $T/classes $T/test-classes
  for f in $A/*.aar; do
    n=$(basename "$f" .aar) d=$X/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    case $n in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    case $n in com.android.support.*|android.arch.*|androidx.test*) rm -rf "$d/res" ;; esac
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
        s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  done
  ls $A > $STAMP
fi

# material first: it overrides some appcompat values
RES=(-S src/main/res)
for d in $X/com.google.android.material*/res $X/*/res; do
  case " ${RES[*]} " in *" $d "*) ;; *) [ -d "$d" ] && RES+=(-S "$d") ;; esac
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/aapt-gen $GEN; mkdir -p $T/aapt-gen
aapt package -f -m --auto-add-overlay --custom-package "$PKG" -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FW -J $T/aapt-gen -F $T/resources.ap_

P=${PKG//.//}
mkdir -p $GEN/$P
sed 's/public static final class /public static class /' $T/aapt-gen/$P/R.java > $GEN/$P/R.java
TYPES=$(sed -n 's/^ *public static class \([A-Za-z_]*\).*/\1/p' $GEN/$P/R.java)
LIBS=$({ for d in $X/*/; do
  if [ -s "$d/R.txt" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; fi; done; } | sort -u)
for L in $LIBS; do
  [ "$L" = "$PKG" ] && continue
  mkdir -p $GEN/${L//.//}
  { echo "package $L;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $PKG.R.$t {}"; done
    echo "}"; } > $GEN/${L//.//}/R.java
done

mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" "$PKG" > $T/test-classes/com/android/tools/test_config.properties
