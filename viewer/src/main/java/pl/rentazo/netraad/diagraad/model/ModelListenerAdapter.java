/*
 * No-op ModelListener base: every callback has an empty body, and all but onSeriesAdded are final,
 * so a subclass can react only to new series.
 */
package pl.rentazo.netraad.diagraad.model;

public class ModelListenerAdapter implements ModelListener {

	@Override
	public final void onImageAdded(Series series) {
	}

	@Override
	public void onSeriesAdded(Study study, Series series) {
	}

	@Override
	public final void onStudyAdded(Patient patient, Study study) {
	}

	@Override
	public final void onPatientAdded() {
	}

	@Override
	public final void onMprSeriesAdded(Patient patient, Study study, SlabView mprSeries) {
	}

	@Override
	public final void onStudyRemoved(Study study) {
	}

}
