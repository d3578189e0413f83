#!/usr/bin/env bash
# Puts the AARs' classes on the class paths, makes R and the resource apk with aapt,
# and builds the NativeImageProcessor library for the host.
# Usage: build/prepare.sh <target dir> <framework-res.apk> <java home>
set -euo pipefail
target=$1 framework=$2 javahome=$3

unpack() { # <aar dir> <classes dir>
	mkdir -p "$2"
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		dir="$target/aar/$(basename "$aar" .aar)"
		rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
		done
	done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-aar-classes"

res=() packages=()
for dir in "$target"/aar/*/; do
	if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
	-S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
	-o "$target/native/libNativeImageProcessor.so" stubs/jni/*.c
