// Stand-in for the message loader of lib.common.nls (not served by any registry): fills String fields from properties files.
package lib.common.nls.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dispatcher {

	private static final Logger log = LoggerFactory.getLogger(Dispatcher.class);

	/**
	 * Loads baseName (dotted) as properties for the default locale: base, then _lang, then
	 * _lang_COUNTRY, each overriding, and sets the public static non-final String fields of clazz
	 * by name.
	 */
	protected static void initializeMessages(String baseName, Class<?> clazz) {
		Locale locale = Locale.getDefault();
		String path = baseName.replace('.', '/');
		Properties props = new Properties();
		load(clazz, path, props);
		if (!locale.getLanguage().isEmpty()) {
			load(clazz, path + "_" + locale.getLanguage(), props);
			if (!locale.getCountry().isEmpty()) {
				load(clazz, path + "_" + locale.getLanguage() + "_" + locale.getCountry(), props);
			}
		}
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (field.getType() != String.class || !Modifier.isPublic(mod) || !Modifier.isStatic(mod)
					|| Modifier.isFinal(mod)) {
				continue;
			}
			String value = props.getProperty(field.getName());
			if (value == null) {
				log.warn("Missing message {} in {}", field.getName(), baseName);
			}
			try {
				field.set(null, value);
			} catch (IllegalAccessException e) {
				log.warn("Cannot set message " + field.getName(), e);
			}
		}
	}

	private static void load(Class<?> clazz, String path, Properties props) {
		try (InputStream in = clazz.getClassLoader().getResourceAsStream(path + ".properties")) {
			if (in != null) {
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			log.warn("Cannot read " + path + ".properties", e);
		}
	}

	/** Replaces {0}, {1}, ... in msg with the arguments; other text stays as it is. */
	public static String bind(String msg, Object... args) {
		for (int i = 0; i < args.length; i++) {
			msg = msg.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return msg;
	}
}
