// The build's Android resource step, run by the pom in generate-sources:
//  1. each AAR that pom.xml declares (<type>aar</type>): its classes.jar is unpacked into target/classes
//     (target/test-classes for test scope), its res/ joins aapt's run, its package aapt's extra packages;
//  2. public.xml from the given R files (the id table), for each resource that the res dirs define;
//  3. aapt: R for the app and the extra packages, and resources.ap_;
//  4. com/android/tools/test_config.properties, which points Robolectric at them (and at src/main/assets).
// Usage: java AndroidResources.java <basedir> <local repository> <framework-res.apk> <target dir> <extra packages, ':'>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * main runs each step in order from top to bottom, with writePublic, tag, unzip, copyTree and
 * deleteTree as its helpers; a rerun reuses the unpacked AAR folders and stamp files under the
 * target dir but rebuilds the app's res copy and the generated R.
 */
public class AndroidResources {
    /**
     * Paths under basedir, read in this order by writePublic; a file that is absent is skipped,
     * and when two files give the same type and name the first one's id is kept.
     */
    static final String[] ID_TABLE = {
        "src/main/ids/com/telsano/vehiclemgrui/R.java",
        "src/main/ids/com/syrozo/obd_logic_frame/R.java",
        "src/main/ids/com/telsano/framespeech/R$string.java",
        "src/main/ids/com/telsano/engine_sound/R$string.java",
        "src/main/ids/com/bumptech/glide/R$string.java",
    };
    static final Pattern DEP = Pattern.compile("<dependency>(.*?)</dependency>", Pattern.DOTALL);
    /**
     * Matches one int field with a hex or decimal value, as in app_name = 0x7f0b0001; int[] fields
     * do not match, because the name must follow int directly.
     */
    static final Pattern MEMBER = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * Group 1 is the element and group 2 its name: <string name="title" translatable="false">
     * gives string and title, and <item type="id" name="x"/> gives item, whose type is read from
     * the whole match.
     */
    static final Pattern NAME = Pattern.compile("<(\\w[\\w-]*)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), repo = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path target = Paths.get(args[3]);
        List<Path> resDirs = new ArrayList<>();
        // LinkedHashSet keeps the order given and drops repeats; an empty args[4] splits to one
        // empty string, which is removed before aapt runs.
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(args.length > 4 ? args[4].split(":") : new String[0]));

