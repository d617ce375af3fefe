#!/bin/bash
# Called by pom.xml: puts the AARs' classes on the class path, links all resources with aapt2, writes R classes.
set -e
T=target; W=$T/aar; G=$T/generated-sources/r
rm -rf $W $G; mkdir -p $W $G $T/classes $T/test-classes
L=(); P=()
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); d=$W/$n; unzip -qo $a -d $d
  o=$T/classes; [[ $n == androidx.test.* ]] && o=$T/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $o; done
  [ ! -f $d/AndroidManifest.xml ] || P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  [ -d $d/res ] || continue
  # aapt2 here knows no <macro> and crashes on @android:drawable references.
  grep -rl '@android:drawable/' $d/res | xargs -r sed -i 's#@android:drawable/sym_def_app_icon#@android:mipmap/sym_def_app_icon#'
  grep -rl 'macro' $d/res | xargs -r perl -0pi -e 'BEGIN{local $/; open F, "<", "'$d/res/values/values.xml'"; %m = <F> =~ /<macro name="(\w+)">([^<]*)</g} s/\@macro\/(\w+)/$m{$1}/g; s/\n *<macro .*//g'
  aapt2 compile --dir $d/res -o $d.zip; L+=(-R $d.zip)
done
aapt2 compile --dir src/main/res -o $W/app.zip
aapt2 link -I $T/android-all-14.jar --manifest src/main/AndroidManifest.xml --auto-add-overlay "${L[@]}" -R $W/app.zip \
  --java $G --output-text-symbols $T/R.txt -o $T/resources.ap_
# The app's R with non-final inner classes; each library's R inherits its fields.
A=$G/com/dalrinia/vpn/R.java; sed -i 's/public static final class/public static class/' $A
C=$(sed -n 's/.*public static class \(\w*\).*/\1/p' $A)
for p in $(printf '%s\n' "${P[@]}" | sort -u); do
  [ $p != com.dalrinia.vpn ] || continue; mkdir -p $G/${p//.//}
  { echo "package $p; public final class R {"; for c in $C; do echo "public static class $c extends com.dalrinia.vpn.R.$c {}"; done; echo "}"; } > $G/${p//.//}/R.java
done
