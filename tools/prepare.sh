#!/bin/bash
# Android build steps Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# unpacks the AARs, makes R classes and target/resources.ap_ with aapt, compiles the Kotlin
# sources (with the kotlin-android-extensions plugin) into target/classes, then puts the AAR
# classes beside them for javac and surefire.
# Arguments: compile class path, antrun's plugin class path, local repository, Kotlin version.
set -e
COMPILE_CP=$1; PLUGIN_CP=$2; REPO=$3; KOTLIN=$4
T=target; FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/gen $T/classes $T/aar-classes $T/aar-x

RES=(); PACKAGES=com.qp95.android
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes
    done
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PACKAGES+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf $T/aar-classes/META-INF

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FRAMEWORK -J $T/gen --extra-packages "$PACKAGES" -F $T/resources.ap_

# kotlinc 1.7 can't read the Kotlin 1.9 module metadata inside android-all
ANDROID_ALL=$(tr ':' '\n' <<< "$COMPILE_CP" | grep '/android-all-')
if [ ! -f $T/android-all-kt.jar ]; then
  cp "$ANDROID_ALL" $T/android-all-kt.jar
  zip -qd $T/android-all-kt.jar 'META-INF/*.kotlin_module' || true
fi
KT_CP=$(tr ':' '\n' <<< "$COMPILE_CP" | grep -v '/android-all-' | grep -v "^$PWD/$T/classes$" | paste -sd:)
KT_CP=$KT_CP:$T/android-all-kt.jar:$T/aar-classes
EXTENSIONS=$REPO/org/jetbrains/kotlin/kotlin-android-extensions/$KOTLIN/kotlin-android-extensions-$KOTLIN.jar
COMPILER_CP=$(tr ':' '\n' <<< "$PLUGIN_CP" | grep -v kotlin-android-extensions | paste -sd:)

KT_STAMP=$T/kotlin.stamp
if [ ! -f $KT_STAMP ] || [ -n "$(find src/main stubs -newer $KT_STAMP -print -quit)" ]; then
  java -cp "$COMPILER_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -nowarn -Xdisable-default-scripting-plugin \
    -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$EXTENSIONS" \
    -P plugin:org.jetbrains.kotlin.android:package=com.welvarel.videoeditor \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -cp "$KT_CP" -d $T/classes src/main/java stubs $T/gen
  touch $KT_STAMP
fi
cp -r $T/aar-classes/. $T/classes/
