package pl.rentazo.netraad.diagraad.ui.config;

/**
 * Zmiana ustawień aplikacji
 */
public interface ConfigListener<T>
{

	/**
	 * Called after every successful save, with the value that was just written.
	 */
	void onChanged(T content);

}
