/*
 * Abstract model of one imaging series: load copies series-level attributes from a DicomImage, the
 * images list collects ImageInfo entries added by callers, and the getters report counts, sorted
 * copies and modality checks. For multi-frame objects the series UID gets the SOP instance UID
 * appended while parentUid keeps the plain UID, so each multi-frame object forms its own series.
 * Sorted views are fresh LinkedList copies, while getImages hands out the live list itself.
 */
package pl.rentazo.netraad.diagraad.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.comparators.InstanceNumberComparator;
import pl.rentazo.netraad.diagraad.comparators.LocationComparator;
import pl.rentazo.netraad.diagraad.comparators.NumericValueComparator;
import pl.rentazo.netraad.diagraad.comparators.PositionComparator;
import pl.rentazo.netraad.diagraad.comparators.SliceLocationComparator;

public abstract class Series {
	private String seriesUid;
	/**
	 * Copy-on-write list, so iteration in toString, hasImages or the sorting copies works on a
	 * snapshot and does not fail when another thread appends an image.
	 */
	protected List<ImageInfo> images = new CopyOnWriteArrayList<ImageInfo>();
	
	private String seriesNumber;
	private String description;
    private String seriesDate;
    private String seriesTime;
    private String conDate;
    private String conTime;
    private String label;
    private String name;
    private String modality;
    private String extra;
    
    private boolean multiFrame;
    /**
     * Frame count from the last loaded file; countImages reads it only when multiFrame is set.
     */
    private int imageCount;
    private String parentUid;
	
	protected Study study;
	/**
	 * Cache filled lazily by getValues; null means it has not been built yet.
	 */
	private List<Double> values = null;

	
	/**
	 * For a multi-frame series this reports the frame count of the loaded object (one object with
	 * 120 frames gives 120) rather than the number of list entries; otherwise it is the list size.
	 */
	public int countImages(){
		if(multiFrame) return imageCount;
		return images.size();
	}
	
	/**
	 * Mirror of countImages: a multi-frame series reports 1, any other series the number of list
	 * entries.
	 */
	public int countFrames(){
		if(multiFrame) return 1;
		return images.size();
	}
	
	/**
	 * Can be called again for each file of the same series; every field is overwritten by the
	 * latest file, and a null file leaves the series unchanged.
	 */
	public final void load(DicomImage file) {

		if (file != null) {
			seriesUid = file.getSeriesUid();
			seriesNumber = file.getSeriesNumber();
			description = file.getSeriesDescription();
			seriesDate = file.getSeriesDate();
			seriesTime = file.getSeriesTime();
			conDate = file.getContentDate();
			conTime = file.getContentTime();
			label = file.getLabel();
            name = file.getProtocolName();
			modality = file.getModality();
			multiFrame = file.isMultiFrameClass();
			imageCount = file.getFrameCount();
			extra = file.getFrameOfReferenceUid();
			// parentUid keeps the plain series UID even when seriesUid gets a suffix below, which
			// lets lookups by the plain UID still find multi-frame series.
			parentUid = file.getSeriesUid();
			
			// Example: series UID 1.2 and SOP instance UID 1.2.3 give seriesUid 1.2#1.2.3;
			// StudyManager builds the same key before its lookup, so both must stay in step.
			if(multiFrame){
				String uid = file.getSopInstanceUid();
				seriesUid = String.format("%s#%s", seriesUid, uid);
			}
		}
	}
	
	public String toString(){
		StringBuilder buf = new StringBuilder(256);
		buf.append("Series: [");
		buf.append("SerInsUid=").append(seriesUid);
		buf.append(", SerNum=").append(seriesNumber);
		buf.append(", SerDes=").append(description);
		buf.append(", SerDat=").append(seriesDate);		
		buf.append(", SerTim=").append(seriesTime);
		buf.append(", ConDat=").append(conDate);
		buf.append(", ConTim=").append(conTime);
		buf.append(", Modality=").append(modality);
		buf.append(", ParentUid=").append(parentUid);
		buf.append("]");
		
		for(ImageInfo img: images){
			buf.append("\n   ").append(img.toString());
		}
		
		return buf.toString();
	}
	

	/**
	 * Returns images sorted according to their <em>instance number</em>.
	 */
	public List<ImageInfo> getSortedImages() {
		// Sorting a copy leaves the shared list in insertion order and avoids sorting the
		// copy-on-write list in place.
		List<ImageInfo> ql = new LinkedList<ImageInfo>(this.images);
		Collections.sort(ql, new InstanceNumberComparator());
		return ql;
	}
	
	/**
	 * The order is whatever NumericValueComparator defines; like the other sorted getters, the
	 * result is a new list the caller may modify without touching the series.
	 */
	public final List<ImageInfo> getImagesSortedByDate() {
		List<ImageInfo> ql = new LinkedList<ImageInfo>(this.images);
		Collections.sort(ql, new NumericValueComparator());
		return ql;
	}
	
