#!/usr/bin/env python3
"""aapt1-prep.py LIBS_TXT OUT_DIR FRAMEWORK_APK      (writes OUT_DIR/<aar>/res, OUT_DIR/<aar>/R.txt, OUT_DIR/aar-libs.txt)

Debian's aapt (v1, Android 10) rejects what AGP/aapt2-era AARs ship in res/. This copies every
AAR res dir (from unpack-aars.sh's list) to OUT_DIR/<name>/res with these rewrites:
  <id name="x"/>                        -> <item type="id" name="x"/>
  <attr name="android:x" format=..>     -> <attr name="android:x"/>   (inside declare-styleable)
  <macro name="m">v</macro>             -> removed; every @macro/m in any file -> v
  <aapt:attr name="a"><x ../></aapt:attr>-> a="@<type>/<file>__N", <x/> written to <type>/<file>__N.xml
  an attr defined (with a format) by an earlier, higher-priority library -> reference only in
    a declare-styleable, dropped at top level; bare top-level <attr name=x/> dropped when x has
    a formatted definition somewhere
  android: attributes that FRAMEWORK_APK lacks (in styleables, style items, XML attributes) -> removed
  res dirs qualified for an API above 29     -> left out (Debian's framework-res.apk is API 29)
  "@id/x" in layouts etc.               -> "@+id/x"
  <item format="fraction" type="dimen">  -> type="fraction" (and @dimen/x -> @fraction/x)
and writes the list again, with the new res dirs, to OUT_DIR/aar-libs.txt."""
import os, re, sys, shutil
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
AAPT = 'http://schemas.android.com/aapt'
ET.register_namespace('android', ANDROID)
ET.register_namespace('app', 'http://schemas.android.com/apk/res-auto')
ET.register_namespace('aapt', AAPT)
ET.register_namespace('tools', 'http://schemas.android.com/tools')

libs_txt, out, fw = sys.argv[1], sys.argv[2], sys.argv[3]
import subprocess
FW_ATTRS = set(re.findall(r'spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)',
                          subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout))


def drop_new_android_attrs(text):
    text = re.sub(r'\s*<attr name="android:(\w+)"[^>]*/>', lambda m: '' if m.group(1) not in FW_ATTRS else m.group(0), text)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if m.group(1) not in FW_ATTRS else m.group(0), text)
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if m.group(1) not in FW_ATTRS else m.group(0), text)


MAX_API = 29  # Debian's framework-res.apk
rows = [l.rstrip('\n').split('|') for l in open(libs_txt) if l.strip()]
shutil.rmtree(out, ignore_errors=True)

# pass 1: macros and fraction-valued dimens from every library
macros = {}
frac_dimens = set()
for pkg, res, name in rows:
    if not res:
        continue
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                if f.endswith('.xml'):
                    t = open(os.path.join(res, d, f), encoding='utf-8').read()
                    for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', t, re.S):
                        macros.setdefault(m.group(1), m.group(2).strip())
                    for m in re.finditer(r'<item\b(?=[^>]*format="fraction")(?=[^>]*type="dimen")[^>]*name="([^"]+)"', t):
                        frac_dimens.add(m.group(1))
                    for m in re.finditer(r'<dimen name="([^"]+)">\s*-?[\d.]+%p?\s*</dimen>', t):
                        frac_dimens.add(m.group(1))


def unmacro(text):
    # aapt1 allows no fraction in a dimen: make those fraction resources (R.dimen.x then 0)
    for n in frac_dimens:
        text = text.replace(f'@dimen/{n}<', f'@fraction/{n}<').replace(f'@dimen/{n}"', f'@fraction/{n}"')
    text = re.sub(r'<item\b(?=[^>]*format="fraction")([^>]*)type="dimen"', r'<item\1type="fraction"', text)
    text = re.sub(r'<dimen name="([^"]+)">(\s*-?[\d.]+%p?\s*)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    for _ in range(5):
        t2 = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if t2 == text:
            break
        text = t2
    return text


defined_attrs = set()  # (values-dir, attr) already defined with a format by a higher-priority library
ATTR_DEF = re.compile(r'<attr\b(?=[^>]*\bname="(?P<name>[^"]+)")(?:[^>]*\bformat=[^>]*?/>|[^>/]*>.*?</attr>)', re.S)
ATTR_BARE = re.compile(r'<attr\s+name="(?P<name>[^"]+)"\s*/>')
STYLEABLE = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)

