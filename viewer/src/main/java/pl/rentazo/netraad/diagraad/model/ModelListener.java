package pl.rentazo.netraad.diagraad.model;

/**
 * This interface is responsible for notifying about new studies and images.
 * After adding new file with images UI should be updated. <tt>ModelListener</tt> methods
 * are invoked every time a new element either study, Series or Image is instantiated. 
 *
 */
public interface ModelListener {

	/**
	 * This method is called after adding the new patient to the Data
	 */
	void onPatientAdded();
	
	/**
	 * Called when a new study is added to data. Note that a patient is always created before study
	 */
	void onStudyAdded(Patient patient, Study study);

	/**
	 * Called when a new study series is added to data.  
	 */
	void onSeriesAdded(Study study, Series series);
	
	/** 
	 * Called when images to a series have been added.
	 * Note that an image cannot exist on its own. Image is always part of a series.
	 */
	void onImageAdded(Series series);

	/**
	 * Called when MPR series have been created
	 */
	void onMprSeriesAdded(Patient patient, Study study, SlabView seriesRef);
	
	/**
	 * Called when a study is deleted from the system (eg. after cleanup)
	 * All related resources should be freed.
	 */
	void onStudyRemoved(Study study);
}
