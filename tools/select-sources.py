#!/usr/bin/env python3
"""Copies the compile set into the build: every file under SRC_DIR that left-out.txt does not leave out.

left-out.txt holds one pattern per line (paths relative to SRC_DIR, '*' matches across '/'), a '#'
comment after it gives the reason. A line starting with '!' takes matching files back in; the last
matching line wins.  usage: select-sources.py SRC_DIR LEFT_OUT_TXT OUT_DIR"""
import fnmatch, os, shutil, sys

src, listing, out = sys.argv[1:4]
rules = []
for line in open(listing, encoding='utf-8'):
    line = line.split('#')[0].strip()
    if line:
        rules.append((line.startswith('!'), line.lstrip('!').strip()))
shutil.rmtree(out, ignore_errors=True)
kept = left = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src).replace(os.sep, '/')
        out_of_build = False
        for back_in, pattern in rules:
            if fnmatch.fnmatchcase(rel, pattern) or fnmatch.fnmatchcase(rel, pattern.rstrip('/') + '/*'):
                out_of_build = not back_in
        if out_of_build:
            left += 1
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))
        kept += 1
print(f'select-sources: {kept} files compiled, {left} left out (left-out.txt)')
