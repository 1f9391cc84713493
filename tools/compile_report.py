#!/usr/bin/env python3
"""Whole-tree compile report, and the staged compile's exclude list.

  python3 tools/compile_report.py            compile every Kotlin and Java file of src/main/java and stubs/,
                                             ignoring exclude-list.txt; print each file with errors and its
                                             error count, then the totals. The whole log: target/report/compile.log
                                             (python3 ../shared/part-progress.py target/report/compile.log [PART])
  python3 tools/compile_report.py --shrink   also take off exclude-list.txt each listed file that compiles in
                                             the staged build (its own code and its signatures' closure), and
                                             put on it each file added since the first commit that reaches a
                                             listed file that does not compile yet
  python3 tools/compile_report.py --settle   only put on the list the added files that reach listed ones
  python3 tools/compile_report.py --staged   only run the staged compile (as the Maven build does) and print
                                             its errors

It runs Maven for the resources (aapt) and the class paths when they changed, then kotlinc and javac directly, so
that no phase stops the others and every file's errors show (javac -XDshould-stop.ifError=FLOW, no error limit).
Several runs may go on at once: Maven's step is locked, each run compiles into a folder of its own.
"""
import collections, contextlib, fcntl, glob, os, re, shutil, subprocess, sys, time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs')
TARGET = os.path.join(ROOT, 'target')
R_DIR = os.path.join(TARGET, 'generated-sources/r')
OUT = os.path.join(TARGET, 'report')
WORK = os.path.join(OUT, 'run-%d' % os.getpid())
SLOTS = 3  # compiles at once
EXCLUDES = os.path.join(ROOT, 'exclude-list.txt')


def run(cmd, log=None, **kw):
    p = subprocess.run(cmd, cwd=ROOT, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True, **kw)
    if log:
        with open(log, 'w') as f:
            f.write(p.stdout)
    return p


@contextlib.contextmanager
def lock(name, mode):
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, name), 'w') as f:
        fcntl.flock(f, mode)
        yield


def inputs_stamp():
    paths = [os.path.join(ROOT, p) for p in ('pom.xml', 'src/main/AndroidManifest.xml', 'tools/patch_aar_res.py')]
    for root, _, names in os.walk(os.path.join(ROOT, 'src/main/res')):
        paths += [os.path.join(root, n) for n in names]
    return max(os.path.getmtime(p) for p in paths if os.path.exists(p))


def prepare():
    cp_file = os.path.join(OUT, 'classpath.txt')
    kcp_file = os.path.join(OUT, 'kotlinc-classpath.txt')
    with lock('prepare.lock', fcntl.LOCK_EX):
        if not (os.path.exists(kcp_file) and os.path.getmtime(kcp_file) > inputs_stamp()):
            maven(cp_file, kcp_file)
    return read_classpaths(cp_file, kcp_file)


def maven(cp_file, kcp_file):
    p = run(['mvn', '-B', '-q', 'generate-sources', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
             '-Dmdep.outputFile=' + cp_file])
    if p.returncode:
        sys.exit('mvn generate-sources failed:\n' + p.stdout[-5000:])
    kotlin = re.search(r'<kotlin.version>([^<]+)<', open(os.path.join(ROOT, 'pom.xml')).read()).group(1)
    p = run(['mvn', '-B', '-q', '-f', 'tools/kotlinc-pom.xml', 'dependency:build-classpath',
             '-Dkotlin.version=' + kotlin, '-Dmdep.outputFile=' + kcp_file])
    if p.returncode:
        sys.exit('kotlinc class path failed:\n' + p.stdout[-5000:])


def read_classpaths(cp_file, kcp_file):
    jars = [j for j in open(cp_file).read().strip().split(':') if j.endswith('.jar')]
    jars += sorted(glob.glob(os.path.join(TARGET, 'aar/*/classes.jar')) + glob.glob(os.path.join(TARGET, 'aar/*/libs/*.jar')))
    return ':'.join(jars), open(kcp_file).read().strip()


def sources(ext, excluded=()):
    found = []
    for top in (SRC, STUBS):
        for root, _, names in os.walk(top):
            for n in names:
                path = os.path.join(root, n)
                if n.endswith(ext) and os.path.relpath(path, top) not in excluded:  # as the build's excludesfile
                    if 'LibraryKinds.' not in n:  # library pieces cut from a class: fragments, always listed
                        found.append(path)
    return sorted(found)


