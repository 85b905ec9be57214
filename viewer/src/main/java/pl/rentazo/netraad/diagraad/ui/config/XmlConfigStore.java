/*
 * Keeps one configuration object per subclass file: load reads it with the Simple XML Persister
 * and caches it, getConfig hands out that cached object, and save writes it back and then tells
 * the registered listeners. Until load succeeds, getConfig returns null and isLoaded is false.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Klasa abstrakcyjna do odczytu/zapisu plików konfiguracyjnych XML
 */
public abstract class XmlConfigStore<T>
{

	private boolean loaded;
	private T value;
	private List<ConfigListener<T>> listeners = new ArrayList<>();

	/**
	 * @param clazz klasa reprezentacji konfiguracji
	 * @return konfiguracja z pliku
	 */
	public final T load(Class<T> clazz) throws Exception
	{
		Persister persister = new Persister();
		// Non-strict reading skips XML elements that have no matching field instead of failing.
		value = persister.read(clazz, getFile(), false);
		loaded = true;
		return value;
	}

	/**
	 * Zapisuje konfiguracje do pliku
	 */
	public final void save() throws Exception
	{
		Persister persister = new Persister();
		persister.write(value, getFile());
		// Runs only after the write succeeds; if write throws, no listener is told.
		notifyListeners();
	}

	public abstract File getFile();

	public final boolean isLoaded()
	{
		return loaded;
	}

	public final T getConfig()
	{
		return value;
	}

	public final void addListener(ConfigListener<T> listener)
	{
		// Adding an equal listener twice has no effect, so each listener is called once per save.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	private void notifyListeners()
	{
		for (ConfigListener<T> listener : listeners)
		{
			listener.onChanged(value);
		}
	}

}
