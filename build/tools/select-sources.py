#!/usr/bin/env python3
"""select-sources.py SRC_DIR EXCLUDED_LIST OUT_DIR

Copies SRC_DIR to OUT_DIR less the files named in EXCLUDED_LIST (paths relative to SRC_DIR, one a line,
'#' starts a comment). Unchanged files keep their time stamps, so the compilers see what changed."""
import os, shutil, sys

src, listing, out = sys.argv[1:4]
excluded = set()
for line in open(listing, encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        excluded.add(line)
missing = [e for e in excluded if not os.path.isfile(os.path.join(src, e))]
if missing:
    sys.exit('select-sources: excluded files that do not exist: ' + ', '.join(sorted(missing)))
wanted = set()
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if rel not in excluded:
            wanted.add(rel)
for d, _, files in os.walk(out):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), out)
        if rel not in wanted:
            os.remove(os.path.join(d, f))
for rel in wanted:
    s, t = os.path.join(src, rel), os.path.join(out, rel)
    if os.path.exists(t) and os.path.getmtime(t) == os.path.getmtime(s) and os.path.getsize(t) == os.path.getsize(s):
        continue
    os.makedirs(os.path.dirname(t), exist_ok=True)
    shutil.copy2(s, t)
print(f'select-sources: {len(wanted)} files compiled, {len(excluded)} excluded')
