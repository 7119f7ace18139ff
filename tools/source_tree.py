#!/usr/bin/env python3
"""Lay out the compiled source set as a tree of symlinks: every .kt/.java file of the source roots
except those matching the exclusion globs (pom.xml <build.excluded>), so that kotlinc and javac see
exactly the same files.
usage: source_tree.py OUT_DIR "GLOB GLOB ..." ROOT [ROOT ...]"""
import fnmatch, os, shutil, sys
out, globs, roots = sys.argv[1], sys.argv[2].split(), sys.argv[3:]
shutil.rmtree(out, ignore_errors=True)
n = skipped = 0
for root in roots:
    for d, _, fs in os.walk(root):
        for f in fs:
            if not f.endswith(('.kt', '.java')):
                continue
            rel = os.path.relpath(os.path.join(d, f), root)
            if any(fnmatch.fnmatch(rel, g) for g in globs):
                skipped += 1
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(d, f)), dst)
            n += 1
print('source_tree: %d files, %d excluded' % (n, skipped))