	public final List<ImageInfo> getImagesSortedByTime() {
		List<ImageInfo> ql = new LinkedList<ImageInfo>(this.images);
		Collections.sort(ql, new PositionComparator());
		return ql;
	}
	
	public final List<ImageInfo> getImagesSortedByNumber() {
		List<ImageInfo> ql = new LinkedList<ImageInfo>(this.images);
		Collections.sort(ql, new LocationComparator());
		return ql;
	}
	
	public final List<ImageInfo> getImagesSortedByType() {
		List<ImageInfo> ql = new LinkedList<ImageInfo>(this.images);
		Collections.sort(ql, new SliceLocationComparator());
		return ql;
	}
	
	/**
	 * Returns the live list, not a copy; StudyManager appends new images through it.
	 */
	public final List<ImageInfo> getImages(){
		return images;
	}

	/**
	 * Built once on the first call from the slice locations in instance-number order and reused
	 * afterwards, so images added later do not change the cached list. Example: instance numbers
	 * 2, 1, 3 with slice locations 10, 5, 15 give 5, 10, 15.
	 */
	public final List<Double> getValues() {
		if(values==null){
			this.values = Collections.synchronizedList(new LinkedList<Double>());
			
			List<ImageInfo> sorted = getSortedImages();
			for(int i=0, len=sorted.size(); i<len; ++i){
				values.add(sorted.get(i).getSliceLocation());
			}		
		}
		
		return values;
	}

	public final String getSeriesUid() {
		return seriesUid;
	}

	public final void setSeriesUid(String seriesId) {
		this.seriesUid = seriesId;
	}
	
	public final String getSeriesNumber() {
		return seriesNumber;
	}
	
	public final void setSeriesNumber(String seriesNumber) {
		this.seriesNumber = seriesNumber;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setStudy(Study study) {
		this.study = study;
	}
	
	public final Study getStudy(){
		return this.study;
	}

	public final boolean isMultiFrame() {
		return multiFrame;
	}

	public final String getLabel() {
		return label;
	}
	
	public final String getName() {
		return name;
	}

	public final String getModality() {
		return modality;
	}

	public final void setModality(String modality) {
		this.modality = modality;
	}

	public final String getExtra() {
		return extra;
	}
	
	/**
	 * Exact, case-sensitive match on CT or MR, unlike isXa and isUs, which ignore letter case.
	 */
	public final boolean isCtOrMr(){
		if(!("CT".equals(modality) || "MR".equals(modality))){
			return false;
		}
		return true;
	}

	public final String getParentUid() {
		return parentUid;
	}

	public final void setParentUid(String parentUid) {
		this.parentUid = parentUid;
	}
	
	public final boolean hasImages(){
		return (images.size()>0);
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list; call hasImages first, as hasImageType
	 * does.
	 */
	public DicomImage getFirstImage(){
		ImageInfo ref = images.get(0);
		return ref.getImage();
	}
	
	@Override
	public boolean equals(Object obj){
		// Two series are equal when their seriesUid strings match, so a multi-frame series with
		// its suffixed UID never equals the plain series of the same parent.
		if(!(obj instanceof Series)) return false;
		
		Series other = (Series)obj;
		return this.seriesUid.equals(other.seriesUid);
	}

	public final String getConDate() {
		return conDate;
	}

	public final String getConTime() {
		return conTime;
	}

	public final boolean isXa(){
		return "XA".equalsIgnoreCase(modality);
	}
	
	public final boolean isUs(){
		// Accepts US and USM in any letter case.
		if(!("US".equalsIgnoreCase(modality) || "USM".equalsIgnoreCase(modality))){
			return false;
		}
		
		return true;
	}

	/**
	 * Image Type value 1 of the first image is DERIVED.
	 */
	public final boolean isDerived(){
		return hasImageType(0, "DERIVED");
	}

	/**
	 * Image Type value 3 of the first image is LOCALIZER (scout).
	 */
	public final boolean isLocalizer(){
		return hasImageType(2, "LOCALIZER");
	}

	/**
	 * Looks at the first image only, and the index is zero-based, so index 2 is the third value.
	 * Example: Image Type values ORIGINAL, PRIMARY, LOCALIZER make isLocalizer true and isDerived
	 * false. No images, no DICOM object or too few values all give false.
	 */
	private boolean hasImageType(int index, String value){
		DicomImage first = hasImages() ? getFirstImage() : null;
		if(first == null || first.getDicomObject() == null){
			return false;
		}
		// (0008,0008) Image Type
		String[] type = first.getDicomObject().getStrings(0x00080008);
		return type != null && type.length > index && value.equalsIgnoreCase(type[index]);
	}
}
