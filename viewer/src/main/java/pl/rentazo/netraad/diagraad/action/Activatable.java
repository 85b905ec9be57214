/*
 * A single callback that DelegatingAction runs when it fires.
 */
package pl.rentazo.netraad.diagraad.action;

public interface Activatable 
{
	void activate();
}
