#!/bin/bash
# usage: fullset.sh  (run in a worktree root) -- compiles src/main/java less only the PERMANENT left-out
# lines ("not compiling yet" wildcard lines dropped, "not compiling yet" file lines turned into '!' lines so
# files under a permanent wildcard come in too; unnamed/* stays out but its '!' lines), and lists every
# Kotlin error per file in /tmp/fullset-$(basename $PWD).txt. Java errors only show once Kotlin has none.
out=/tmp/fullset-$(basename "$PWD")
awk '/not compiling yet/ && !/^unnamed\/\*/ { if ($1 !~ /\*/) print "!" $1; next} {print}' left-out.txt > $out.list
mvn -B -o -ntp -q -pl app -am compile -Dleftout.file=$out.list > $out.log 2>&1
grep -E "^\[ERROR\] (file:|/)" $out.log | sed 's|file:///[^ ]*/selected-src/||; s|/[^ ]*/selected-src/||' | sort -u > $out.txt
echo "$(cut -d: -f1 $out.txt | sort -u | wc -l) files with errors, $(wc -l < $out.txt) errors -> $out.txt"
