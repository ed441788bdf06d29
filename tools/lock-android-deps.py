#!/usr/bin/env python3
"""Resolve a Gradle-style (highest version wins, AARs) dependency closure with Maven and write it as a
flat, exclusion-free lock list.  Usage: lock-android-deps.py SPEC.txt OUT.lock
SPEC lines: 'bom g:a:v'  or  'dep g:a:v[:type[:scope]]'.  Needs network (Maven Central); run only when deps change."""
import json, re, shutil, subprocess, sys, os
spec, out_lock = sys.argv[1], sys.argv[2]
WORK = os.path.join(os.path.dirname(os.path.abspath(out_lock)), 'target', 'lock-work')
shutil.rmtree(WORK, ignore_errors=True); os.makedirs(WORK)
boms, top = [], []
for line in open(spec):
    line = line.split('#')[0].strip()
    if not line: continue
    kind, coord = line.split()
    p = coord.split(':')
    if kind == 'bom': boms.append(coord)
    else: top.append(dict(g=p[0], a=p[1], v=p[2], t=p[3] if len(p) > 3 else 'aar', s=p[4] if len(p) > 4 else 'compile'))
def vkey(v):
    out = []
    for p in re.split(r'[.\-]', v):
        if p.isdigit(): out.append((2, int(p)))
        else:
            m = re.match(r'([a-zA-Z]+)(\d*)', p)
            q = {'alpha': -4, 'beta': -3, 'rc': -2}.get(m.group(1).lower(), -1) if m else -1
            out.append((1, q, int(m.group(2)) if m and m.group(2) else 0))
    return out + [(1.5,)]
def clean(v): return v.strip('[]()').split(',')[0]
def vmax(a, b): return a if b is None or vkey(a) >= vkey(b) else b
seen, managed, exclude, retyped = {}, {}, set(), {}   # retyped: g:a -> type
jb_groups = ['org.jetbrains.compose.runtime', 'org.jetbrains.compose.ui', 'org.jetbrains.compose.foundation',
             'org.jetbrains.compose.animation', 'org.jetbrains.compose.material3', 'org.jetbrains.compose.material',
             'org.jetbrains.compose.components', 'org.jetbrains.skiko', 'org.jetbrains.androidx.lifecycle',
             'org.jetbrains.androidx.savedstate', 'org.jetbrains.androidx.navigation', 'org.jetbrains.androidx.core']
SKIP_GROUPS = ('org.jetbrains.kotlin',)               # left to kotlin-bom
# Compose Multiplatform (via koin-compose): on Android it is androidx.compose, which the BOM brings
JB_COMPOSE = ('org.jetbrains.compose.', 'org.jetbrains.skiko', 'org.jetbrains.androidx.')
def versions(g, a):
    f = os.path.expanduser(f'~/.m2/repository/{g.replace(".", "/")}/{a}/maven-metadata-central.xml')
    if not os.path.exists(f):
        d = os.path.join(WORK, 'meta'); os.makedirs(d, exist_ok=True)
        open(os.path.join(d, 'pom.xml'), 'w').write(f'<project><modelVersion>4.0.0</modelVersion><groupId>m</groupId><artifactId>m</artifactId><version>1</version><dependencies><dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>[0,)</version><type>pom</type></dependency></dependencies></project>')
        subprocess.run(['mvn', '-B', '-q', 'dependency:resolve', '-DexcludeTransitive=true'], cwd=d, capture_output=True)
    if not os.path.exists(f): return []
    return sorted(re.findall(r'<version>([^<]*)</version>', open(f).read()), key=vkey)
def pick(avail, v):
    rel = [x for x in avail if not re.search(r'alpha|beta|rc|dev', x, re.I)] or avail
    ge = [x for x in rel if vkey(x) >= vkey(v)]
    return ge[0] if ge else (rel[-1] if rel else None)
def D(g, a, v, t, s=None, excl=''):
    sc = f'<scope>{s}</scope>' if s else ''
    return f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type>{sc}{excl}</dependency>\n'
