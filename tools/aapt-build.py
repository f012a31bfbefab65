#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources phase, run from the project folder).

usage: aapt-build.py AAPT FRAMEWORK_RES_APK APP_PACKAGE TARGET_DIR

1. Unpacks the AARs that maven-dependency-plugin copied to TARGET/aar/{main,test}: the classes of each
   classes.jar into TARGET/classes (test AARs: TARGET/test-classes), each res/ into TARGET/aar/res/.
2. Mends the AARs' res for Debian's aapt (v1): <id> tags, attrs defined in more than one folder,
   android:* attrs with a format, ids used as @id/x before their @+id/x.
3. Runs aapt once: the app's res first, then AndroidX/Material/Glide, then the support-27 era ones.
   Writes TARGET/resources.ap_ (assets inside), TARGET/R.txt and the app's R.java.
4. Writes each library package's R.java: the symbols of its own R.txt, valued from the app's R.txt.
Steps 2-4 are skipped while TARGET/aar/res.done is newer than their inputs.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile
from collections import defaultdict

aapt, framework, app_package, target = sys.argv[1:5]
APP_RES, MODERN = "src/main/res", ("androidx.", "com.google.android.material.", "com.github.bumptech.")
res_root, gen, apk = f"{target}/aar/res", f"{target}/generated-sources/r", f"{target}/resources.ap_"
stamp = f"{target}/aar/res.done"  # written last: the outputs below are complete
aars = {scope: sorted(glob.glob(f"{target}/aar/{scope}/*.aar")) for scope in ("main", "test")}

for scope, classes in (("main", f"{target}/classes"), ("test", f"{target}/test-classes")):
    for aar in aars[scope]:  # unpacked once: a marker per AAR in META-INF/aars
        marker = f"{classes}/META-INF/aars/{os.path.basename(aar)}"
        if not os.path.exists(marker):
            with zipfile.ZipFile(aar) as z, zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as cz:
                cz.extractall(classes, [n for n in cz.namelist() if n.endswith(".class")])
            os.makedirs(os.path.dirname(marker), exist_ok=True)
            open(marker, "w").close()

def newest(paths):
    times = [0.0]
    for p in paths:
        if os.path.isdir(p):
            for d, _, files in os.walk(p):
                times += [os.path.getmtime(d)] + [os.path.getmtime(f"{d}/{f}") for f in files]
        elif os.path.exists(p):
            times.append(os.path.getmtime(p))
    return max(times)

inputs = aars["main"] + [APP_RES, "src/main/assets", "src/main/AndroidManifest.xml", __file__, "pom.xml"]
inputs_time = max(newest(inputs), os.path.getmtime("src/main"))  # src/main: assets/res added, removed
if all(map(os.path.exists, (stamp, apk, gen))) and os.path.getmtime(stamp) > inputs_time:
    sys.exit(0)  # resources up to date
if os.path.exists(stamp):
    os.remove(stamp)
for d in (res_root, gen):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)

