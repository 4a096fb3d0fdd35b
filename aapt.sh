#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aar, puts their classes on the class path and builds,
# with Debian's aapt, R for the app and every AAR package plus target/resources.ap_ for Robolectric.
set -euo pipefail
t=target; u=$t/aar/unpacked; apk=$t/resources.ap_
if [ -f $apk ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $t/aar/main -newer $apk | head -1)" ]; then
  exit 0
fi
rm -rf $u $t/generated-sources/r; mkdir -p $u $t/classes $t/test-classes $t/generated-sources/r
res=(); assets=(); pkgs=()
for kind in main test; do
  dest=$t/classes; [ $kind = test ] && dest=$t/test-classes
  for a in $t/aar/$kind/*.aar; do
    d=$u/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x "META-INF/*" -d $dest > /dev/null; done
    [ $kind = test ] && continue
    if [ -d "$d/res" ]; then
      # aapt 1 rejects three aapt2-era forms: rewrite them in the unpacked copy.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && assets+=(-A "$d/assets")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $apk