def gen():
    dm = ''.join(D(*k.split(':'), v, t) for k, v in sorted(managed.items()) for t in ('jar', 'aar'))
    dm += ''.join(f'<dependency><groupId>{b.split(":")[0]}</groupId><artifactId>{b.split(":")[1]}</artifactId><version>{b.split(":")[2]}</version><type>pom</type><scope>import</scope></dependency>\n' for b in boms)
    deps = ''
    topk = {f'{d["g"]}:{d["a"]}' for d in top}
    allt = [dict(d) for d in top] + [dict(g=k.split(':')[0], a=k.split(':')[1], v=managed.get(k) or seen[k], t=t, s='compile')
                                     for k, t in retyped.items() if k not in topk]
    for d in allt:
        k = f'{d["g"]}:{d["a"]}'
        if k in managed: d['v'] = managed[k]
        if k in retyped: d['t'] = retyped[k]
        ex = ''.join(f'<exclusion><groupId>{e.split(":")[0]}</groupId><artifactId>{e.split(":")[1]}</artifactId></exclusion>' for e in sorted(exclude) if e != k)
        ex += ''.join(f'<exclusion><groupId>{g}</groupId><artifactId>*</artifactId></exclusion>' for g in jb_groups)
        deps += D(d['g'], d['a'], d['v'], d['t'], d['s'], f'<exclusions>{ex}</exclusions>')
    return f'<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>lock</groupId><artifactId>lock</artifactId><version>1</version>\n<dependencyManagement><dependencies>\n{dm}</dependencies></dependencyManagement>\n<dependencies>\n{deps}</dependencies></project>\n'
def mvn(*args):
    open(os.path.join(WORK, 'pom.xml'), 'w').write(gen())
    r = subprocess.run(['mvn', '-B', *args], cwd=WORK, capture_output=True, text=True)
    open(os.path.join(WORK, 'last.log'), 'w').write(r.stdout)
    return r.returncode, r.stdout
def fix_errors(out):
    ch = False
    m = re.search(r'Could not resolve version conflict among \[(.*)\] ->', out)
    if m:
        for path in re.split(r', (?=[\w.\-]+:[\w.\-]+:\w+:)', m.group(1)):
            g, a, t, v = path.split(' -> ')[-1].split(':', 3)
            k = f'{g}:{a}'; seen[k] = vmax(clean(v), seen.get(k))
            if k.split(':')[0] not in SKIP_GROUPS and managed.get(k) != seen[k]:
                managed[k] = seen[k]; ch = True; print('pin', k, seen[k])
    missing = set(re.findall(r'([\w.\-]+):([\w.\-]+):(jar|aar|pom):([\w.\-]+) was not found in', out))
    missing |= set(re.findall(r'Could not find artifact ([\w.\-]+):([\w.\-]+):(jar|aar):([\w.\-]+) in', out))
    m2 = re.search(r'The following artifacts could not be resolved: (.*?): Could not find', out)
    if m2: missing |= set(tuple(x.strip().split(':')) for x in m2.group(1).split(','))
    for g, a, t, v in missing:
        k = f'{g}:{a}'
        other = 'aar' if t == 'jar' else 'jar'
        if os.path.exists(os.path.expanduser(f'~/.m2/repository/{g.replace(".", "/")}/{a}/{v}/{a}-{v}.pom')) and t != 'pom':
            # POM exists, file of this type does not: it is the other packaging
            if retyped.get(k) != other:
                print('retype', k, t, '->', other); retyped[k] = other; exclude.add(k); ch = True
        else:
            nv = pick(versions(g, a), v)
            print('missing', k, v, '->', nv)
            if nv and nv != v: seen[k] = vmax(nv, seen.get(k)); managed[k] = vmax(nv, managed.get(k, nv)); ch = True
    return ch
