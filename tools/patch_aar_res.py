#!/usr/bin/env python3
"""Makes the libraries' resources (unzipped AARs, written for aapt2) readable by Debian's aapt v1,
which links against API 29. Run by the build on target/aar/*/res after every unzip, and on the R
sources after aapt.

Usage: patch_aar_res.py res AAR_DIR      patch the resources in place
       patch_aar_res.py r R_DIR AAR_DIR  put the API 30+ framework attributes back in the styleables
"""
import os, re, shutil, sys

ALIAS = re.compile(r'^\s*<(macro|font) name="([^"]+)">([^<]*)</\1>\s*$', re.M)
V30PLUS = re.compile(r'-v3\d')
# framework attributes newer than API 29 that library styleables declare, with their ids (android.R.attr);
# aapt drops them, the R patch puts them back so that the library code finds its index fields
NEW_ATTRS = {'lStar': 0x01010647}
NEW_ATTR = re.compile(r'\s*<attr name="android:(%s)"\s*/>' % '|'.join(NEW_ATTRS))


def patch(res):
    for d in os.listdir(res):
        if V30PLUS.search(d):  # API 30+ values (android:lStar, system colours) that API 29 lacks
            shutil.rmtree(os.path.join(res, d))
    files = []
    for root, _, names in os.walk(res):
        files += [os.path.join(root, n) for n in names if n.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    aliases = {}
    for f, t in texts.items():
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            for kind, name, value in ALIAS.findall(t):
                aliases['@%s/%s' % (kind, name)] = value.strip()
            texts[f] = ALIAS.sub('', t)
    for f, t in texts.items():
        values = os.path.basename(os.path.dirname(f)).startswith('values')
        old = t
        if aliases:
            t = re.sub(r'@(?:macro|font)/[A-Za-z0-9_.]+', lambda m: aliases.get(m.group(0), m.group(0)), t)
        if values:
            t = t.replace('<id name=', '<item type="id" name=')
            t = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', t)
            t = re.sub(r'<dimen name="([^"]*)">([0-9.]+%)</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
            t = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', t)
            t = NEW_ATTR.sub('', t)
        else:
            t = t.replace('"@id/', '"@+id/')
            t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
        if t != open(f, encoding='utf-8').read():
            with open(f, 'w', encoding='utf-8') as out:
                out.write(t)


def styleables_with_new_attrs(top):
    found = {}
    for a in sorted(os.listdir(top)):
        for root, _, names in os.walk(os.path.join(top, a, 'res')):
            for n in names:
                if not n.endswith('.xml'):
                    continue
                t = open(os.path.join(root, n), encoding='utf-8').read()
                for m in re.finditer(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', t, re.S):
                    for attr in NEW_ATTR.findall(m.group(2)):
                        found.setdefault(m.group(1), set()).add(attr)
    return found


def patch_r(path, styleables):
    t = open(path, encoding='utf-8').read()
    for name, attrs in styleables.items():
        arr = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\})' % re.escape(name), t)
        if not arr:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', arr.group(2))]
        index = {}
        for attr in attrs:
            if NEW_ATTRS[attr] not in ids:
                ids.append(NEW_ATTRS[attr])
        ids.sort()
        old = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', arr.group(2))]
        moved = {i: ids.index(v) for i, v in enumerate(old)}
        t = t[:arr.start(2)] + ' ' + ', '.join('0x%08x' % v for v in ids) + ' ' + t[arr.end(2):]
        field = re.compile(r'(public static final int %s_\w+ = )(\d+);' % re.escape(name))
        t = field.sub(lambda m: '%s%d;' % (m.group(1), moved[int(m.group(2))]), t)
        decl = '        public static final int %s_android_%s = %d;\n'
        extra = ''.join(decl % (name, attr, ids.index(NEW_ATTRS[attr])) for attr in sorted(attrs)
                        if '%s_android_%s ' % (name, attr) not in t)
        t = t.replace(arr.group(0).split('{')[0], extra + arr.group(0).split('{')[0], 1)
    with open(path, 'w', encoding='utf-8') as out:
        out.write(t)


def main():
    mode, top = sys.argv[1], sys.argv[2]
    if mode == 'res':
        styleables = styleables_with_new_attrs(top)
        # an AAR that the build did not unzip again is patched already: keep what the last run found
        listed = os.path.join(top, 'new-attrs.txt')
        if os.path.exists(listed):
            for line in open(listed):
                name, *attrs = line.split()
                styleables.setdefault(name, set()).update(attrs)
        with open(listed, 'w') as out:
            for name, attrs in sorted(styleables.items()):
                out.write('%s %s\n' % (name, ' '.join(sorted(attrs))))
        for a in sorted(os.listdir(top)):
            res = os.path.join(top, a, 'res')
            if os.path.isdir(res):
                patch(res)
    else:
        styleables = {}
        for line in open(os.path.join(sys.argv[3], 'new-attrs.txt')):
            name, *attrs = line.split()
            styleables[name] = set(attrs)
        for root, _, names in os.walk(top):
            if 'R.java' in names:
                patch_r(os.path.join(root, 'R.java'), styleables)


if __name__ == '__main__':
    main()
