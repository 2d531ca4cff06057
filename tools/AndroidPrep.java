// Build step run by Maven (antrun) before compiling: brings the AAR classes onto the class path,
// copies the sources that compile into target/compile-src, and makes R, BuildConfig and the
// resource apk with Debian's aapt, as AGP would. Run as `java tools/AndroidPrep.java <basedir>`.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Set once in main and read by every step: base is the project directory from args[0], target
     * its Maven output directory.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // Test AARs go into test-classes, skipping any file name already unpacked for main, so
        // classes and resources are not duplicated.
        Set<String> mainAars = unpackAars(target.resolve("aars"), target.resolve("classes"), Set.of());
        unpackAars(target.resolve("test-aars"), target.resolve("test-classes"), mainAars);
        copySources();
        // runAapt reads the aar-res directories that unpackAars fills, so it must run after them.
        runAapt();
        writeBuildConfig();
        writeTestConfig();
    }

    /** Writes classes.jar and libs/*.jar of each AAR into classesDir; extracts res/ and R.txt. */
    static Set<String> unpackAars(Path dir, Path classesDir, Set<String> skip) throws IOException {
        Set<String> names = new TreeSet<>();
        // A missing directory yields an empty name set, so the test pass then skips nothing.
        if (!Files.isDirectory(dir)) return names;
        Path done = dir.resolve(".unpacked");
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) names.add(aar.getFileName().toString());
        // The stamp is the sorted AAR names joined by newlines. If it equals the stamp saved last
        // run and classesDir (the parent of classesDir/androidx) is a directory, unpacking is
        // skipped.
        String stamp = String.join("\n", names);
        if (Files.exists(done) && Files.readString(done).equals(stamp)
                && Files.isDirectory(classesDir.resolve("androidx").getParent())) return names;
        Files.createDirectories(classesDir);
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            // Skipped AARs still appear in the returned names and in the stamp.
            if (skip.contains(name)) continue;
            // Each AAR's resources go to aar-res/<name without .aar>, where runAapt looks for
            // them.
            Path res = target.resolve("aar-res").resolve(name.replace(".aar", ""));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // All class jars are merged into one tree, and AARs are processed in sorted
                    // order, so a later AAR overwrites a same-named class from an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classesDir); }
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] bytes = zip.getInputStream(e).readAllBytes();
                        if (n.startsWith("res/values") && n.endsWith(".xml")) bytes = fixValues(bytes);
                        Files.write(out, bytes);
                    }
                }
            }
        }
        // Written only after every AAR is processed, so an interrupted run unpacks everything
        // again next time.
        Files.writeString(done, stamp);
        return names;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // && binds tighter than ||, so directories and .SF files under META-INF/ are skipped,
            // and .SF files elsewhere are kept.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            Path out = dir.resolve(e.getName()).normalize();
            // An entry that resolves outside dir after normalizing, such as ../x, is skipped.
            if (!out.startsWith(dir)) continue;
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry and leaves the zip stream open for the next
            // one.
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt 1 reads neither `<id name=".."/>` nor android:lStar (API 31). */
    static byte[] fixValues(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.UTF_8);
        // For example, <id name="foo"/> becomes <item type="id" name="foo"/>; only self-closing id
        // tags are matched.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replace("android:lStar", "lStar");
        // Once android:lStar is renamed, a file that uses "lStar" needs its own attr, added right
        // after the opening resources tag only when none is declared.
        if (s.contains("\"lStar\"") && !s.contains("<attr name=\"lStar\"") ) {
            s = s.replaceFirst("<resources([^>]*)>", "<resources$1><attr name=\"lStar\" format=\"float\"/>");
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** src/main/java less the files listed in tools/not-yet-compiled.txt. */
    static void copySources() throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("compile-src");
        Set<String> pending = new HashSet<>();
        // The list file must exist, or readAllLines throws. Blank lines and lines starting with #
        // are ignored, and other lines are paths relative to src/main/java using forward slashes.
        for (String l : Files.readAllLines(base.resolve("tools/not-yet-compiled.txt"))) {
            l = l.trim();
            if (!l.isEmpty() && !l.startsWith("#")) pending.add(l);
        }
        // Rebuilt from scratch each run, so files deleted from src or newly listed as pending do
        // not linger.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Separators are normalized so list entries also match paths built with
                // backslashes.
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (pending.contains(rel)) continue;
                Path o = out.resolve(rel);
                Files.createDirectories(o.getParent());
                Files.copy(p, o);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their directories, so each directory is empty by
            // the time it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    /**
     * Joined with colons for aapt's --extra-packages, which writes an R class for each of these
     * packages as well as the app's own.
     */
    static final String[] LIBRARY_PACKAGES = {
        "androidx.activity", "androidx.appcompat.resources", "androidx.autofill", "androidx.compose.foundation",
        "androidx.compose.material3", "androidx.compose.ui", "androidx.compose.ui.graphics", "androidx.core",
        "androidx.core.viewtree", "androidx.customview.poolingcontainer", "androidx.lifecycle.runtime",
        "androidx.lifecycle.viewmodel", "androidx.savedstate", "androidx.startup", "androidx.vectordrawable",
        "androidx.vectordrawable.animated", "androidx.work", "coil.base",
    };

    static void runAapt() throws Exception {
        Path gen = target.resolve("generated-sources/android");
        Files.createDirectories(gen);
        // -f overwrites output, -m creates package directories under -J, and --auto-add-overlay
        // accepts resources found only in later -S directories; framework resources come from the
        // fixed Debian path.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
            "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        }
        Path aarRes = target.resolve("aar-res");
        if (Files.isDirectory(aarRes)) {
            try (Stream<Path> s = Files.list(aarRes)) {
                for (Path lib : s.sorted().collect(Collectors.toList())) {
                    Path rtxt = lib.resolve("R.txt");
                    // A library with no res directory, or with an absent or empty R.txt, gets no
                    // -S entry.
                    if (Files.isDirectory(lib.resolve("res")) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                        cmd.add("-S"); cmd.add(lib.resolve("res").toString());
                    }
                }
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.add("--extra-packages"); cmd.add(String.join(":", LIBRARY_PACKAGES));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build, with the full command in the message.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
    }

    static String manifestAttr(String manifest, String name, String fallback) {
        // A plain text search: the first name="…" anywhere in the manifest wins
        // (android:versionCode="7" gives 7), and the fallback applies when there is none.
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(manifest);
        return m.find() ? m.group(1) : fallback;
    }

    static void writeBuildConfig() throws IOException {
        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        String pkg = manifestAttr(manifest, "package", "id.motions.player");
        // BuildConfig goes into the manifest package's directory under generated-sources/android,
        // the same -J root aapt writes R into.
        Path out = target.resolve("generated-sources/android/" + pkg.replace('.', '/') + "/BuildConfig.java");
        Files.createDirectories(out.getParent());
        // DEBUG and BUILD_TYPE are fixed to release values; VERSION_CODE is inserted unquoted, so
        // it must be a numeric literal, 1 by default.
        Files.writeString(out, "package " + pkg + ";\n\npublic final class BuildConfig {\n"
            + "  public static final boolean DEBUG = false;\n"
            + "  public static final String APPLICATION_ID = \"" + pkg + "\";\n"
            + "  public static final String BUILD_TYPE = \"release\";\n"
            + "  public static final int VERSION_CODE = " + manifestAttr(manifest, "android:versionCode", "1") + ";\n"
            + "  public static final String VERSION_NAME = \"" + manifestAttr(manifest, "android:versionName", "1.0") + "\";\n"
            + "}\n");
    }

    /** Robolectric reads this in place of AGP's unit-test config. */
    static void writeTestConfig() throws IOException {
        // Robolectric finds this file on the test class path, hence the location under
        // test-classes.
        Path out = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(out.getParent());
        Path assets = base.resolve("src/main/assets");
        // The entries point at the unmerged manifest, res and assets and at aapt's resources.ap_;
        // android_custom_package fixes the R package to id.motions.player regardless of the
        // manifest.
        Files.writeString(out, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_merged_resources=" + base.resolve("src/main/res") + "\n"
            + "android_merged_assets=" + assets + "\n"
            + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
            + "android_custom_package=id.motions.player\n");
    }
}
