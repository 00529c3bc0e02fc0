#!/bin/bash
# Starts the Eclipse IDE with this plug-in installed, on the workspace folder given (default: workspace).
# It takes the bundles that the build resolved for its tests: run the README's test command first.
# DISPLAY must point at an X server.
set -e
cd "$(dirname "$0")"
WS=$(realpath -m "${1:-workspace}")
TEST=target/work/configuration/config.ini
[ -f $TEST ] || { echo "No $TEST: build first (README)" >&2; exit 1; }
mkdir -p target/ide
sed -e '/^osgi.dev=/d' -e '/^osgi.install.area=/d' -e 's/,reference[^,]*-test-[^,]*\.jar//' $TEST > target/ide/config.ini
echo 'eclipse.application=org.eclipse.ui.ide.workbench' >> target/ide/config.ini
exec java -Xmx1g -jar "$(sed -n 's/^osgi.framework=file\\:\(.*\)/\1/p' $TEST)" \
	-configuration "file:$PWD/target/ide/" -data "$WS" -clean -consoleLog
