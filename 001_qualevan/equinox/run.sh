#!/bin/sh
# Runs a library-model generator headless in Equinox:  ./run.sh system  |  ./run.sh php
# Compiles 001_qualevan, fetches the Equinox and EMF bundles (pom.xml here) into target/bundles,
# puts the compiled classes into the generator's plug-in directory (<library>/bin), writes the
# framework configuration and starts the plug-in's application with the Equinox launcher. The
# generator saves its model into <library>/impl/<library> under this directory.
set -e
case "$1" in
  system) LIB=systemLibrary.til.core ;;
  php) LIB=phpLibrary.til.core ;;
  *) echo "usage: $0 system|php" >&2; exit 2 ;;
esac
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
mvn -B -q -f "$ROOT/pom.xml" -pl 001_qualevan -am compile
mvn -B -q -f "$HERE/pom.xml" dependency:copy-dependencies

PLUGIN="$HERE/$LIB"
rm -rf "$PLUGIN/bin"
cp -r "$ROOT/001_qualevan/target/classes" "$PLUGIN/bin"

CONF="$HERE/target/configuration-$LIB"
rm -rf "$CONF"
mkdir -p "$CONF"
BUNDLES=
for JAR in "$HERE"/target/bundles/*.jar; do
  case "$JAR" in
    */org.eclipse.osgi-*|*/org.eclipse.equinox.launcher-*) continue ;;
    */org.eclipse.equinox.common-*) BUNDLES="$BUNDLES reference:file:$JAR@2:start," ;;
    */org.eclipse.core.runtime-*) BUNDLES="$BUNDLES reference:file:$JAR@start," ;;
    *) BUNDLES="$BUNDLES reference:file:$JAR," ;;
  esac
done
cat > "$CONF/config.ini" <<EOF
osgi.bundles=$BUNDLES reference:file:$PLUGIN
osgi.bundles.defaultStartLevel=4
eclipse.application=$LIB.generator
EOF

# The launcher, unlike `java -jar org.eclipse.osgi.jar`, stops the framework when the application
# returns, and exits with the application's result.
exec java -Dlog4j.configuration="file:$HERE/log4j.properties" \
  -Dosgi.framework="file:$HERE/target/bundles/org.eclipse.osgi-3.16.100.jar" \
  -jar "$HERE"/target/bundles/org.eclipse.equinox.launcher-1.5.800.jar -configuration "$CONF" -consoleLog -nosplash
