/*
 * Callback contract: onProgress reports an integer progress value, onFinish signals completion.
 */
package pl.rentazo.netraad.diagraad.callback;

public interface Listener {
  void onProgress(int value);

  void onFinish();
}