libs = []  # (aar name, res folder or None, package, symbols of its R.txt)
for aar in aars["main"]:
    name = os.path.basename(aar)[:-4]
    out = f"{res_root}/{name}"
    with zipfile.ZipFile(aar) as z:
        z.extractall(out, [n for n in z.namelist()
                           if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml")])
    package = re.search(r'package="([^"]+)"', open(f"{out}/AndroidManifest.xml").read()).group(1)
    rtxt = open(f"{out}/R.txt").read() if os.path.exists(f"{out}/R.txt") else ""
    has_res = any(files for _, _, files in os.walk(f"{out}/res"))
    symbols = re.findall(r"^int(?:\[\])? (\w+) (\w+) ", rtxt, re.M)
    libs.append((name, f"{out}/res" if has_res else None, package, symbols))
libs.sort(key=lambda lib: not lib[0].startswith(MODERN))  # stable sort: by name within each group
folders = [res for _, res, _, _ in libs if res]

def values_files(res):
    for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        if d == "values" or d.startswith("values-"):
            yield from (f"{res}/{d}/{f}" for f in sorted(os.listdir(f"{res}/{d}")))

# aapt v1 takes one definition (format, enum or flag values) of an attr across the -S folders, and
# a top-level <attr name="x"/> is one too (format "any"). Keep the first definition in -S order;
# drop the other top-level <attr>s of that name, make those in <declare-styleable> bare.
ELEMENT = re.compile(r'(<declare-styleable\b[^>]*?/>|<declare-styleable\b.*?</declare-styleable>)'
                     r'|<attr\b([^>]*?)(?:/>|>(.*?)</attr>)', re.S)
ATTR = re.compile(r'<attr\b([^>]*?)(?:/>|>(.*?)</attr>)', re.S)
keeper, kept = {}, set()  # attr name -> folder keeping its definition; names already kept

def attr_of(attrs, body):
    name = re.search(r'name="([^"]+)"', attrs).group(1)
    return name, "format=" in attrs or re.search(r"<(enum|flag)\b", body or "") is not None

def mend(m, res, in_styleable=False):
    if m.group(0).startswith("<declare-styleable"):
        return ATTR.sub(lambda a: mend(a, res, True), m.group(0))
    name, defines = attr_of(*m.groups()[-2:])
    if name.startswith("android:"):  # constraintlayout gives some android:* attrs a format
        return f'<attr name="{name}"/>'
    if name not in keeper or (defines and keeper[name] == res and name not in kept):
        kept.add(name)
        return m.group(0)
    return f'<attr name="{name}"/>' if in_styleable else ""

texts = {}
for res in [APP_RES] + folders:
    for path in values_files(res):
        texts[path] = re.sub(r"<!--.*?-->", "", open(path, encoding="utf-8").read(), flags=re.S)
        for m in ATTR.finditer(texts[path]):
            name, defines = attr_of(*m.groups())
            if defines:
                keeper.setdefault(name, res)

for res in folders:
    declared, used = set(), set()
    for path in values_files(res):
        text = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', texts[path])
        text = ELEMENT.sub(lambda m: mend(m, res), text)
        declared.update(re.findall(r'<item type="id" name="([^"]+)"', text))
        open(path, "w", encoding="utf-8").write(text)
    for d, _, files in os.walk(res):  # declare the ids of layouts, menus... in a values file
        if not os.path.basename(d).startswith("values"):
            for f in (f for f in files if f.endswith(".xml")):
                used.update(re.findall(r"@\+id/(\w+)", open(f"{d}/{f}", encoding="utf-8").read()))
    if used - declared:
        os.makedirs(f"{res}/values", exist_ok=True)
        items = "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(used - declared))
        open(f"{res}/values/aapt_ids.xml", "w").write(f"<resources>\n{items}</resources>\n")

cmd = [aapt, "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-I", framework, "-J", gen, "--custom-package", app_package, "-F", apk,
       "--output-text-symbols", target, "-S", APP_RES]
cmd += [arg for res in folders for arg in ("-S", res)]
if os.path.isdir("src/main/assets"):
    cmd += ["-A", "src/main/assets"]
run = subprocess.run(cmd, capture_output=True, text=True)
if run.returncode:
    sys.exit(run.stdout + run.stderr)

values = {}  # (type, name) -> Java declaration, from the app's R.txt
for line in open(f"{target}/R.txt"):
    kind, type_, name, value = line.split(" ", 3)
    values[type_, name] = f"public static final {kind} {name} = {value.strip()};"
by_package = defaultdict(set)
for _, _, package, symbols in libs:
    if package != app_package:
        by_package[package].update(s for s in symbols if s in values)
for package, symbols in by_package.items():
    types = defaultdict(list)
    for type_, name in sorted(symbols):
        types[type_].append(values[type_, name])
    body = "".join(f"  public static final class {t} {{\n    " + "\n    ".join(decls) + "\n  }\n"
                   for t, decls in types.items())
    folder = f"{gen}/{package.replace('.', '/')}"
    os.makedirs(folder, exist_ok=True)
    open(f"{folder}/R.java", "w").write(f"package {package};\n\npublic final class R {{\n{body}}}\n")
open(stamp, "w").close()
