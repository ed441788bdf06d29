#!/usr/bin/env python3
"""Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).

1. unzips res/, R.txt, AndroidManifest.xml of every AAR listed (in Maven's order) in AAR_LIST;
2. rewrites syntax that Debian's aapt2 (Android 10) rejects, and drops what the
   API-29 framework-res.apk cannot link (resource dirs qualified -v30 and up, android:attrs it lacks);
3. compiles each res dir with aapt2 and links them once: every library res as an overlay, the app res
   last (it wins) -> resources apk + R.txt;
4. checks the hand-written app R.java against the ids aapt2 assigned (--stable-ids pins them);
5. writes one R.java per library package from the library's R.txt with the app's final ids;
6. writes com/android/tools/test_config.properties for Robolectric.

usage: android-res.py AAR_LIST APP_DIR(src/main) TARGET_DIR APP_R_JAVA[,MORE_R_JAVA...]
The given R classes share one id space; only the resources that res/ defines are pinned and checked
(all ids of type id are declared), so resources are added as the code that uses them comes in.
"""
import os, re, shutil, subprocess, sys, zipfile

AAR_LIST, SRC_MAIN, TARGET, APP_R = sys.argv[1:5]
FRAMEWORK = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
AAPT2 = os.environ.get('AAPT2', 'aapt2')

work = os.path.join(TARGET, 'android-res')
libs_dir, gen_dir = os.path.join(work, 'aars'), os.path.join(TARGET, 'generated-sources', 'android-r')
for d in (work, gen_dir):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(libs_dir); os.makedirs(gen_dir)


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(f'failed: {" ".join(cmd[:3])} ... (exit {r.returncode})')
    return r.stdout


# API level of the framework we link against: 29 for Debian 12's package (aapt2 of Android 10), 34 on Debian 13
MAX_API = int(re.search(r"versionCode='(\d+)'", run([AAPT2, 'dump', 'badging', FRAMEWORK])).group(1))
# framework attrs that it defines
fw_attrs = set()
for line in run([AAPT2, 'dump', 'resources', FRAMEWORK]).splitlines():
    m = re.search(r'resource 0x[0-9a-f]+ attr/(\w+)', line)
    if m: fw_attrs.add(m.group(1))


def sanitize(src, dst):
    def ignore(d, names):
        return [n for n in names if (m := re.search(r'-v(\d+)$', n)) and int(m.group(1)) > MAX_API]
    shutil.copytree(src, dst, ignore=ignore)
    files = [os.path.join(r, f) for r, _, fs in os.walk(dst) for f in fs if f.endswith('.xml')]
    macros = {}
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
            macros[m.group(1)] = m.group(2).strip()

    def expand(v, depth=0):
        return v if depth > 10 else re.sub(r'@macro/([\w.]+)', lambda m: expand(macros[m.group(1)], depth + 1), v)
    for f in files:
        s = o = open(f, encoding='utf-8').read()
        if macros:  # <macro> is newer than this aapt2: inline its uses
            s = expand(re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S))
        s = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', s)         # no re-declared formats
        s = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', s)
        s = re.sub(r'<dimen name="([^"]+)">\s*([0-9.]+%p?)\s*</dimen>',                    # fraction in <dimen>
                   r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
        s = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in fw_attrs else '', s)
        s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                   lambda m: m.group(0) if m.group(1) in fw_attrs else '', s)
        if not os.path.basename(os.path.dirname(f)).startswith('values'):
            s = s.replace('"@id/', '"@+id/')                                              # ids are global in AAPT2
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)


