#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project directory.
# 1. unpacks every AAR that the dependency plugin copied into target/aars (main) and
#    target/test-aars (test only): classes.jar and libs/*.jar go into target/classes
#    (or target/test-classes), res/ goes to the resource merge;
# 2. runs aapt over src/main/res + every AAR's res/ against the framework-res.apk:
#    R.java for the app package, for jp.ne.talrolor.kintai and for every library
#    package whose classes use their own R, and the binary resources target/resources.ap_;
# 3. writes com/android/tools/test_config.properties so that Robolectric (binary
#    resources mode) loads that manifest and resources.ap_.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_APP_PACKAGES=jp.ne.talrolor.kintai
T=$PWD/target
MANIFEST=$PWD/src/main/AndroidManifest.xml
RES=$PWD/src/main/res
STAMP=$T/android-prep.stamp

# The ad SDK reads its images from the class path through a JarURLConnection (on a device they
# come from the APK), so they go into a jar that surefire puts on the test class path; and the
# names the test JVM may resolve (-Djdk.net.hosts.file): the ad server's host is its loopback stand-in.
mkdir -p "$T"
jar cf "$T/sdk-images.jar" -C "$PWD/src/main/sdk-resources" .
echo "127.0.0.1 localhost api.ad.example $(uname -n)" > "$T/test-hosts"

# Nothing changed since the last run: done.
if [ -f "$STAMP" ] && [ -z "$(find "$MANIFEST" "$RES" "$PWD/src/main/assets" "$T/aars" "$T/test-aars" "$0" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  exit 0
fi

unpack_classes() { # aar-dir dest
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  done
  return 0
}

rm -rf "$T/aar" "$T/test-aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/test-aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=() packages=$EXTRA_APP_PACKAGES
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$T/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library needs its own R class only if its code refers to it
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then
    packages+=":$pkg"
  fi
done
# aapt (v1) does not take two spellings that the AARs' aapt2-era values use:
# <id name=".."/> (aapt1 wants <item type="id" ../>) and format= on an android: attr
# inside <declare-styleable> (aapt1: 'Attribute "android:alpha" has already been defined');
# and in layouts a forward "@id/x" before the "@+id/x" that makes it (aapt1: 'No resource found').
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
find "$T/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/test-aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  unpack_classes "$d" "$T/test-classes"
done

# Tiny manifest merge (what Gradle's merger would do for these libraries): every AAR's
# <uses-permission> and <application> children (activities, providers, meta-data such as
# com.google.android.gms.version) go into the app manifest; ${applicationId} -> app package.
perl -e '
  local $/; my ($app, @libs) = @ARGV;
  open my $f, "<", $app or die; my $m = <$f>; my ($pkg) = $m =~ /package="([^"]+)"/;
  my ($perms, $children, %seen) = ("", "");
  for my $lib (@libs) {
    open $f, "<", $lib or die; my $l = <$f>; $l =~ s/<!--.*?-->//gs;
    my ($lpkg) = $l =~ /package="([^"]+)"/;
    for my $p ($l =~ /(<uses-permission\b.*?\/>)/gs) { $perms .= "    $p\n" unless $seen{$p}++ || index($m, $p) >= 0 }
    if ($l =~ /<application\b[^>]*?(?<!\/)>(.*?)<\/application>/s) {
      (my $c = $1) =~ s/android:name="\./android:name="$lpkg./g; $children .= $c;
    }
  }
  $children =~ s/\$\{applicationId\}/$pkg/g;
  $m =~ s/(\n\s*<application\b)/\n$perms$1/;
  $m =~ s/(\s*<\/application>)/$children$1/;
  print $m;' "$MANIFEST" "$T"/aar/*/AndroidManifest.xml > "$T/AndroidManifest.xml"

asset_args=()
[ -d "$PWD/src/main/assets" ] && asset_args=(-A "$PWD/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" -S "$RES" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$packages" \
  -F "$T/resources.ap_" | { grep -v '^nothing matches overlay file' || true; }

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EOF
touch "$STAMP"
