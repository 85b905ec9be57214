/*
 * Receives ObjectRegistry notices for the series from getObject; the series or image argument is
 * null when its key does not match.
 */
package pl.rentazo.netraad.diagraad.ui.selection;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.Series;

public abstract interface SelectionListener {
	
	public abstract void onChangedWithData(Series obj1, Series obj2, DicomImage image);
	
	public abstract void onChanged(Series obj1, Series obj2);

	public abstract Series getObject();

}
