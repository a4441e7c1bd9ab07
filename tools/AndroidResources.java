/*
 * Prepares Android resources for a Maven build. main assembles one aapt command line step by step:
 * appResources supplies the app's res copy, each unpacked AAR adds a res directory and possibly an
 * extra package, and lStarStub adds a second include package. After run links everything, swapApk
 * rewrites the package's binary chunks through swapTable, swapPackage and swapXml, and every id
 * goes through swapValue and swapId. The generated R sources then get the same swap as text. The
 * swap must happen after linking, because aapt would reject the final layout.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step, run by Maven as "java tools/AndroidResources.java basedir framework-res.apk".
 * Unpacks the AARs that the dependency plugin copied to target/aar (classes into target/classes),
 * links the app's and the libraries' resources with Debian's aapt 1 into target/artofmagic.ap_,
 * writes the libraries' R classes to target/generated-sources/aapt and Robolectric's
 * test_config.properties.
 *
 * The committed R.java gives anim type 0x01 and attr type 0x03, which aapt 1 refuses ("First type
 * is not attr!"). So aapt links with anim at 0x03 (attr then takes 0x01), and the two type ids
 * are swapped afterwards in resources.arsc, in every compiled XML and in the generated R files.
 */
public class AndroidResources {
    /**
     * Type ids as aapt assigns them during the link. swapId trades one for the other, so
     * 0x7f010005 becomes 0x7f030005 and back.
     */
    static final int ATTR = 0x01, ANIM = 0x03;

    public static void main(String[] args) throws Exception {
        // Expects exactly the base directory and the framework apk as arguments.
        Path base = Path.of(args[0]), frameworkRes = Path.of(args[1]);
        Path target = base.resolve("target"), classes = target.resolve("classes");
        Path unpacked = target.resolve("aar-unpacked"), gen = target.resolve("generated-sources/aapt");
        Path apk = target.resolve("artofmagic.ap_"), manifest = base.resolve("src/main/AndroidManifest.xml");

        // The command starts with the app's resources; each library's -S directory is appended in
        // the loop below.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", appResources(base, target).toString()));
        List<String> packages = new ArrayList<>();
        // target/aar must exist; otherwise listFiles yields null and the sort fails.
        File[] aars = target.resolve("aar").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        // Sorting by path fixes the order of the -S arguments and of --extra-packages from one run
        // to the next.
        Arrays.sort(aars);
        for (File aar : aars) {
            Path dir = unpacked.resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzip(Files.newInputStream(aar.toPath()), dir);
            try (Stream<Path> jars = Files.walk(dir)) {
                // Every jar in the AAR, not only classes.jar, is extracted into target/classes; a
                // later jar overwrites class files of the same name.
                for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            Path values = dir.resolve("res/values/values.xml");
            if (Files.exists(values)) {
                // aapt 1 takes no <id> tag in values.
                String text = Files.readString(values).replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("</id>", "</item>");
                Files.writeString(values, text);
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                command.addAll(List.of("-S", dir.resolve("res").toString()));
                // Only the first package attribute in the library manifest is used.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                // androidx.appcompat is already named by --custom-package, so listing it again
                // would be redundant.
                if (m.find() && !m.group(1).equals("androidx.appcompat")) {
                    packages.add(m.group(1));
                }
            }
        }
        // Clearing the directory means R files from libraries that are no longer present do not
        // linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        command.addAll(List.of("-I", frameworkRes.toString(), "-I", lStarStub(target).toString(),
                "-J", gen.toString(), "-F", apk.toString(), "--custom-package", "androidx.appcompat",
                "--extra-packages", String.join(":", packages)));
        run(command);

