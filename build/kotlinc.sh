#!/usr/bin/env bash
# Kotlin step of the Maven build: kotlinc (with the android-extensions plugin for
# kotlinx.android.synthetic) over the sources in the build, Java sources read beside them.
# kotlinc writes to a folder of its own (it misreads nested classes of a classpath
# folder that is also its output), then the classes join target/classes for javac.
# android-all marks members @android.annotation.Nullable where the SDK's android.jar has
# @RecentlyNullable, which Kotlin only warns about: -Xnullability-annotations does the same here.
# Usage: kotlinc.sh TARGET_DIR CLASSPATH SOURCE_DIR...
set -euo pipefail
target=$1; classpath=$2; shift 2
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/kotlin-classes"
java -Xss8m -cp "$target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$target/kotlinc/kotlin-android-extensions.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=cc.evdedor.c1.youtu \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
  -cp "$target/classes:$classpath" -d "$target/kotlin-classes" "$@"
cp -r "$target/kotlin-classes/." "$target/classes/"