def apply_constraints():
    # Gradle module metadata (.module) carries dependencyConstraints that align versions (e.g. all of
    # androidx.lifecycle); Maven ignores them, so read them and raise the pins.
    rc, out = mvn('dependency:list', '-DincludeScope=test', '-DoutputFile=list.txt')
    present = {}
    for line in open(os.path.join(WORK, 'list.txt')):
        m = re.match(r'\s+([\w.\-]+):([\w.\-]+):(jar|aar):([^:\s]+):(\w+)', line)
        if m: present[f'{m.group(1)}:{m.group(2)}'] = m.group(4)
    d = os.path.join(WORK, 'mods'); os.makedirs(d, exist_ok=True)
    need = [(k, v) for k, v in present.items() if not os.path.exists(modfile(k, v)) and (k, v) not in nomod]
    if need:
        deps = ''.join(f'<dependency><groupId>{k.split(":")[0]}</groupId><artifactId>{k.split(":")[1]}</artifactId><version>{v}</version><type>module</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>' for k, v in need)
        open(os.path.join(d, 'pom.xml'), 'w').write(f'<project><modelVersion>4.0.0</modelVersion><groupId>m</groupId><artifactId>m</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        subprocess.run(['mvn', '-B', '-q', '-fae', 'dependency:resolve'], cwd=d, capture_output=True)
        for k, v in need:
            if not os.path.exists(modfile(k, v)): nomod.add((k, v))
    ch = False
    for k, v in present.items():
        f = modfile(k, v)
        if not os.path.exists(f): continue
        # Kotlin Multiplatform roots (koin-core, stately-*) point at their JVM/Android part with
        # 'available-at'; their POMs often don't depend on it, so Maven never sees it.
        targets = [(var['attributes'], var['available-at']) for var in json.load(open(f)).get('variants', [])
                   if var.get('available-at') and var.get('attributes', {}).get('org.gradle.usage') == 'java-runtime']
        targets.sort(key=lambda x: 0 if x[0].get('org.gradle.jvm.environment') == 'android'
                     or x[0].get('org.jetbrains.kotlin.platform.type') == 'androidJvm' else 1)
        if targets:
            av = targets[0][1]; tk = f'{av["group"]}:{av["module"]}'
            if av['group'].startswith(JB_COMPOSE): continue
            if tk not in present and not any(f'{d["g"]}:{d["a"]}' == tk for d in top):
                print('available-at', k, '->', tk, av['version'])
                top.append(dict(g=av['group'], a=av['module'], v=av['version'], t='jar', s='compile')); ch = True
        for var in json.load(open(f)).get('variants', []):
            at = var.get('attributes', {})
            if at.get('org.gradle.usage') not in ('java-runtime', 'java-api'): continue
            if at.get('org.gradle.jvm.environment', 'android') not in ('android', 'standard-jvm'): continue
            for c in var.get('dependencyConstraints', []):
                ck = f'{c["group"]}:{c["module"]}'
                cv = c.get('version', {}).get('strictly') or c.get('version', {}).get('requires')
                if not cv or ck not in present or ck.split(':')[0] in SKIP_GROUPS: continue
                cv = clean(cv)
                if vkey(cv) > vkey(present[ck]) and vkey(cv) > vkey(managed.get(ck, '0')):
                    print('constraint', k, '->', ck, cv, '(was', present[ck] + ')')
                    managed[ck] = cv; seen[ck] = vmax(cv, seen.get(ck)); ch = True
    return ch
nomod = set()
def modfile(k, v):
    g, a = k.split(':')
    return os.path.expanduser(f'~/.m2/repository/{g.replace(".", "/")}/{a}/{v}/{a}-{v}.module')
for it in range(200):
    rc, out = mvn('org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', '-Dverbose', '-DoutputFile=tree.txt')
    if rc != 0:
        if fix_errors(out): continue
        print(out[-3000:]); sys.exit('tree failed')
    for line in open(os.path.join(WORK, 'tree.txt')):
        for g, a, t, v, rest in re.findall(r'([\w.\-]+):([\w.\-]+):(jar|aar):([^:\s]+):(\w+[^\n]*)', line):
            k = f'{g}:{a}'
            seen[k] = vmax(v, seen.get(k))
            mf = re.search(r'version managed from ([^;)\s]+)', rest)
            if mf: seen[k] = vmax(clean(mf.group(1)), seen.get(k))
    changed = False
    for k, v in seen.items():
        if k.split(':')[0] in SKIP_GROUPS: continue
        if managed.get(k) is None or vkey(managed[k]) < vkey(v):
            managed[k] = v; changed = True
    if changed: print('iteration', it, 'pins', len(managed)); continue
    rc, out = mvn('dependency:resolve', '-DincludeScope=test')
    if rc == 0:
        if apply_constraints(): print('iteration', it, 'constraints changed pins'); continue
        break
    if not fix_errors(out): print(out[-3000:]); sys.exit('resolve failed')
rc, out = mvn('dependency:list', '-DincludeScope=test', '-DoutputFile=list.txt', '-DoutputAbsoluteArtifactFilename=false')
rows = []
for line in open(os.path.join(WORK, 'list.txt')):
    m = re.match(r'\s+([\w.\-]+):([\w.\-]+):(jar|aar):([^:\s]+):(\w+)', line)
    if m: rows.append(':'.join(m.groups()))
# keep Maven's graph order (pre-order: a library before what it depends on); aapt's -S order follows it
mvn('dependency:tree', '-DoutputFile=order.txt')
order = {}
for line in open(os.path.join(WORK, 'order.txt')):
    m = re.search(r'([\w.\-]+):([\w.\-]+):(jar|aar):', line)
    if m: order.setdefault(f'{m.group(1)}:{m.group(2)}', len(order))
rows.sort(key=lambda r: order.get(':'.join(r.split(':')[:2]), 1 << 30))
with open(out_lock, 'w') as f:
    f.write('# generated by lock-android-deps.py from %s; groupId:artifactId:type:version:scope\n' % os.path.basename(spec))
    for r in rows: f.write(r + '\n')
print('wrote', len(rows), 'artifacts to', out_lock, '; work dir', WORK)