def kotlinc(cp, kcp, files, out, log):
    if not files:
        open(log, 'w').close()
        return
    args = os.path.join(WORK, 'kotlinc.args')
    with open(args, 'w') as f:
        f.write('\n'.join(['-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn', '-Xskip-metadata-version-check', '-cp', cp, '-d', out,
                           '-Xjava-source-roots=%s,%s,%s' % (SRC, STUBS, R_DIR)] + files))
    run(['java', '-Xmx4g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args], log=log)


def javac(cp, files, out, log, staged):
    args = os.path.join(WORK, 'javac.args')
    opts = ['-encoding', 'UTF-8', '-nowarn', '-Xlint:none', '-proc:none', '-Xmaxerrs', '1000000', '--release', '17',
            '-cp', cp, '-d', out]
    if staged:
        opts += ['-implicit:none', '-sourcepath', ':'.join([SRC, STUBS, R_DIR])]
    else:
        opts += ['-XDshould-stop.ifError=FLOW', '-XDshould-stop.ifNoError=FLOW', '-sourcepath', '""']  # quoted: an argfile skips empty lines
    with open(args, 'w') as f:
        f.write('\n'.join(opts + files))
    run(['javac', '-J-Xmx4g', '@' + args], log=log)


ERROR = re.compile(r'^(?:e: (?:file://)?)?(\S+?\.(?:java|kt))[:\s]')


def errors(log):
    count = collections.Counter()
    for line in open(log, errors='replace'):
        if ' error:' in line or line.startswith('e: '):
            m = ERROR.match(line)
            if m:
                count[os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT)] += 1
    return count


def whole(cp, kcp):
    r = sorted(glob.glob(os.path.join(R_DIR, '**/*.java'), recursive=True))
    kout, jout = os.path.join(WORK, 'kotlin-classes'), os.path.join(WORK, 'javac-classes')
    for d in (kout, jout):
        os.makedirs(d)
    klog, jlog = os.path.join(WORK, 'kotlinc.log'), os.path.join(WORK, 'javac.log')
    kotlinc(cp, kcp, sources('.kt'), kout, klog)
    failing = {f for f in errors(klog) if f.endswith('.kt')}
    for attempt in range(3):  # kotlinc writes nothing when a file fails: javac gets the Kotlin files that compile
        if not failing:
            break
        shutil.rmtree(kout)
        os.makedirs(kout)
        again = os.path.join(WORK, 'kotlinc-again.log')
        kotlinc(cp, kcp, [f for f in sources('.kt') if os.path.relpath(f, ROOT) not in failing], kout, again)
        failing |= {f for f in errors(again) if f.endswith('.kt')}
        if not errors(again):
            break
    javac(cp + ':' + kout, sources('.java') + r, jout, jlog, staged=False)
    log = os.path.join(OUT, 'compile.log')
    with open(log + '.tmp', 'w') as f:
        f.write(open(klog).read() + open(jlog).read())
    os.replace(log + '.tmp', log)
    return errors(log)


def read_excludes():
    return [l.strip() for l in open(EXCLUDES) if l.strip() and not l.startswith('#')]


def staged(cp, kcp, excluded):
    """The Maven build's compile: Kotlin, then javac with -implicit:none; returns errors per file."""
    r = sorted(glob.glob(os.path.join(R_DIR, '**/*.java'), recursive=True))
    kout, jout = os.path.join(WORK, 'staged-kotlin'), os.path.join(WORK, 'staged-javac')
    for d in (kout, jout):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    klog, jlog = os.path.join(WORK, 'staged-kotlinc.log'), os.path.join(WORK, 'staged-javac.log')
    excluded = set(excluded)
    kotlinc(cp, kcp, sources('.kt', excluded), kout, klog)
    javac(cp + ':' + kout, sources('.java', excluded) + r, jout, jlog, staged=True)
    return errors(klog) + errors(jlog)


COMMENTS = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', re.S)


class Source:
    """What a file names: its package, its imports and the identifiers of its code (comments and strings left out)."""

    def __init__(self, path):
        text = COMMENTS.sub(' ', open(path, errors='replace').read())
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        self.package = m.group(1) if m else ''
        self.words = set(re.findall(r'\w+', text))
        self.imports, self.wildcards = {}, set()
        for path, alias in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)(?:\s+as\s+(\w+))?', text, re.M):
            if path.endswith('.*'):
                self.wildcards.add(path[:-2])
            else:
                self.imports[path] = alias or path.rsplit('.', 1)[-1]
        self.text = text

    def names(self, package, name):
        fqn = package + '.' + name if package else name
        if fqn in self.imports:
            return self.imports[fqn] in self.words
        if name not in self.words:
            return False
        return self.package == package or package in self.wildcards or fqn in self.text


NAMED_BY = {}


def named_by(rel, sources):
    """The files that name the class of rel (cached: the sources do not change during a run)."""
    if rel not in NAMED_BY:
        package, name = sources[rel].package, os.path.splitext(os.path.basename(rel))[0]
        NAMED_BY[rel] = [f for f, src in sources.items() if f != rel and src.names(package, name)]
    return NAMED_BY[rel]


def referrers(path, candidates, sources):
    """Files among candidates that may reach the class of path: they name it, or name a file that names it."""
    found, seen, todo = set(), {path}, [path]
    while todo:
        for f in named_by(todo.pop(), sources):
            if f not in seen:
                seen.add(f)
                todo.append(f)
                if f in candidates:
                    found.add(f)
    return found


