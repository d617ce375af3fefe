#!/bin/bash
# Called by pom.xml: puts the AARs' classes on the class path, links all resources with aapt2, writes R classes.
set -e
TARGET=target; WORK=$TARGET/aar; GENERATED=$TARGET/generated-sources/r
rm -rf $WORK $GENERATED; mkdir -p $WORK $GENERATED $TARGET/classes $TARGET/test-classes
LIBRARY_RES=(); PACKAGES=()
for aar in $TARGET/aars/*.aar; do
  name=$(basename $aar .aar); dir=$WORK/$name; unzip -qo $aar -d $dir
  out=$TARGET/classes; [[ $name == androidx.test.* ]] && out=$TARGET/test-classes
  for jar in $dir/classes.jar $dir/libs/*.jar; do [ ! -f $jar ] || unzip -qo $jar -d $out; done
  [ ! -f $dir/AndroidManifest.xml ] || PACKAGES+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
  [ -d $dir/res ] || continue
  # aapt2 here knows no <macro> and crashes on @android:drawable references.
  grep -rl '@android:drawable/' $dir/res | xargs -r sed -i 's#@android:drawable/sym_def_app_icon#@android:mipmap/sym_def_app_icon#'
  grep -rl 'macro' $dir/res | xargs -r perl -0pi -e 'BEGIN{local $/; open F, "<", "'$dir/res/values/values.xml'"; %m = <F> =~ /<macro name="(\w+)">([^<]*)</g} s/\@macro\/(\w+)/$m{$1}/g; s/\n *<macro .*//g'
  aapt2 compile --dir $dir/res -o $dir.zip; LIBRARY_RES+=(-R $dir.zip)
done
aapt2 compile --dir src/main/res -o $WORK/app.zip
aapt2 link -I $TARGET/android-all-14.jar --manifest src/main/AndroidManifest.xml --auto-add-overlay "${LIBRARY_RES[@]}" -R $WORK/app.zip \
  --java $GENERATED --output-text-symbols $TARGET/R.txt -o $TARGET/resources.ap_
# The app's R with non-final inner classes; each library's R inherits its fields.
APP_R=$GENERATED/com/dalrinia/vpn/R.java; sed -i 's/public static final class/public static class/' $APP_R
CLASSES=$(sed -n 's/.*public static class \(\w*\).*/\1/p' $APP_R)
for package in $(printf '%s\n' "${PACKAGES[@]}" | sort -u); do
  [ $package != com.dalrinia.vpn ] || continue; mkdir -p $GENERATED/${package//.//}
  { echo "package $package; public final class R {"; for class in $CLASSES; do echo "public static class $class extends com.dalrinia.vpn.R.$class {}"; done; echo "}"; } > $GENERATED/${package//.//}/R.java
done
