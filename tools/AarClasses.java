/*
 * Copies the entries of each AAR's classes.jar into one output folder; where two AARs hold the
 * same path, the later one in the list wins.
 */
import java.io.File;
import java.nio.file.*;
import java.util.zip.*;

/** java AarClasses.java OUT_DIR AAR[:AAR...] -- unzips the classes.jar of each AAR into OUT_DIR (target/classes). */
public class AarClasses {
  public static void main(String[] a) throws Exception {
    Path out = Path.of(a[0]).toAbsolutePath().normalize();
    // The second argument is split on the platform path separator, which is ':' on Unix and ';' on
    // Windows.
    for (String aarFile : a[1].split(File.pathSeparator)) {
      try (ZipFile aar = new ZipFile(aarFile)) {
        ZipEntry classesJar = aar.getEntry("classes.jar");
        // An AAR without a classes.jar is skipped without any error.
        if (classesJar == null) continue;
        try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(classesJar))) {
          for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            Path p = out.resolve(e.getName()).normalize();
            // Names that normalize to a path outside OUT_DIR, such as ones containing "..", are
            // skipped, and so are the jars' manifests.
            if (e.isDirectory() || !p.startsWith(out) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Files.createDirectories(p.getParent());
            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }
}