def chain_roots(path, excluded, sources, kotlin=True):
    """The compiled files that name path, or name a listed file that reaches it through listed files: javac
    reads each of those listed files for its signatures, and their imports then must resolve. Kotlin files reach
    javac as class files, whose types it loads only when Java code uses them: kotlin=False leaves them out."""
    roots, seen, todo = set(), {path}, [path] if path in sources else []
    while todo:
        for f in named_by(todo.pop(), sources):
            if f not in seen:
                seen.add(f)
                if f in excluded:
                    todo.append(f)
                elif kotlin or not f.endswith('.kt'):
                    roots.add(f)
    return roots


def first_commit_files():
    root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], cwd=ROOT, capture_output=True,
                          text=True).stdout.split()[-1]
    names = subprocess.run(['git', 'ls-tree', '-r', '--name-only', root, 'src/main/java'], cwd=ROOT,
                           capture_output=True, text=True).stdout.split('\n')
    return {os.path.relpath(n, 'src/main/java') for n in names if n}


def shrink(cp, kcp, report, take_off=True):
    """Takes off the list each listed file that compiles in the staged build, and puts on it each file added
    since the first commit that reaches a listed file that does not compile (so the build stays whole)."""
    listed = read_excludes()
    first = first_commit_files()
    texts = {}
    for f in sources('.java') + sources('.kt'):
        texts[os.path.relpath(f, STUBS if f.startswith(STUBS + os.sep) else SRC)] = Source(f)  # as the excludesfile
    out = {f for f in listed if take_off and f in texts and report[os.path.join('src/main/java', f)] == 0
           and report[os.path.join('stubs', f)] == 0}
    added = {f for f in texts if f not in first and f not in listed}
    movable = out | added  # files this run may compile or leave out
    excluded = set(listed) - out
    back = set()  # compiled files that reach a listed file through listed files and so go back on the list
    while True:
        errs = staged(cp, kcp, excluded)
        bad, reached = set(), set()
        for path, n in errs.items():
            full = os.path.join(ROOT, path)
            rel = os.path.relpath(full, STUBS if full.startswith(STUBS + os.sep) else SRC)
            if rel in movable and rel not in excluded:
                bad.add(rel)
            elif rel in excluded:  # a listed file reached from the compiled ones: the files that reach it stay out
                reached.add(rel)
            elif rel in texts:  # a first-commit file that compiled before: it goes back on the list
                print('error in a compiled first-commit file, put back on the list: %s (%d)' % (path, n))
                bad.add(rel)
                back.add(rel)
            else:
                print('error in a file that this run may not leave out: %s (%d)' % (path, n))
        for kotlin in (False, True):  # the Java files that begin the chains first; the Kotlin ones if none
            roots = set()
            for rel in reached:
                roots |= chain_roots(rel, excluded, texts, kotlin)
            if roots or not reached:
                break
        bad |= roots
        back |= roots - movable
        if not bad:
            break
        excluded |= bad
    taken = set(listed) - excluded
    put = (added & excluded) | back
    with lock('exclude-list.lock', fcntl.LOCK_EX):  # others may have edited the list meanwhile: only these lines
        now = [l.strip() for l in open(EXCLUDES).read().splitlines() if l.strip()]
        lines = sorted({l for l in now if l not in taken} | put)
        with open(EXCLUDES, 'w') as f:
            f.write(''.join(l + '\n' for l in lines))
    print('exclude list: %d taken off: %s' % (len(taken), ' '.join(sorted(taken))))
    if back:
        print('exclude list: %d compiled files put back on (they reach a listed file whose imports fail): %s'
              % (len(back), ' '.join(sorted(back))))
    print('exclude list: %d files added since the first commit put on (they reach listed files): %s'
          % (len(put), ' '.join(sorted(put))))


@contextlib.contextmanager
def slot():
    while True:
        for i in range(SLOTS):
            f = open(os.path.join(OUT, 'slot%d.lock' % i), 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
            except OSError:
                f.close()
                continue
            try:
                yield
            finally:
                f.close()
            return
        time.sleep(2)


def main():
    cp, kcp = prepare()
    with lock('prepare.lock', fcntl.LOCK_SH), slot():
        os.makedirs(WORK)
        try:
            return report(cp, kcp)
        finally:
            for d in os.listdir(WORK):
                if not d.endswith('.log'):
                    shutil.rmtree(os.path.join(WORK, d), ignore_errors=True)


def report(cp, kcp):
    if '--settle' in sys.argv:  # only put on the list the added files that reach listed ones
        shrink(cp, kcp, collections.Counter(), take_off=False)
        return 0
    if '--staged' in sys.argv:
        errs = staged(cp, kcp, read_excludes())
        for path, n in errs.most_common():
            print('%6d %s' % (n, path))
        print('staged compile: %d files with errors, %d errors' % (len(errs), sum(errs.values())))
        return 1 if errs else 0
    report = whole(cp, kcp)
    for path, n in sorted(report.items()):
        print('%6d %s' % (n, path))
    first = [p for p in report if p.startswith('src/main/java/')]
    print('files with errors: %d (first commit: %d, stubs: %d); errors: %d' % (
        len(report), len(first), len(report) - len(first), sum(report.values())))
    if '--shrink' in sys.argv:
        shrink(cp, kcp, report)
    return 0


if __name__ == '__main__':
    sys.exit(main())
