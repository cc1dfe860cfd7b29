/*
 * main does the work in one pass: for each listed AAR it first gathers macros, then copies jars
 * through unjar and resources through tooNew and fixXml, noting the manifest package and R.txt. It
 * then runs aapt once over the app's and the libraries' resources and calls writeLibraryRs.
 * writeLibraryRs reads the target/R.txt that aapt writes, so it runs only after aapt exits with 0.
 * root and target are shared static state, set at the start of main.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) in generate-sources, with Java's single-file launcher.
 * Maven resolves the Android libraries as AAR files but puts none on a class path, so this:
 * 1. unzips each AAR listed in target/aars-main.txt (test-only ones from aars-test.txt), copies its
 *    classes.jar and libs/*.jar contents into target/classes (test-only: target/test-classes);
 * 2. copies each library's res/ into target/aar-res, rewriting what Debian's aapt (v1) cannot read;
 * 3. runs aapt over src/main/res and those copies, writing the app's R.java, R.txt and target/app.ap_;
 * 4. writes one R class per library package holding just the symbols of its own R.txt, with the
 *    app's final ids.
 * Arguments: project root, framework-res.apk.
 */
public class AndroidBuild {
    static Path root, target;

    public static void main(String[] args) throws Exception {
        root = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        target = root.resolve("target");
        // Test-only entries come first, then main ones not yet present; an AAR named in both lists
        // goes to target/classes, since the folder is picked by membership in main.
        Set<String> main = readList(target.resolve("aars-main.txt"));
        Set<String> all = readList(target.resolve("aars-test.txt"));
        all.addAll(main);
        Path gen = target.resolve("generated-sources/r");
        Path resOut = target.resolve("aar-res");
        // gen and aar-res are wiped each run so files of libraries no longer listed do not
        // survive.
        deleteTree(gen);
        deleteTree(resOut);
        Files.createDirectories(gen);
        List<String[]> libs = new ArrayList<>(); // package, res dir, R.txt
        for (String aar : all) {
            Path out = main.contains(aar) ? target.resolve("classes") : target.resolve("test-classes");
            // Every ".aar" is cut, so core-1.3.2.aar gives core-1.3.2; two AARs with the same file
            // name share one res folder and one R.txt copy.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            String pkg = null;
            Path rtxt = null;
            Path res = resOut.resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                // Macros are gathered from all res/values* entries before any XML is rewritten,
                // since a layout may use @macro/ ahead of the values file in entry order; a later
                // definition replaces an earlier one, and the map is per AAR.
                Map<String, String> macros = new HashMap<>();
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (!e.getName().startsWith("res/values")) continue;
                    Matcher mm = MACRO.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                }
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), out);
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (mm.find()) pkg = mm.group(1);
                    } else if (n.equals("R.txt")) {
                        // Copied out because the zip is closed before writeLibraryRs reads it.
                        rtxt = target.resolve("aar-rtxt/" + name + ".txt");
                        Files.createDirectories(rtxt.getParent());
                        Files.write(rtxt, zip.getInputStream(e).readAllBytes());
                    } else if (n.startsWith("res/")) {
                        String rel = n.substring(4);
                        // For example, res/values-v31/x.xml gives values-v31; a file directly in
                        // res/ gives "", which tooNew keeps.
                        String dir = rel.contains("/") ? rel.substring(0, rel.indexOf('/')) : "";
                        if (tooNew(dir)) continue;
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) data = fixXml(new String(data, "UTF-8"), macros).getBytes("UTF-8");
                        Path p = res.resolve(rel);
                        Files.createDirectories(p.getParent());
                        Files.write(p, data);
                        hasRes = true;
                    }
                }
            }
            // Only AARs with both a package and an R.txt get an entry, and only entries here reach
            // aapt and writeLibraryRs.
            if (pkg != null && rtxt != null) libs.add(new String[]{pkg, hasRes ? res.toString() : null, rtxt.toString()});
        }
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "--output-text-symbols", target.toString(),
                "-F", target.resolve("app.ap_").toString()));
        if (Files.isDirectory(root.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(root.resolve("src/main/assets").toString());
        }
        cmd.add("-S");
        cmd.add(root.resolve("src/main/res").toString());
        for (String[] l : libs) if (l[1] != null) { cmd.add("-S"); cmd.add(l[1]); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryRs(gen, libs);
    }

    /** Resource folders for framework levels above what framework-res.apk (API 29) knows. */
    static boolean tooNew(String dir) {
        // Only a trailing -vN counts: drawable-v21 is kept, values-v31 and values-night-v30 are
        // skipped, and layout has no match so it is kept.
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(dir);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /** Rewrites aapt2-only forms into what aapt v1 reads. */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    static String fixXml(String s, Map<String, String> macros) {
        // Up to four passes resolve macros that name other macros: with a → @macro/b and b →
        // @dimen/x, pass one gives @macro/b and pass two gives @dimen/x. An undefined name becomes
        // @null, and a longer chain leaves @macro/ in place.
        for (int i = 0; i < 4 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            s = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
        }
        s = s.replaceAll("(?s)<macro\\b.*?</macro>", "");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // android: attr declarations lose their format, with format after name here and before it
        // in the next line.
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        // For example, <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+)%</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2%</item>");
        s = s.replaceAll("\\s(android|app):lStar=\"[^\"]*\"", "").replace("<attr name=\"android:lStar\"/>", "");
        s = s.replaceAll("@android:color/system_[a-z_0-9]+", "#ff808080");
        // Every @id/ becomes @+id/, declaring the id where it is used; the second replace then
        // turns "@+id/android:x into "@android:id/x, and the next line does the same for
        // @+android:id/.
        s = s.replace("@id/", "@+id/").replace("\"@+id/android:", "\"@android:id/");
        s = s.replace("@+android:id/", "@android:id/");
        return s;
    }

    /** One R class per library package, with the symbols its own R.txt names and the app's ids. */
    static void writeLibraryRs(Path gen, List<String[]> libs) throws IOException {
        // A line such as int[] styleable Foo { 0x7f010001, 0x7f010002 } splits into at most four
        // fields, so the array text stays whole as the value of the key "styleable Foo".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPkg = new TreeMap<>();
        for (String[] l : libs) {
            // The app's own package is skipped, so no class built here is written over its R.java.
            if (l[0].equals("com.kc.camera.sweetheart")) continue;
            TreeMap<String, TreeSet<String>> types = byPkg.computeIfAbsent(l[0], k -> new TreeMap<>());
            for (String line : Files.readAllLines(Paths.get(l[2]))) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[0] + " " + f[2]);
            }
        }
        // This package always gets string.app_name, even if no AAR lists it; its value is looked
        // up as usual.
        byPkg.computeIfAbsent("com.umeng.umzid", k -> new TreeMap<>())
                .computeIfAbsent("string", k -> new TreeSet<>()).add("int app_name");
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPkg.entrySet()) {
            StringBuilder b = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                b.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String sym : t.getValue()) {
                    String[] f = sym.split(" ");
                    // Lookup goes to the exact name first, then the name with "_android_" turned
                    // into "_" (View_android_focusable tries View_focusable), else 0 or an empty
                    // array so the class compiles.
                    String v = values.get(t.getKey() + " " + f[1]);
                    if (v == null) v = values.get(t.getKey() + " " + f[1].replace("_android_", "_"));
                    if (v == null) v = f[0].equals("int[]") ? "{ }" : "0";
                    b.append("    public static ").append(f[0]).append(' ').append(f[1]).append(" = ").append(v).append(";\n");
                }
                b.append("  }\n");
            }
            b.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, b.toString());
        }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // && binds before ||: directories are skipped, and so are META-INF entries other
                // than services/ files and .kotlin_module files.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/") && !e.getName().endsWith(".kotlin_module")) continue;
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out)) continue;
                Files.createDirectories(p.getParent());
                // A later jar's entry of the same name replaces an earlier one.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Set<String> readList(Path p) throws IOException {
        Set<String> s = new LinkedHashSet<>();
        // A missing file gives an empty set; the text is split on File.pathSeparator, blanks are
        // dropped and duplicates collapse in first-seen order.
        if (Files.exists(p)) for (String x : Files.readString(p).trim().split(File.pathSeparator)) if (!x.isBlank()) s.add(x);
        return s;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> w = Files.walk(p)) {
            // Reverse order deletes children before their directories; a missing path is a no-op.
            for (Path x : w.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
