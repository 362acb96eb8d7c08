import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * java GenPublic.java R.java defined.xml OUT_RES_DIR
 * defined.xml is aapt's -P output of a first pass: every resource res/ defines (ids from @+id included).
 * Writes OUT_RES_DIR/values/public.xml pinning each of them to its id in the given R.java; a resource
 * that R.java lacks gets a fresh id past R.java's last one of its type (never a slot R.java uses).
 */
public class GenPublic {
  public static void main(String[] a) throws Exception {
    Map<String, Integer> rIds = new HashMap<>(), next = new HashMap<>(); // "type/javaName" -> id; type -> next free id
    String type = null;
    int lastType = 0x7f000000;
    Pattern cls = Pattern.compile("^\\s*(?:(?:public|static|final)\\s+)*class\\s+(\\w+)"), fld = Pattern.compile("int (\\w+)\\s*=\\s*0x(7f[0-9a-fA-F]{6})\\s*;");
    for (String line : Files.readAllLines(Path.of(a[0]))) {
      Matcher m = cls.matcher(line);
      if (m.find()) type = m.group(1);
      for (m = fld.matcher(line); m.find(); ) {
        int id = Integer.parseUnsignedInt(m.group(2), 16);
        rIds.put(type + "/" + m.group(1), id);
        next.merge(type, id + 1, Math::max);
        lastType = Math.max(lastType, id & 0xffff0000);
      }
    }
    StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"([^\"]+)\"").matcher(Files.readString(Path.of(a[1])));
    int pinned = 0;
    while (m.find()) {
      String t = m.group(1), n = m.group(2);
      Integer id = rIds.get(t + "/" + n.replace('.', '_'));
      if (id == null) {
        id = next.computeIfAbsent(t, k -> 0); // a type R.java lacks gets the next free type id
        if (id == 0) id = (lastType += 0x10000);
        next.put(t, id + 1);
        System.err.printf("GenPublic: WARNING %s/%s is not in R.java; pinned to 0x%08x%n", t, n, id);
      } else pinned++;
      if (t.equals("id")) out.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n"); // @+id alone counts as undefined for <public>
      out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, n, id));
    }
    Path p = Path.of(a[2], "values", "public.xml");
    Files.createDirectories(p.getParent());
    Files.writeString(p, out.append("</resources>\n"));
    System.out.println("GenPublic: pinned " + pinned + " resources to their R.java ids");
  }
}