# pre-pass: which attrs get a real definition (format or enum/flag children) somewhere
formatted = set()
for pkg, res, name in rows:
    if res:
        for d in os.listdir(res):
            if d.startswith('values'):
                for f in os.listdir(os.path.join(res, d)):
                    if f.endswith('.xml'):
                        for m in ATTR_DEF.finditer(open(os.path.join(res, d, f), encoding='utf-8').read()):
                            formatted.add((d, m.group('name')))


def fix_values(text, vdir):
    text = re.sub(r'<macro name="[^"]+">.*?</macro>\s*', '', text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)

    def in_styleable(m):
        def attr(a):
            name = a.group('name')
            if name.startswith('android:') or (vdir, name) in defined_attrs:
                return f'<attr name="{name}"/>'
            defined_attrs.add((vdir, name))
            return a.group(0)
        return ATTR_DEF.sub(attr, m.group(0))

    def top(a):
        name = a.group('name')
        if (vdir, name) in defined_attrs:
            return ''
        defined_attrs.add((vdir, name))
        return a.group(0)

    parts, last = [], 0
    for m in STYLEABLE.finditer(text):
        parts.append(('top', text[last:m.start()]))
        parts.append(('sty', m.group(0)))
        last = m.end()
    parts.append(('top', text[last:]))
    outp = []
    for kind, chunk in parts:
        if kind == 'sty':
            outp.append(in_styleable(re.match(r'.*', chunk, re.S)))
        else:
            chunk = ATTR_DEF.sub(top, chunk)
            # a bare top-level <attr name="x"/> where x is defined with a format somewhere: drop
            chunk = ATTR_BARE.sub(lambda a: '' if (vdir, a.group('name')) in formatted
                                 or (vdir, a.group('name')) in defined_attrs else a.group(0), chunk)
            outp.append(chunk)
    return unmacro(''.join(outp))


def extract_inline(path, rtype, base, outdir):
    text = open(path, encoding='utf-8').read()
    text = text.replace('"@id/', '"@+id/')  # aapt2 creates ids on first reference, aapt1 does not
    if 'aapt:attr' not in text:
        return unmacro(text)
    root = ET.fromstring(text.encode('utf-8'))
    n = [0]

    def walk(el):
        for child in list(el):
            if child.tag == f'{{{AAPT}}}attr':
                aname = child.get('name')
                inner = list(child)[0]
                nm = f'{base}__{n[0]}'
                n[0] += 1
                ns, _, local = aname.rpartition(':')
                key = f'{{{ANDROID}}}{local}' if ns == 'android' else local
                el.set(key, f'@{rtype}/{nm}')
                el.remove(child)
                walk(inner)
                with open(os.path.join(outdir, nm + '.xml'), 'w', encoding='utf-8') as f:
                    f.write('<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(inner, encoding='unicode'))
            else:
                walk(child)
    walk(root)
    return unmacro('<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding='unicode'))


listing = []
for pkg, res, name in rows:
    if not res:
        rt = os.path.join(os.path.dirname(os.path.abspath(libs_txt)), 'aar', name, 'R.txt')
        if os.path.exists(rt):
            os.makedirs(os.path.join(out, name), exist_ok=True)
            shutil.copy2(rt, os.path.join(out, name, 'R.txt'))
        listing.append(f'{pkg}||{name}')
        continue
    dst = os.path.join(out, name, 'res')
    for d in sorted(os.listdir(res)):
        v = re.search(r'-v(\d+)$', d)
        if v and int(v.group(1)) > MAX_API:  # newer than the framework-res.apk linked against
            continue
        src_d, dst_d = os.path.join(res, d), os.path.join(dst, d)
        os.makedirs(dst_d, exist_ok=True)
        rtype = d.split('-')[0]
        for f in sorted(os.listdir(src_d)):
            s = os.path.join(src_d, f)
            if not f.endswith('.xml'):
                shutil.copy2(s, dst_d)
                continue
            if rtype == 'values':
                text = fix_values(open(s, encoding='utf-8').read(), d)
            else:
                text = extract_inline(s, rtype, f[:-4], dst_d)
            with open(os.path.join(dst_d, f), 'w', encoding='utf-8') as fh:
                fh.write(drop_new_android_attrs(text))
    rt = os.path.join(os.path.dirname(res), 'R.txt')
    if os.path.exists(rt):
        shutil.copy2(rt, os.path.join(out, name, 'R.txt'))
    listing.append(f'{pkg}|{os.path.abspath(dst)}|{name}')
with open(os.path.join(out, 'aar-libs.txt'), 'w') as f:
    f.write('\n'.join(listing) + '\n')