        String pom = Files.readString(base.resolve("pom.xml"));
        Matcher d = DEP.matcher(pom);
        while (d.find()) {
            String dep = d.group(1);
            if (!"aar".equals(tag(dep, "type"))) continue;
            String g = tag(dep, "groupId"), a = tag(dep, "artifactId"), v = tag(dep, "version");
            // Maven's local repository layout: group a.b, artifact lib, version 1.0 give
            // a/b/lib/1.0/lib-1.0.aar.
            Path aar = repo.resolve(g.replace('.', '/')).resolve(a).resolve(v).resolve(a + "-" + v + ".aar");
            Path out = target.resolve("aar").resolve(g + "_" + a + "-" + v);
            // An existing folder means an earlier run already unpacked the AAR and rewrote its
            // values.xml, so both steps are skipped; deleting the folder forces them again.
            if (!Files.isDirectory(out)) {
                unzip(aar, out);
                // aapt 1 reads an id only as <item type="id">, not as the newer <id name="x"/>
                Path values = out.resolve("res/values/values.xml");
                // Example: <id name="spacer"/> becomes <item type="id" name="spacer"/>; only
                // self-closing tags in res/values/values.xml are rewritten.
                if (Files.exists(values)) Files.writeString(values, Files.readString(values).replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"));
            }
            Path classes = out.resolve("classes.jar");
            Path dest = target.resolve("test".equals(tag(dep, "scope")) ? "test-classes" : "classes");
            // The stamp lives inside the classes dir, so cleaning that dir also clears the stamp
            // and the jar is unpacked again.
            Path stamp = dest.resolve(".aar-" + g + "_" + a + "-" + v);
            if (Files.exists(classes) && !Files.exists(stamp)) {
                unzip(classes, dest);
                Files.createFile(stamp);
            }
            Path res = out.resolve("res");
            // Test-scoped AARs add only classes; their res and package stay out of aapt's run.
            if (Files.isDirectory(res) && !"test".equals(tag(dep, "scope"))) {
                resDirs.add(res);
                // The first package attribute of the AAR's manifest names its R; a missing
                // manifest makes readString throw.
                Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (p.find()) packages.add(p.group(1));
            }
        }

        // the app's res, copied beside a public.xml written from the id table
        Path appRes = target.resolve("res");
        // Deleting before copying keeps resources removed from src/main/res out of the copy.
        deleteTree(appRes);
        copyTree(base.resolve("src/main/res"), appRes);
        // Put first so it is the first -S that aapt gets, ahead of the AARs in pom order, and the
        // first dir that writePublic walks.
        resDirs.add(0, appRes);
        writePublic(base, resDirs, appRes.resolve("values/public.xml"));

        // The app's id is BuildConfig's APPLICATION_ID; R stays in the manifest's package. As Android's
        // build does, the packaged manifest carries the id, its relative class names made whole.
        String manifestText = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifestText);
        // With no package attribute, find fails and group(1) throws IllegalStateException, which
        // stops the build.
        pkg.find();
        String rPackage = pkg.group(1);
        Matcher appId = Pattern.compile("APPLICATION_ID = \"([^\"]+)\"").matcher(
            Files.readString(base.resolve("src/main/java/rocket/vehiclemgr/android/obd2/BuildConfig.java")));
        appId.find();
        Path manifest = target.resolve("AndroidManifest.xml");
        // Package first, then relative names: with package a.b, android:name=".Main" becomes
        // a.b.Main even though the package attribute now holds the application id.
        Files.writeString(manifest, manifestText.replace("package=\"" + rPackage + "\"", "package=\"" + appId.group(1) + "\"")
            .replace("android:name=\".", "android:name=\"" + rPackage + "."));

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m puts R under package folders in -J, -f overwrites resources.ap_, and
        // --auto-add-overlay lets each later -S dir add resources the first lacks;
        // --custom-package keeps R in the manifest's package.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", manifest.toString(), "--custom-package", rPackage, "-I", frameworkRes,
            "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        packages.remove("");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO shows aapt's output in the build log; a non-zero exit throws before the
        // properties file is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
            "android_resource_apk=" + target.resolve("resources.ap_") + "\n" +
            "android_merged_manifest=" + manifest + "\n" +
            "android_merged_assets=" + base.resolve("src/main/assets") + "\n" +
            "android_custom_package=" + rPackage + "\n");
    }

    /** public.xml: the given ids of the resources that the res dirs define. */
    static void writePublic(Path base, List<Path> resDirs, Path out) throws IOException {
        // Only a type and R name found here can get a public entry; names are stored as R fields,
        // with dots turned to underscores.
        Map<String, Set<String>> defined = new HashMap<>();   // type -> names
        Map<String, String> styleNames = new HashMap<>();     // R name -> res name (dots)
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> files = Files.walk(res)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Qualifiers are cut off at the first dash: values-zh-rCN gives values, and
                    // drawable-hdpi gives drawable.
                    String dir = f.getParent().getFileName().toString().split("-")[0];
                    String file = f.getFileName().toString();
                    if (dir.equals("values")) {
                        Matcher m = NAME.matcher(Files.readString(f));
                        while (m.find()) {
                            String type = m.group(1), name = m.group(2);
                            if (type.equals("item")) {
                                Matcher t = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(0));
                                if (!t.find()) continue;
                                type = t.group(1);
                            }
                            if (type.endsWith("-array")) type = "array";
                            if (type.equals("declare-styleable") || type.equals("public") || type.equals("enum") || type.equals("flag")) continue;
                            if (type.equals("attr") && name.startsWith("android:")) continue;
                            String rName = name.replace('.', '_');
                            defined.computeIfAbsent(type, k -> new HashSet<>()).add(rName);
                            if (type.equals("style")) styleNames.put(rName, name);
                        }
                    } else {
                        int dot = file.indexOf('.');
                        // Outside values the folder is the type, and the file name up to its first
                        // dot is the name, so drawable/icon.9.png defines drawable icon.
                        defined.computeIfAbsent(dir, k -> new HashSet<>()).add(dot < 0 ? file : file.substring(0, dot));
                        if (dir.equals("layout") || dir.equals("menu")) {
                            Matcher m = NEW_ID.matcher(Files.readString(f));
                            while (m.find()) defined.computeIfAbsent("id", k -> new HashSet<>()).add(m.group(1));
                        }
                    }
                }
            }
        }
        Map<String, String> seen = new LinkedHashMap<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String table : ID_TABLE) {
            Path f = base.resolve(table);
            if (!Files.exists(f)) continue;
            // Reset for each file; it stays null until the first class other than R, so the lines
            // before it are skipped.
            String type = null;
            for (String line : Files.readAllLines(f)) {
                // Both class string nested in R and class R$string give string; class R itself
                // leaves type unchanged.
                Matcher c = Pattern.compile("class (?:R\\$)?(\\w+)").matcher(line);
                if (c.find() && !c.group(1).equals("R")) type = c.group(1);
                Matcher m = MEMBER.matcher(line);
                if (type == null || !m.find()) continue;
                String name = m.group(1);
                // Styleable ids and names the res dirs do not define are left out, so public.xml
                // names only resources aapt will find.
                if (type.equals("styleable") || !defined.getOrDefault(type, Set.of()).contains(name)) continue;
                if (seen.putIfAbsent(type + "/" + name, "") != null) continue;
                // Parsed as long: 0x7f0b0001 gives 2131427329, and a value at or above 0x80000000
                // would not fit an int.
                long id = m.group(2).startsWith("0x") ? Long.parseLong(m.group(2).substring(2), 16) : Long.parseLong(m.group(2));
                // aapt 1 puts attr first (type 0x01): the table's attrs, and what it gives type 0x01, take aapt's ids
                if (type.equals("attr") || (id >> 16 & 0xff) == 1) continue;
                String resName = type.equals("style") ? styleNames.get(name) : name;
                // aapt checks public ids before it reads the layouts' @+id: declare the id here too
                if (type.equals("id")) xml.append(String.format("  <item type=\"id\" name=\"%s\" />\n", name));
                xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", type, resName, id));
            }
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, xml.append("</resources>\n"));
    }

    static String tag(String xml, String tag) {
        // The tag goes into the pattern as is, and the first match in the block wins, trimmed; a
        // value holding other elements does not match and gives null.
        Matcher m = Pattern.compile("<" + tag + ">\\s*([^<]+?)\\s*</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries such as ../x resolve outside dest after normalize and are skipped.
                Path p = dest.resolve(e.getName()).normalize();
                if (!p.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                // Copies only the current entry, since the stream ends at each entry's end;
                // existing files are replaced, and parents are made for archives without directory
                // entries.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still yields an empty target, so public.xml has a folder to go into.
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> files = Files.walk(p)) {
            // Reverse order puts a/b before a, so each directory is empty by the time it is
            // deleted.
            for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
