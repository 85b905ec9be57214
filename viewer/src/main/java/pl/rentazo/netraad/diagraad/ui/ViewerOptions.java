/*
 * Holds viewer settings as a map from option name to string value, filled by put or by parsing
 * command-line arguments with gnu getopt. Arguments given to the constructor are parsed lazily,
 * once, on the first get or describe call. Each recognised long option is stored under its own
 * name, some with their argument and others with a fixed value. describe and printSystemProperties
 * produce text dumps of the options and of the JVM system properties.
 */
package pl.rentazo.netraad.diagraad.ui;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handles ordinary command line options and properties for DICOM Viewer
 *
 */
public final class ViewerOptions {

	private Map<String, String> values = new HashMap<String, String>(24);
	/**
	 * The last field of each entry is the code getopt returns for that option, which the switch in
	 * parseArgs matches.
	 */
	private LongOpt[] longOpts = {
		new LongOpt("anonymize", 2, null, 97),
		new LongOpt("features", 2, null, 98),
		new LongOpt("ecg", 2, null, 99),
		new LongOpt("poolsize", 1, null, 100),
		new LongOpt("serinsuid", 1, null, 101),
		new LongOpt("file", 1, null, 102),
		new LongOpt("lang", 1, null, 104),
		new LongOpt("imageurl", 1, null, 105),
		new LongOpt("animplaytype", 1, null, 106),
		new LongOpt("clearonload", 2, null, 107),
		new LongOpt("loglevel", 1, null, 108),
		new LongOpt("serveraet", 1, null, 110),
		new LongOpt("sopinsuid", 1, null, 111),
		new LongOpt("patid", 1, null, 112),
		new LongOpt("restoreapp", 2, null, 114),
		new LongOpt("studyid", 1, null, 115),
		new LongOpt("stuinsuid", 1, null, 116),
		new LongOpt("url", 1, null, 117),
		new LongOpt("validate", 2, null, 118),
		new LongOpt("animtexttype", 1, null, 120),
		new LongOpt("dumpsysprop", 2, null, 122)};
	private String[] args = null;
	private boolean parsed = false;

	public ViewerOptions() {
		// There is nothing to parse, so this instance holds only what put adds.
		this.parsed = true;
	}

	public ViewerOptions(String[] args) {
		this.args = args;
	}

	private synchronized void parseArgs() {
		Getopt opt = new Getopt("diagraad", this.args, "a:b:c:d:e:f:g:h:i:j:k:l:m:n:o:p:r:s:t:u:v:x:z:", this.longOpts);
		int c = 0;
		// getopt returns -1 once the arguments are used up; codes without a case, such as those
		// for unknown options, fall to default and are ignored.
		while ((c = opt.getopt()) != -1) {
			switch (c) {
				// The flag options here and below ignore any argument and store a fixed value, so
				// only their presence matters.
				case 97:
					put("anonymize", "anonymize");
					break;
				case 98:
					// An omitted optional argument gives null from getOptarg, and put then stores
					// nothing, so a bare --features leaves the key absent.
					put("features", opt.getOptarg());
					break;
				case 99:
					put("ecg", "true");
					break;
				case 100:
					put("poolsize", opt.getOptarg());
					break;
				case 101:
					put("serinsuid", opt.getOptarg());
					break;
				case 102:
					put("file", opt.getOptarg());
					break;
				case 104:
					// Lowercased, so --lang PL makes get("lang") return "pl".
					put("lang", opt.getOptarg().toLowerCase());
					break;
				case 105:
					put("imageurl", opt.getOptarg());
					break;
				case 106:
					put("animplaytype", opt.getOptarg());
					break;
				case 107:
					put("clearonload", "true");
					break;
				case 108:
					put("loglevel", opt.getOptarg());
					break;
				case 110:
					put("serveraet", opt.getOptarg());
					break;
				case 111:
					put("sopinsuid", opt.getOptarg());
					break;
				case 112:
					put("patid", opt.getOptarg());
					break;
				case 114:
					put("restoreapp", "true");
					break;
				case 115:
					put("studyid", opt.getOptarg());
					break;
				case 116:
					put("stuinsuid", opt.getOptarg());
					break;
				case 117:
					put("url", opt.getOptarg());
					break;
				case 118:
					put("validate", opt.getOptarg());
					break;
				case 120:
					put("animtexttype", opt.getOptarg());
					break;
				case 122:
					put("dumpsysprop", "true");
					break;
				default:
					break;
			}
		}
		this.parsed = true;
	}

	public final String get(String key) {
		if (!this.parsed) {
			parseArgs();
		}
		// parseArgs stores lowercase names, so the lowercased lookup lets get("LANG") find the
		// lang entry.
		return this.values.get(key.toLowerCase());
	}

	public final String getOrDefault(String key, String defaultValue) {
		String val = get(key);
		return val != null ? val : defaultValue;
	}

	public final void put(String key, String value) {
		// Null values are skipped; the key is stored as given, not lowercased.
		if (value != null) {
			this.values.put(key, value);
		}
	}

	public final boolean has(String key) {
		return this.values.containsKey(key.toLowerCase());
	}

	public final String describe() {
		// Parses first if needed; HashMap iteration order means the key=value lines come out in no
		// fixed order.
		if (!this.parsed) {
			parseArgs();
		}
		StringBuffer buf = new StringBuffer();
		buf.append("\n--------------- Input parameters start --------------------\n");
		for (String key : this.values.keySet()) {
			buf.append("  " + key + "=" + this.values.get(key) + "\n");
		}
		buf.append("\n--------------- Input parameters end ----------------------\n");
		return buf.toString();
	}

	public static void printSystemProperties() {
		Properties props = System.getProperties();
		Set<Object> keys = props.keySet();
		// The TreeSet sorts the property names so the dump prints them in order.
		Set<Object> sortedKeys = new TreeSet<Object>(keys);
		System.out.println("--------------- System properties start ----------------------");
		for (Iterator<Object> i = sortedKeys.iterator(); i.hasNext();) {
			Object k = i.next();
			System.out.format("%s=%s\n", new Object[]{k, props.getProperty(k.toString())});
		}
		System.out.println("--------------- System properties end ----------------------");
	}
}
