/*
 * Keeps one shared registry, created on the first getInstance call, that records added CT or MR
 * series by their extra key and forwards change notices to registered selection listeners. Each
 * notice compares a listener's own series key with the incoming series key or DICOM frame of
 * reference UID, then passes the match, or null, to the listener.
 */
package pl.rentazo.netraad.diagraad.ui.selection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.ModelListenerAdapter;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.Study;

public final class ObjectRegistry extends ModelListenerAdapter {
	
	private static ObjectRegistry instance;

	private Map<String, Series> objectsByKey = new HashMap<>();

	/**
	 * A set, so a listener added twice is notified once, and the call order is unspecified.
	 */
	private Set<SelectionListener> listeners = new HashSet<>();

	private ObjectRegistry() {
	}

	public static ObjectRegistry getInstance() {
		if (instance == null)
			instance = new ObjectRegistry();
		return instance;
	}

	public final void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public final void notifyChanged(Series series) {
		for (SelectionListener listener : listeners) {
			Series obj = listener.getObject();
			// Listeners without an object, and calls with a null series, are skipped entirely.
			if (obj != null && series != null)
				if (obj.getExtra() != null && obj.getExtra().equals(series.getExtra()))
					listener.onChanged(series, obj);
				else
					listener.onChanged(null, obj);
		}
	}

	public final void notifyWithDicom(Series object, DicomImage dicom) {
		for (SelectionListener listener : listeners) {
			Series obj = listener.getObject();
			if (obj != null && object != null && dicom != null)
				if ((obj.getExtra() != null) && obj.getExtra().equals(dicom.getFrameOfReferenceUid()))
					listener.onChangedWithData(object, obj, dicom);
				else
					listener.onChangedWithData(object, obj, null);
		}
	}

	@Override
	public final void onSeriesAdded(Study study, Series series) {
		// A later series with the same key replaces the earlier one.
		if (series.isCtOrMr()) {
			String key = series.getExtra();
			objectsByKey.put(key, series);
		}
	}

	public final void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

}
