#!/usr/bin/env python3
"""Computes the exclusion list: starting from every source of src/main/java (split pieces *.N.java always
out), drops the files javac reports errors in until the rest compiles, and writes the dropped ones, one
path a line relative to src/main/java, to the file given (default build/excluded-sources.txt).
Usage: BUILD_DIR=target-x scripts/excludes-fixpoint.py [OUT]   (run scripts/compile-all.sh first with
the same BUILD_DIR: it makes R and the class path)."""
import os, re, subprocess, sys, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
b = os.path.abspath(os.environ.get('BUILD_DIR', 'target'))
out = sys.argv[1] if len(sys.argv) > 1 else 'build/excluded-sources.txt'
cp = b + '/classes:' + open(b + '/cp.txt').read().strip()
files = [l.strip() for l in open(b + '/compile-all.files') if l.strip()]
excl = set(f for f in files if f.startswith('src/main/java/') and re.search(r'\.\d+\.java$', f))
while True:
    keep = [f for f in files if f not in excl]
    with tempfile.TemporaryDirectory() as d:
        open(d + '/files', 'w').write('\n'.join(keep))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none',
                            '-implicit:none', '-d', d + '/out', '-cp', cp, '@' + d + '/files'],
                           capture_output=True, text=True)
    bad = set(re.findall(r'^(\S.*?\.java):\d+: error:', r.stdout + r.stderr, re.M))
    print(len(keep), 'files,', len(bad), 'with errors', file=sys.stderr)
    if not bad:
        if r.returncode:
            sys.exit((r.stdout + r.stderr)[-3000:])
        break
    excl |= bad
other = sorted(f for f in excl if not f.startswith('src/main/java/'))
if other:
    print('not in src/main/java, so not excludable (fix them):', *other, sep='\n  ', file=sys.stderr)
open(out, 'w').write(''.join(f[len('src/main/java/'):] + '\n' for f in sorted(excl) if f.startswith('src/main/java/')))
