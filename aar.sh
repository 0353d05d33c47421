# AARs for plain Maven, run by exec-maven-plugin after maven-dependency-plugin copied every AAR
# (transitive and test ones too) to target/dependency: their jars are unpacked into target/classes,
# hence onto the compile and test class paths; aapt turns all res/ into R classes and a resource
# APK (with the assets), which Robolectric finds through com/android/tools/test_config.properties.
set -e
T=$PWD/target C=$PWD/target/classes S= P=
pkg() { grep -o 'package="[^"]*' $1/AndroidManifest.xml | head -1 | cut -c10-; }
# aapt -m writes Manifest.java (for <permission>s) before it creates the package folder itself.
mkdir -p $C/com/android/tools $T/r/$(pkg src/main | tr . /)
for f in $T/dependency/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $C; done
  [ ! -d $d/res ] || S="$S -S $d/res"
  P=$P:$(pkg $d)
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/app.ap_
javac -nowarn -d $C $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $T/app.ap_ \
  >$C/com/android/tools/test_config.properties
