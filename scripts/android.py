#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unpacks the AARs that copy-dependencies left in
target/aars/: classes.jar and libs/*.jar go to target/classes (test-only AARs to
target/test-classes). Each AAR's res/ is copied to target/aar-res/ and rewritten into the syntax
of Debian's aapt (v1), which then links the app's res/ with all of them against framework-res.apk,
writes R for the app and every library package, and the resource apk that Robolectric loads.
"""
import io, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29


def unpack_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and name.endswith((".SF", ".RSA", ".DSA")):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(name))


def fix_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*>\s*</id>', r"\1/>", text)
    text = re.sub(r'<dimen\s+name="([^"]*)"\s*>\s*(-?[0-9.]+%)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen, out = set(), []
        for line in re.split(r"(?=<attr\b)", m.group(0)):
            am = re.match(r'<attr\b[^>]*?\bname="([^"]*)"', line)
            if am:
                name = am.group(1)
                if name in seen:
                    line = re.sub(r"<attr\b[^>]*?/>", "", line, count=1)
                    out.append(line)
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    line = re.sub(r'\s+format="[^"]*"', "", line, count=1)
            out.append(line)
        return "".join(out)

    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)


def copy_res(src, dest, macros):
    for folder in sorted(os.listdir(src)):
        api = re.search(r"-v(\d+)$", folder)
        if api and int(api.group(1)) > MAX_API:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            target = os.path.join(dest, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, target)
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if folder.startswith("values"):
                text = fix_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            for key, value in macros.items():
                text = text.replace('"@macro/%s"' % key, '"%s"' % value)
            with open(target, "w", encoding="utf-8") as f:
                f.write(text)


def collect_macros(res_dirs):
    macros = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            if not folder.startswith("values"):
                continue
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                if "<macro" not in text:
                    continue
                for key, value in re.findall(r'<macro\s+name="([^"]*)"\s*>(.*?)</macro>', text, re.S):
                    macros[key] = value.strip()
                with open(path, "w", encoding="utf-8") as f:
                    f.write(re.sub(r"<macro\b.*?</macro>", "", text, flags=re.S))
    return macros


def main():
    main_dir = os.path.join(TARGET, "aars", "main")
    test_dir = os.path.join(TARGET, "aars", "test")
    main_aars = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    test_aars = [a for a in sorted(os.listdir(test_dir)) if a not in main_aars] if os.path.isdir(test_dir) else []
    res_root = os.path.join(TARGET, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for aar, dest in [(a, "classes") for a in main_aars] + [(a, "test-classes") for a in test_aars]:
        with zipfile.ZipFile(os.path.join(test_dir if dest == "test-classes" else main_dir, aar)) as z:
            names = z.namelist()
            for name in names:
                if name == "classes.jar" or name.startswith("libs/") and name.endswith(".jar"):
                    unpack_jar(z.read(name), os.path.join(TARGET, dest))
            if dest == "test-classes":
                continue
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if "R.txt" in names and z.read("R.txt").strip():
                packages.append(package)
            if any(n.startswith("res/") and not n.endswith("/") for n in names):
                raw = os.path.join(res_root, "raw", aar)
                for name in names:
                    if name.startswith("res/") and not name.endswith("/"):
                        path = os.path.join(raw, name)
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        with open(path, "wb") as f:
                            f.write(z.read(name))
                res_dirs.append(os.path.join(raw, "res"))
    macros = collect_macros(res_dirs)
    fixed = []
    for raw in res_dirs:
        dest = os.path.join(res_root, "fixed", os.path.basename(os.path.dirname(raw)))
        copy_res(raw, dest, macros)
        fixed.append(dest)

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(BASE, "src", "main", "res")]
    for res in fixed:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_")]
    if packages:
        command += ["--extra-packages", ":".join(sorted(set(packages)))]
    result = subprocess.run(command)
    if result.returncode:
        sys.exit(result.returncode)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=org.sticker.market\n")


if __name__ == "__main__":
    main()
