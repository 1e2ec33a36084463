/*
 * Parses the air file line by line, dropping blank lines and any text after #. Each srv line joins
 * the latest tp and each evt line joins the latest srv, so a line with no parent, or any other
 * line, fails as IllegalStateException. The list is built once and kept unmodifiable until
 * reload().
 */
package org.eltavan.host;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the broadcast itself: what the box's antenna receives. Read from the "air" file
 * (the resource /air.txt, stubs/src/main/resources/air.txt, or the file named by the system
 * property dvb.air);
 * its format is described at the top of air.txt.
 */
public final class Air {
	/** One transponder and the services carried on it. */
	public static final class Tp {
		public int freq, symb, mod, polar, bw, dvbt, snr, ber, strength;
		public final List<Srv> services = new ArrayList<Srv>();
	}

	/** One service; apids, afmts and langs pair up by position. */
	public static final class Srv {
		public int id, type, lcn, vpid, vfmt, pcr, plp = -1;
		public boolean scrambled;
		public String name = "";
		public int[] apids = new int[0], afmts = new int[0];
		public String[] langs = new String[0], subs = new String[0], ttx = new String[0];
		public final List<Evt> events = new ArrayList<Evt>();
	}

	/** One event of a service's programme guide; start is in UTC seconds. */
	public static final class Evt {
		public int start, duration, rating;
		public String name = "";
	}

	private static List<Tp> sTps;

	private Air() {
	}

	/** The transponders of the air, read on first use. */
	public static synchronized List<Tp> transponders() {
		if (sTps == null) {
			sTps = Collections.unmodifiableList(read());
		}
		return sTps;
	}

	/** The transponder on this frequency, or null when the air has none there. */
	public static Tp find(int freq) {
		for (Tp tp : transponders()) {
			if (tp.freq == freq) {
				return tp;
			}
		}
		return null;
	}

	/** Reads the air again at its next use (after dvb.air changed). */
	public static synchronized void reload() {
		sTps = null;
	}

	private static List<Tp> read() {
		String path = System.getProperty("dvb.air");
		List<Tp> tps = new ArrayList<Tp>();
		int now = Middleware.now();
		try (InputStream in = path != null ? new FileInputStream(path) : Air.class.getResourceAsStream("/air.txt")) {
			if (in == null) {
				throw new IOException("no air.txt resource");
			}
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				int hash = line.indexOf('#');
				String text = (hash >= 0 ? line.substring(0, hash) : line).trim();
				if (text.isEmpty()) {
					continue;
				}
				Map<String, String> f = fields(text);
				if (text.startsWith("tp ")) {
					Tp tp = new Tp();
					tp.freq = num(f, "freq");
					tp.symb = num(f, "symb");
					tp.mod = num(f, "mod");
					tp.polar = num(f, "polar");
					tp.bw = num(f, "bw");
					tp.dvbt = num(f, "dvbt");
					tp.snr = num(f, "snr");
					tp.ber = num(f, "ber");
					tp.strength = num(f, "strength");
					tps.add(tp);
				} else if (text.startsWith("srv ") && !tps.isEmpty()) {
					Srv s = new Srv();
					s.id = num(f, "id");
					s.type = num(f, "type");
					s.lcn = num(f, "lcn");
					s.vpid = num(f, "vpid");
					s.vfmt = num(f, "vfmt");
					s.pcr = num(f, "pcr");
					s.plp = f.containsKey("plp") ? num(f, "plp") : -1;
					s.scrambled = num(f, "scrambled") != 0;
					s.name = f.containsKey("name") ? f.get("name") : "";
					s.apids = nums(f.get("apids"));
					s.afmts = nums(f.get("afmts"));
					s.langs = words(f.get("langs"));
					s.subs = words(f.get("subs"));
					s.ttx = words(f.get("ttx"));
					tps.get(tps.size() - 1).services.add(s);
				} else if (text.startsWith("evt ") && !tps.isEmpty() && !tps.get(tps.size() - 1).services.isEmpty()) {
					List<Srv> services = tps.get(tps.size() - 1).services;
					Evt e = new Evt();
					// Event starts are offsets from the time of reading: start=600 read at now
					// 1000 gives 1600, so a reload moves them.
					e.start = now + num(f, "start");
					e.duration = num(f, "duration");
					e.rating = num(f, "rating");
					e.name = f.containsKey("name") ? f.get("name") : "";
					services.get(services.size() - 1).events.add(e);
				} else {
					throw new IOException("air: cannot read line '" + line + "'");
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the air " + (path != null ? path : "air.txt"), e);
		}
		return tps;
	}

	/* key=value fields after the record word; name= takes the rest of the line */
	private static Map<String, String> fields(String text) {
		Map<String, String> f = new HashMap<String, String>();
		int name = text.indexOf(" name=");
		if (name >= 0) {
			f.put("name", text.substring(name + 6).trim());
			text = text.substring(0, name);
		}
		String[] words = text.split("\\s+");
		for (int i = 1; i < words.length; i++) {
			int eq = words[i].indexOf('=');
			if (eq > 0) {
				f.put(words[i].substring(0, eq), words[i].substring(eq + 1));
			}
		}
		return f;
	}

	private static int num(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null || v.isEmpty() ? 0 : Integer.decode(v);
	}

	private static String[] words(String list) {
		return list == null || list.isEmpty() ? new String[0] : list.split(",");
	}

	private static int[] nums(String list) {
		if (list == null || list.isEmpty()) {
			return new int[0];
		}
		String[] parts = list.split(",");
		int[] out = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			out[i] = Integer.decode(parts[i].trim());
		}
		return out;
	}
}
