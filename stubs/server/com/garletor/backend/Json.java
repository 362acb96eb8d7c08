// Backend stand-in (test only): not part of the app; it plays the app's HTTP backend in tests and the start.
package com.garletor.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in (test only): a tiny JSON writer and reader. The writer sends every scalar as a
 * JSON string, as the app's parsers expect ("1", "12", "1464000000"); booleans become "1"/"0" and
 * null becomes "". The reader turns objects into maps, arrays into lists and scalars into strings.
 */
public class Json {

	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				string(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Iterable<Object>) o) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (o instanceof Boolean) {
			string(sb, (Boolean) o ? "1" : "0");
		} else {
			string(sb, o == null ? "" : String.valueOf(o));
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Parses JSON text; returns null when it is not JSON. */
	public static Object read(String text) {
		try {
			Json r = new Json(text);
			Object o = r.value();
			r.skip();
			return r.pos == text.length() ? o : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private final String t;
	private int pos;

	private Json(String t) {
		this.t = t;
	}

	private void skip() {
		while (pos < t.length() && Character.isWhitespace(t.charAt(pos)))
			pos++;
	}

	private Object value() {
		skip();
		char c = t.charAt(pos);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			pos++;
			skip();
			if (t.charAt(pos) == '}') {
				pos++;
				return m;
			}
			while (true) {
				skip();
				String k = str();
				skip();
				expect(':');
				m.put(k, value());
				skip();
				if (t.charAt(pos++) == '}')
					return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			pos++;
			skip();
			if (t.charAt(pos) == ']') {
				pos++;
				return l;
			}
			while (true) {
				l.add(value());
				skip();
				if (t.charAt(pos++) == ']')
					return l;
			}
		}
		if (c == '"')
			return str();
		int start = pos;
		while (pos < t.length() && ",}] \t\r\n".indexOf(t.charAt(pos)) < 0)
			pos++;
		String word = t.substring(start, pos);
		if (word.isEmpty())
			throw new IllegalArgumentException("bad json");
		return "null".equals(word) ? "" : word;
	}

	private void expect(char c) {
		if (t.charAt(pos++) != c)
			throw new IllegalArgumentException("bad json");
	}

	private String str() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = t.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c == '\\') {
				char e = t.charAt(pos++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(t.substring(pos, pos + 4), 16)); pos += 4; break;
				default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
	}
}