        // resources.arsc and the compiled XML still carry the link-time layout here, with attr at
        // 0x01 and anim at 0x03.
        swapApk(apk);
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path r : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                // Only the type byte of app ids is rewritten, e.g. 0x7f010004 becomes 0x7f030004
                // and 0x7f030000 becomes 0x7f010000; the replacement runs once per file, so no id
                // is swapped twice.
                Matcher m = Pattern.compile("0x7f0([13])").matcher(Files.readString(r));
                Files.writeString(r, m.replaceAll(x -> x.group(1).equals("1") ? "0x7f03" : "0x7f01"));
            }
        }

        // Written under test-classes so the properties file lands on the test classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=com.milevan.artofmagic\n");
    }

    /** A copy of src/main/res whose public.xml gives anim type 0x03, as aapt 1 needs. */
    static Path appResources(Path base, Path target) throws IOException {
        Path source = base.resolve("src/main/res"), copy = target.resolve("res-app");
        // Files.copy below runs without REPLACE_EXISTING and would fail on files left from an
        // earlier run.
        deleteTree(copy);
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Path pub = copy.resolve("values/public.xml");
        // src/main/res/values/public.xml must exist, or the read throws. An id such as
        // "0x7f010002" becomes "0x7f030002".
        Files.writeString(pub, Files.readString(pub).replace("id=\"0x7f01", "id=\"0x7f03"));
        return copy;
    }

    /** A package "android" that declares attr lStar (API 31), unknown to the API 29 framework. */
    static Path lStarStub(Path target) throws Exception {
        Path dir = target.resolve("lstar"), apk = target.resolve("lstar.apk");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n"
                + "<attr name=\"lStar\" format=\"float\"/>\n"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        // -x builds the stub with the framework package id 0x01, which the declared id 0x01010647
        // requires.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /**
     * Rebuilds the whole archive in memory and overwrites the file only once the new zip is
     * complete.
     */
    static void swapApk(Path apk) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(apk.toFile()); ZipOutputStream zos = new ZipOutputStream(out)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    swapTable(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    swapXml(b);
                }
                // A fresh entry is used so that no size or compressed size is carried over from
                // the old entry.
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setMethod(e.getMethod());
                // For STORED entries, ZipOutputStream requires size and CRC before putNextEntry;
                // for deflated ones it computes them itself.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(data);
                zos.closeEntry();
            }
        }
        // Runs after the try block has closed the ZipOutputStream, so the central directory is
        // already in out.
        Files.write(apk, out.toByteArray());
    }

    static int swapId(int id) {
        int type = (id >> 16) & 0xff;
        // Ids outside package 0x7f, such as the stub's 0x01010647, and app ids of any other type
        // come back unchanged.
        if ((id >>> 24) != 0x7f || (type != ATTR && type != ANIM)) {
            return id;
        }
        // The mask clears the type byte. For 0x7f030012, type 3 becomes 1, giving 0x7f010012.
        return (id & 0xff00ffff) | ((type == ATTR ? ANIM : ATTR) << 16);
    }

    /** A Res_value at pos: references and attribute references (plain or dynamic) name an id. */
    static void swapValue(ByteBuffer b, int pos) {
        // Res_value layout: u16 size, one reserved byte, a dataType byte at +3, and the 32-bit
        // data at +4.
        int dataType = b.get(pos + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) {
            b.putInt(pos + 4, swapId(b.getInt(pos + 4)));
        }
    }

    static void swapTable(ByteBuffer b) {
        // Walks the table's child chunks from its header size (at +2) up to its total size (at
        // +4). Only package chunks (0x0200) are patched, and the global string pool is skipped.
        for (int pos = b.getShort(2); pos < b.getInt(4); pos += b.getInt(pos + 4)) {
            if (b.getShort(pos) == 0x0200) {
                swapPackage(b, pos);
            }
        }
    }

    static void swapPackage(ByteBuffer b, int p) {
        // The type-name pool: index i names type i + 1, so its offsets for types 1 and 3 trade places.
        int pool = p + b.getInt(p + 268), offsets = pool + b.getShort(pool + 2);
        int first = b.getInt(offsets + 4 * (ATTR - 1));
        b.putInt(offsets + 4 * (ATTR - 1), b.getInt(offsets + 4 * (ANIM - 1)));
        b.putInt(offsets + 4 * (ANIM - 1), first);
        for (int pos = p + b.getShort(p + 2); pos < p + b.getInt(p + 4); pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos);
            if (type != 0x0201 && type != 0x0202) {
                continue;
            }
            // The type-id byte at +8 of a type or typeSpec chunk is wrapped in a fake id so that
            // swapId can be reused. For example, 1 becomes 0x7f010000, then 0x7f030000, and
            // shifting right by 16 and casting gives the byte 0x03.
            b.put(pos + 8, (byte) (swapId(0x7f000000 | (b.get(pos + 8) & 0xff) << 16) >> 16));
            // A typeSpec holds only configuration flags, so after its id nothing else needs
            // patching.
            if (type == 0x0202) {
                continue;
            }
            // ResTable_type has entryCount at +12 and entriesStart at +16; the array of entry
            // offsets starts right after the header.
            int count = b.getInt(pos + 12), entries = pos + b.getInt(pos + 16), index = pos + b.getShort(pos + 2);
            for (int i = 0; i < count; i++) {
                int offset = b.getInt(index + 4 * i);
                // -1 marks an entry that is absent in this configuration.
                if (offset == -1) {
                    continue;
                }
                int e = entries + offset, size = b.getShort(e);
                // Without FLAG_COMPLEX, a single Res_value follows the entry header directly.
                if ((b.getShort(e + 2) & 0x0001) == 0) {
                    swapValue(b, e + size);
                    continue;
                }
                // A map entry has its parent style id at +8 and its map count at +12. Each 12-byte
                // map holds an attribute id followed by a Res_value, and both can name swapped
                // types.
                b.putInt(e + 8, swapId(b.getInt(e + 8)));
                for (int m = 0, map = e + size; m < b.getInt(e + 12); m++, map += 12) {
                    b.putInt(map, swapId(b.getInt(map)));
                    swapValue(b, map + 4);
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        for (int pos = b.getShort(2); pos < b.getInt(4); pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos), body = pos + b.getShort(pos + 2);
            // 0x0180 is the resource map: an array of attribute ids that runs to the end of the
            // chunk.
            if (type == 0x0180) {
                for (int i = body; i < pos + b.getInt(pos + 4); i += 4) {
                    b.putInt(i, swapId(b.getInt(i)));
                }
            } else if (type == 0x0102) {
                // For a start element (0x0102), attributeStart, attributeSize and attributeCount
                // sit at +8, +10 and +12 of its body. Each attribute's typed value lies at +12,
                // after its namespace, name and raw value.
                int start = body + b.getShort(body + 8), size = b.getShort(body + 10), count = b.getShort(body + 12);
                for (int a = 0; a < count; a++) {
                    swapValue(b, start + a * size + 12);
                }
            } else if (type == 0x0104) {
                // For CDATA (0x0104), the typed value follows a 4-byte string index.
                swapValue(b, body + 4);
            }
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries whose normalized path would leave dir are skipped, and so is META-INF.
                Path to = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !to.startsWith(dir) || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                // Directory entries are skipped, so parent directories are created here as needed.
                Files.createDirectories(to.getParent());
                try (OutputStream out = Files.newOutputStream(to)) {
                    zip.transferTo(out);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order sorts a path after its directory, so children are deleted before
                // the directories that hold them.
                for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
    }

    static void run(List<String> command) throws Exception {
        // Merging stderr lets a single read drain all output. Reading to the end before waitFor
        // keeps aapt from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // aapt warns at every use of the lStar stub ("entry index beyond type entryCount"): harmless.
        new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines()
                .filter(line -> !line.startsWith("ResourceType W")).forEach(System.out::println);
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
