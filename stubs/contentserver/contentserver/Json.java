// Stands in for the app's content server (test/dev replacement): a tiny JSON writer and reader.
package contentserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes Map/Iterable/String/Number/Boolean/null as JSON; parses JSON into Map, List, String, Long, Double, Boolean. */
final class Json {
  private final String s;
  private int i;

  private Json(String s) {
    this.s = s;
  }

  /** An ordered JSON object from key/value pairs. */
  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
    return m;
  }

  static String write(Object v) {
    StringBuilder b = new StringBuilder();
    write(b, v);
    return b.toString();
  }

  private static void write(StringBuilder b, Object v) {
    if (v instanceof Map<?, ?> m) {
      String sep = "{";
      for (Map.Entry<?, ?> e : m.entrySet()) {
        b.append(sep);
        write(b, String.valueOf(e.getKey()));
        b.append(':');
        write(b, e.getValue());
        sep = ",";
      }
      b.append(m.isEmpty() ? "{}" : "}");
    } else if (v instanceof Iterable<?> l) {
      b.append('[');
      for (Object o : l) {
        write(b, o);
        b.append(',');
      }
      if (b.charAt(b.length() - 1) == ',') b.setLength(b.length() - 1);
      b.append(']');
    } else if (v == null || v instanceof Number || v instanceof Boolean) {
      b.append(v);
    } else {
      b.append('"');
      for (char c : v.toString().toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    }
  }

  /** Parses a JSON text; throws IllegalArgumentException or IndexOutOfBoundsException when it is not JSON. */
  static Object parse(String text) {
    Json p = new Json(text);
    Object v = p.value();
    if (p.skip() != p.s.length()) throw new IllegalArgumentException("Trailing text at " + p.i);
    return v;
  }

  private int skip() {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    return i;
  }

  private char next() {
    skip();
    return s.charAt(i++);
  }

  private Object value() {
    char c = next();
    if (c == '{') {
      Map<String, Object> m = new LinkedHashMap<>();
      if (next() == '}') return m;
      i--;
      do {
        if (next() != '"') throw new IllegalArgumentException("Key expected at " + i);
        String k = string();
        if (next() != ':') throw new IllegalArgumentException(": expected at " + i);
        m.put(k, value());
      } while (next() == ',');
      if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("} expected at " + i);
      return m;
    }
    if (c == '[') {
      List<Object> l = new ArrayList<>();
      if (next() == ']') return l;
      i--;
      do l.add(value()); while (next() == ',');
      if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("] expected at " + i);
      return l;
    }
    if (c == '"') return string();
    int start = --i;
    while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
    String w = s.substring(start, i);
    return switch (w) {
      case "true" -> true;
      case "false" -> false;
      case "null" -> null;
      default -> w.matches("-?\\d+") ? (Object) Long.parseLong(w) : (Object) Double.parseDouble(w);
    };
  }

  private String string() {
    StringBuilder b = new StringBuilder();
    for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
      if (c != '\\') {
        b.append(c);
        continue;
      }
      char e = s.charAt(i++);
      if (e == 'u') {
        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
        i += 4;
      } else {
        b.append(switch (e) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> e; });
      }
    }
    return b.toString();
  }
}