libs = []  # (package, dir)
for i, aar in enumerate(l.strip() for l in open(AAR_LIST).read().replace(':', '\n').splitlines()):
    if not aar.endswith('.aar'): continue
    d = os.path.join(libs_dir, f'{i:03d}-' + os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(d + '/raw', [n for n in z.namelist() if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml')])
    manifest = open(d + '/raw/AndroidManifest.xml', encoding='utf-8').read()
    pkg = re.search(r'<manifest[^>]*\spackage="([^"]+)"', manifest, re.S).group(1)
    if os.path.isdir(d + '/raw/res'):
        sanitize(d + '/raw/res', d + '/res')
    libs.append((pkg, d))

# ---- the app's hand-written R.java: its ids are pinned with aapt2's --stable-ids
app_pkg = re.search(r'<manifest[^>]*\spackage="([^"]+)"', open(os.path.join(SRC_MAIN, 'AndroidManifest.xml')).read(), re.S).group(1)
given = []
for r_java in APP_R.split(','):
    cls = None
    for line in open(r_java, encoding='utf-8'):
        m = re.search(r'class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'(?:int\s+)?\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and cls and cls != 'styleable':
            given.append((cls, m.group(1), int(m.group(2), 0)))


def defined_resources(res):
    """(type, name) of every resource that res/ defines (values entries and files)."""
    out = set()
    kinds = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}
    for d in os.listdir(res) if os.path.isdir(res) else []:
        base = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
            if base == 'values':
                for tag, attrs in re.findall(r'<([\w-]+)((?:\s+[\w:]+="[^"]*")*)\s*/?>', text):
                    m = re.search(r'\bname="([^"]+)"', attrs)
                    if not m or tag in ('resources', 'public', 'enum', 'flag'): continue
                    t = re.search(r'\btype="([^"]+)"', attrs)
                    t = t.group(1) if tag == 'item' and t else kinds.get(tag, tag)
                    if t != 'item': out.add((t, m.group(1).replace('.', '_')))
            else:
                out.add((base, f.split('.')[0]))
            out.update(('id', i) for i in re.findall(r'@\+id/(\w+)', text))
    return out


defined = defined_resources(os.path.join(SRC_MAIN, 'res'))
given = list(dict.fromkeys((t, n, v) for t, n, v in given if t == 'id' or (t, n) in defined))  # a name in two R classes: once
pinned = os.path.join(work, 'pinned-ids')
os.makedirs(os.path.join(pinned, 'values'))
with open(os.path.join(work, 'stable-ids.txt'), 'w') as f:
    for t, n, v in given: f.write(f'{app_pkg}:{t}/{n} = 0x{v:08x}\n')
with open(os.path.join(pinned, 'values', 'ids.xml'), 'w') as f:  # every id of the R classes exists
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated from R.java by tools/android-res.py -->\n<resources>\n')
    for t, n, v in given:
        if t == 'id': f.write(f'    <item type="id" name="{n}" />\n')
    f.write('</resources>\n')

# ---- aapt2: one resource table for app + libraries (libraries are overlays in Maven's order reversed,
# so a dependent wins over its dependencies; the app res is linked last and wins over all)
apk = os.path.join(TARGET, 'app-resources.ap_')
aapt_gen = os.path.join(work, 'aapt-gen')
os.makedirs(aapt_gen)
cmd = [AAPT2, 'link', '--java', aapt_gen, '--output-text-symbols', os.path.join(aapt_gen, 'R.txt'),
       '--manifest', os.path.join(SRC_MAIN, 'AndroidManifest.xml'), '-I', FRAMEWORK,
       '--auto-add-overlay', '--stable-ids', os.path.join(work, 'stable-ids.txt')]


def compiled(res, name):
    out = os.path.join(work, 'flat', name + '.zip')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    run([AAPT2, 'compile', '--dir', res, '-o', out])
    return out


cmd.append(compiled(pinned, 'pinned-ids'))
for pkg, d in reversed(libs):
    if os.path.isdir(d + '/res'): cmd += ['-R', compiled(d + '/res', os.path.basename(d))]
if os.path.isdir(os.path.join(SRC_MAIN, 'res')): cmd += ['-R', compiled(os.path.join(SRC_MAIN, 'res'), 'app')]
if os.path.isdir(os.path.join(SRC_MAIN, 'assets')): cmd += ['-A', os.path.join(SRC_MAIN, 'assets')]
cmd += ['-o', apk]
open(os.path.join(work, 'aapt-command.txt'), 'w').write(' '.join(cmd) + '\n')
out = run(cmd)

# ---- symbols of the linked table
syms = {}
for line in open(os.path.join(aapt_gen, 'R.txt')):
    p = line.split()
    if p[0] == 'int' and p[1] != 'styleable': syms[(p[1], p[2])] = int(p[3], 16)

# ---- check the hand-written R.java against what aapt assigned
bad = [f'R.{t}.{n}: R.java has 0x{v:08x}, aapt2 gave ' + (f'0x{syms[(t, n)]:08x}' if (t, n) in syms else 'nothing')
       for t, n, v in given if syms.get((t, n)) != v]
if bad:
    sys.exit('hand-written R.java does not match the linked resources:\n  ' + '\n  '.join(bad))


# ---- library R classes from each AAR's R.txt, with the app's ids (what AGP does)
def write_r(pkg, rtxt):
    types, styl, cur = {}, {}, None   # styl: name -> (ids in R.txt, [(child, index)])
    for line in open(rtxt):
        p = line.split()
        if len(p) < 4: continue
        if p[0] == 'int[]':
            cur = p[2]
            styl[cur] = ([int(x, 16) for x in line[line.index('{') + 1:line.index('}')].replace(',', ' ').split()], [])
        elif p[1] == 'styleable':   # children follow their array in R.txt
            styl[cur][1].append((p[2][len(cur) + 1:], int(p[3])))
        else:
            types.setdefault(p[1], []).append(p[2])
    j = [f'package {pkg};\n\n/** Generated by tools/android-res.py from the AAR R.txt; ids of the app resource table. */\n'
         '@SuppressWarnings("all")\npublic final class R {\n    private R() {}\n']
    for t, names in sorted(types.items()):
        j.append(f'    public static final class {t} {{\n')
        for n in names:
            j.append(f'        public static final int {n} = 0x{syms.get((t, n), 0):08x};\n')
        j.append('    }\n')
    if styl:
        j.append('    public static final class styleable {\n')
        for s, (old, kids) in sorted(styl.items()):
            ids = [(old[i] if attr.startswith('android_') else syms.get(('attr', attr), 0), attr) for attr, i in kids]
            ids.sort(key=lambda x: x[0])
            j.append(f'        public static final int[] {s} = {{ {", ".join(f"0x{v:08x}" for v, _ in ids)} }};\n')
            for n, (_, attr) in enumerate(ids):
                j.append(f'        public static final int {s}_{attr} = {n};\n')
        j.append('    }\n')
    j.append('}\n')
    d = os.path.join(gen_dir, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write(''.join(j))


done = {app_pkg}
for pkg, d in libs:
    if pkg not in done and os.path.exists(d + '/raw/R.txt') and os.path.getsize(d + '/raw/R.txt') > 0:
        write_r(pkg, d + '/raw/R.txt'); done.add(pkg)

# ---- Robolectric's build-system API (read by org.robolectric.internal.DefaultManifestFactory)
cfg_dir = os.path.join(TARGET, 'generated-test-resources', 'robolectric', 'com', 'android', 'tools')
os.makedirs(cfg_dir, exist_ok=True)
with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={os.path.abspath(os.path.join(SRC_MAIN, "AndroidManifest.xml"))}\n'
            f'android_resource_apk={os.path.abspath(apk)}\n'
            f'android_custom_package={app_pkg}\n')
print(f'android-res: framework API {MAX_API}, {len(libs)} AARs, {len(done) - 1} library R classes, {len(syms)} resources -> {apk}')
