#!/usr/bin/env bash
# Compiles the app (main) or its tests (test) with kotlinc 1.7.22 and the android-extensions plugin,
# after aapt has made R for the app and for each Android library it uses. Maven calls it (pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
KC=$(ls $T/kotlinc/*.jar | grep -v android-extensions | paste -sd:)
kotlinc() {
  java -Xmx3g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -Xskip-metadata-version-check \
    -no-stdlib -no-reflect -jvm-target 1.8 -nowarn -Xnullability-annotations=@android.annotation:warn "$@"
}

if [ "$1" = main ]; then
  rm -rf $T/aars $T/aar-classes $T/generated-sources/r $T/classes
  mkdir -p $T/aars
  for a in $T/aar-files/*.aar; do unzip -qo "$a" -d $T/aars/$(basename "$a" .aar); done
  mkdir -p $T/aar-classes $T/generated-sources/r $T/classes $T/test-config/com/android/tools
  for j in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes
  done
  res=() pkgs=com.ntsshop.taobaoke:com.jiameng.lib
  for d in $T/aars/*; do
    case $d in */androidx.test*) continue;; esac
    [ -d $d/res ] && res+=(-S $d/res)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    [ -n "$p" ] && pkgs+=:$p
  done
  aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I $FW --extra-packages "$pkgs" -F $T/resources.ap_
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.call.mengdou\n' \
    $T/resources.ap_ $PWD/src/main/AndroidManifest.xml > $T/test-config/com/android/tools/test_config.properties
  CP=$(cat $T/cp-main.txt):$T/aar-classes
  srcs=$(find src/main/java stubs/libs -name '*.kt' -o -name '*.java')
  kotlinc -Xplugin=$T/kotlinc/android-extensions.jar \
    -P plugin:org.jetbrains.kotlin.android:package=com.call.mengdou \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -cp "$CP" -d $T/classes $srcs $T/generated-sources/r
  javac -nowarn -encoding UTF-8 -d $T/classes -cp "$CP:$T/classes" \
    $(find $T/generated-sources/r -name '*.java') $(echo "$srcs" | grep '\.java$' || true)
else
  rm -rf $T/test-classes/com; mkdir -p $T/test-classes
  CP=$(tr : '\n' < $T/cp-test.txt | grep -v test-parameter-injector | paste -sd:):$T/aar-classes:$T/classes
  kotlinc -cp "$CP" -d $T/test-classes $(find src/test -name '*.kt')
fi
