package pl.rentazo.netraad.diagraad.ecg.waveform;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.ecg.Intervals;
import pl.rentazo.netraad.diagraad.ecg.QtInterval;
import pl.rentazo.netraad.diagraad.ecgprint.DicomFileReader;

/**
 * Built from one DICOM file. The measurement strings stay null unless both interval and point
 * annotations are found.
 */
public final class EcgReport {
	 
	/*	Pomiary interwałów:
		pierwszy wiersz - kody SCPECG
		drugi wiersz    - nazwy pomiarów
	*/
	private static String[][] intervalCodes = {
			// kody SCPECG
			{"5.10.2.1-3", "5.10.2.1-5", "5.10.2.5-5", "5.10.2.5-1"},
			// nazwy: RR, PP, QTc, VentRate
			{  "RR Interval", "PP Interval", "QTc Interval", "Vent Rate"}
	};

	/**
	 * Columns match intervalCodes by index. Row 1 is non-null, which makes extractSequence read
	 * NumericValue.
	 */
	private static String[][] intervalUnits = {
			{     "ms",           "ms",          "ms",     "/min" }, 
			{    "milliseconds",           "milliseconds",          "milliseconds",     "heartbeat per minute" }
	};

	// punkty: początek/koniec P, początek/koniec QRS, koniec T oraz osie P, QRS, T
	private static String[][] pointCodes = {
		{ "5.10.3-1", "5.10.3-2", "5.10.3-3", "5.10.3-4", "5.10.3-5", "5.10.3-11",  "5.10.3-13",  "5.10.3-15"  }, 
		{   "P onset", "P offset","QRS onset","QRS offset" ,"T offset","P Axis","QRS Axis",  "T Axis" }
	};
	
	/**
	 * Same column order as pointCodes. Results are read back by this index, so the order must not
	 * change.
	 */
	private static String[][] pointUnits = {
		{     "ms",           "ms",           "ms",            "ms",      "ms",           "deg",         "deg",          "deg" }, 
		{    "milliseconds",  "milliseconds", "milliseconds"  , "milliseconds", "milliseconds", "degrees",    "degrees",     "degrees" }
	};

	// jednostki punktów podanych w próbkach (POINT) oraz osi
	private static String[][] axisUnitCodes = {
		{ "POINT", "POINT", "POINT", "POINT", "POINT", "deg", 		   "deg", 		        "deg"     },
	    {  null,    null,    null,    null,    null,   "degrees",     "degrees",            "degrees"}
	};
	
    // używana tylko długość: oczekiwana liczba kanałów, do których odnosi się pomiar
	private static int[]  columnOrder={1,0};
	
   //pola
	private WaveformGroup[] groups;
	private ArrayList<WaveformGroup> groupList;
	private String patientId;
	private String patientName;
	private String birthDate;

	private String rrInterval;
	private String leadValue1;
	private String leadValue2;
	private String leadValue3;
	private String heartRate;
	private String leadValue4;
	private String leadValue5;
	private String leadValue6;

	public EcgReport(File file) {
		DicomObject d = DicomFileReader.readDataset(file);

		patientId = d.getString(Tag.PatientID);
		patientName = d.getString(Tag.PatientName);
		birthDate = d.getString(Tag.PatientBirthDate);

		String studyUid = d.getString(Tag.StudyInstanceUID);
		String seriesUid = d.getString(Tag.SeriesInstanceUID);
		String sopInstanceUid = d.getString(Tag.SOPInstanceUID);

		// WaveformSequence must be present. Only items whose WaveformOriginality is ORIGINAL
		// become groups. An item without that attribute throws NullPointerException.
		int groupCount = d.get(Tag.WaveformSequence).countItems();
		groupList = new ArrayList<WaveformGroup>();
		for (int i = 0; i < groupCount; i++) {
			DicomObject waveformItem = d.get(Tag.WaveformSequence)
					.getDicomObject(i);

			String waveformOriginality = waveformItem
					.getString(Tag.WaveformOriginality);

			if (waveformOriginality.compareTo("ORIGINAL") == 0) {
				WaveformGroup group = new WaveformGroup(waveformItem);
				groupList.add(group);
			}
		}
        // Reflection errors are only printed and leave the measurement strings null.
        // NumberFormatException from parsing is not caught here and leaves the constructor.
        try {
		readMeasurements(d);
        }
        catch(IllegalArgumentException iae)
        {
          iae.printStackTrace();
        }
        catch(IllegalAccessException iae)
        {
          iae.printStackTrace();
        }
	}
	
	
	/* 
	  Wydobywa wartości pomiarów, przeprowadza agregację danych
	*/
	private QtInterval readMeasurements(DicomObject  d) throws IllegalArgumentException, IllegalAccessException {
		// Stays null unless both interval and point annotations are found; only then are the
		// string fields set.
		QtInterval qtInt = null;
		//skala przeliczenia numerów próbek na ms
		float preUnitScale=1.0f;

		DicomElement values = d.get((Tag.WaveformAnnotationSequence));
		String[][] timeId=extractSequence(d.get((Tag.WaveformAnnotationSequence)),intervalCodes, intervalUnits, columnOrder, false);
		String[][] axis=extractSequence(d.get((Tag.WaveformAnnotationSequence)),pointCodes, pointUnits, columnOrder, true);
		/*
		 jeśli są interwały, a punkty podane w próbkach (POINT) dają więcej danych,
		 użyj ich zamiast punktów w ms, przeliczając próbki wg częstotliwości próbkowania
		*/
		if(timeId!=null){
			// czytaj punkty z WaveformAnnotationSequence w jednostkach POINT
			String[][] axisx =   extractSequence(d.get((Tag.WaveformAnnotationSequence)),pointCodes, axisUnitCodes, columnOrder, true);
			// Sample-position points replace the ms points when the ms points are absent, have
			// fewer rows, or have fewer filled cells.
			if(axisx!=null &&
				(axis==null || axis.length < axisx.length || countNonNull(axis) < countNonNull(axisx))){
				values=d.get((Tag.WaveformSequence));
				if(values!=null && values.countItems()>0){
				  // Milliseconds per sample, taken from the first waveform item. E.g. 500 Hz gives
				  // 2.0, so sample 150 becomes 300 ms. SamplingFrequency must parse as a plain
				  // integer.
				  preUnitScale = 1000.0f / Integer.parseInt(values.getDicomObject(0).getString(Tag.SamplingFrequency));
				}
				axis=axisx;
			}
		}
		 //końcowa konsolidacja danych
		
		if(timeId != null && axis != null){
            qtInt = new QtInterval();

            // Row 0 is the lowest annotation group number. Its columns 0 to 3 are RR, PP, QTc and
            // Vent Rate. QTc goes to setQt and Vent Rate to setHeartRate.
            if(timeId[0].length>0)
            {

            if(timeId[0][0]!=null)
            qtInt.rrInterval = Integer.parseInt(timeId[0][0]);
            
            if(timeId[0][1]!=null)
            {
            int ppInterval = Integer.parseInt(timeId[0][1]);
            }
            
            if(timeId[0][2]!=null)
            qtInt.setQt(Integer.parseInt(timeId[0][2]));
            
            if(timeId[0][3]!=null)
            qtInt.setHeartRate(Integer.parseInt(timeId[0][3]));
            }
            int nLeads     = axis.length;
            // The last column holds the row number, so it is not counted as a point.
            int nPoints    = axis[0].length-1;
			
            Field[] fields=Intervals.class.getFields();
            // Point column i is written to public field i + 2 of Intervals. The two leading fields
            // take no column, so Intervals must have exactly nPoints + 2 public fields in this
            // order. Fields whose name contains "axis" keep degrees; others are scaled by
            // preUnitScale, e.g. 150 × 2.0 = 300.
            if(nLeads>0 && nPoints == fields.length-2){
       	     qtInt.intervals = new Intervals[nLeads];
       	    for(int l=0;l<nLeads;l++){
       	     qtInt.intervals[l]=new Intervals();
             Intervals interval=qtInt.intervals[l];
             //skojarzenie pól klasy z kolumnami axis
             // mapowanie kolumn na pola Intervals
       	    for(int i=0;i<nPoints;i++){
       	      if(axis[l][i]!=null)
       	      {
       	    	 int value=Integer.parseInt(axis[l][i]);
       	    	if(value >= Integer.MIN_VALUE && value<= Integer.MAX_VALUE)
       	        if(fields[i+2].getName().contains("axis"))
                 fields[i+2].set(interval, value);
       	        else
                 fields[i+2].set(interval, (int)(value* preUnitScale));
       	      } 
       		}
       	 } 	 
		 }
		// przypisz wartości tekstowe do pól
		rrInterval = qtInt.getHeartRate() == Intervals.UNSET ? "-" : String.valueOf(qtInt.getHeartRate());
		leadValue1 = (qtInt.intervals!=null && qtInt.intervals.length>0 
		              && qtInt.intervals[0] !=null ? 
  		              qtInt.intervals[0].getQrs() : Intervals.UNSET) ==Intervals.UNSET? "-" : String.valueOf(qtInt.intervals[0].getQrs());
		leadValue2 = (qtInt.intervals!=null && qtInt.intervals.length>0 
		              && qtInt.intervals[0] !=null? 
  	               qtInt.intervals[0].getRs() : Intervals.UNSET) ==Intervals.UNSET? "-" : String.valueOf(qtInt.intervals[0].getRs());
		leadValue3 = (qtInt.intervals!=null && qtInt.intervals.length>0 
		              && qtInt.intervals[0] !=null ? 
  	               qtInt.intervals[0].getQt() : Intervals.UNSET) ==Intervals.UNSET? "-" : String.valueOf(qtInt.intervals[0].getQt());
		heartRate = qtInt.getQtc() == Intervals.UNSET ? "-" : String.valueOf(qtInt.getQtc());
		boolean hasFirst = qtInt.intervals!=null && qtInt.intervals.length>0 && qtInt.intervals[0] !=null;
		// These three compare against Intervals.DEFAULT rather than UNSET.
		leadValue4 = !hasFirst || qtInt.intervals[0].paxis==Intervals.DEFAULT ? "-" : String.valueOf(qtInt.intervals[0].paxis);
		leadValue5 = !hasFirst || qtInt.intervals[0].qrsaxis==Intervals.DEFAULT ? "-" : String.valueOf(qtInt.intervals[0].qrsaxis);
		leadValue6 = !hasFirst || qtInt.intervals[0].taxis==Intervals.DEFAULT ? "-" : String.valueOf(qtInt.intervals[0].taxis);
		}

		return qtInt;
		
	}
	
	/**
	 * Counts filled cells including the row-number column, so every row adds at least one.
	 */
	private static int countNonNull(String[][] arr){
		int res=0;
		if(arr!=null){
			for(int i=0; i<arr.length;i++){
			    int len = arr[i].length;
  			    for(int j=0;j<len;j++)
			      if(arr[i][j]!=null){
			          res++;
			      }
			}
		}
		return res;
	}
	
	/*
	 Zwraca wartości pomiarów z sekwencji adnotacji przebiegu, pogrupowane wg numeru grupy adnotacji.
	 * codes  - [0] kody SCPECG, [1] nazwy pomiarów
	 * units  - [0] kody jednostek, [1] nazwy jednostek;
	 *          gdy nazwa jest null, wartością jest pozycja próbki, a kod porównywany jest z typem zakresu czasu
	 * colMap - używana tylko długość: oczekiwana liczba kanałów, do których odnosi się pomiar
	 * merge  - scal dwa pierwsze rekordy, jeśli ich wypełnione kolumny się nie pokrywają
	 * return - wiersze: wartości kolumn, a w ostatniej kolumnie numer wiersza; null gdy brak danych
	*/
	private static String[][] extractSequence(DicomElement data, String[][] codes, String[][] units, int[]  colMap, boolean merge ){ 
		String[][] result=null;
		if(data!=null && codes!=null && units!=null && codes.length==units.length){
		  int  items = data.countItems();
		  TreeMap<Integer, String[]> elems=new TreeMap<Integer, String[]>();
		  // czytaj kolejne elementy sekwencji - tylko te z kodem nazwy pojęcia SCPECG
		  for(int i=0;i<items;i++){
		    //nawigacja do właściwej zawartości
		    DicomObject mist=data.getDicomObject(i);
		    String codeValue = getCodedValue(mist,  Tag.ConceptNameCodeSequence,"SCPECG", "1.3") ;
		    if(codeValue!=null){
		     // szukaj kolumny odpowiadającej kodowi
		     int column=0;
		     // Linear search over the codes. An unknown code leaves column equal to the length,
		     // and the item is skipped.
		     while(column<codes[1].length && codeValue.compareTo(codes[0][column])!=0){column++;}
		     if(column!=codes[1].length){
		       String value= null; 
		       // numer grupy adnotacji - rozróżnia rekordy
		       int rank = mist.getInt(Tag.AnnotationGroupNumber);
		       // wartość liczbowa z jednostką UCUM albo pozycja próbki dla podanego typu zakresu czasu
		       if(units[1][column]!=null){
		         // The unit code is only checked for presence under UCUM 1.4 and is then replaced
		         // by NumericValue. Its value is never compared with units[0].
		         value=getCodedValue(mist, Tag.MeasurementUnitsCodeSequence,"UCUM","1.4");
  				 if(value!=null){
  				   value=mist.getString(Tag.NumericValue);
	  			 }
		  	   }
	  	 	else if(units[0][column].equals(mist.getString(Tag.TemporalRangeType))){
		 			  value=mist.getString(Tag.ReferencedSamplePositions);
				 }
		       int[] values=mist.getInts(Tag.ReferencedWaveformChannels);
		       // Only items with exactly two referenced-channel values are kept. A repeated code
		       // within one group number overwrites the earlier value.
		       if(value!=null && rank>=0 && values.length ==colMap.length){
		    	   String[] rec=null;
		    	   if(elems.containsKey(rank)){
		    	     rec=elems.get(rank);
		           }
		           else{
		             rec=new String[codes[1].length];
		      		 elems.put(rank, rec);
		    	   }
		    	 //wstaw wartość do struktury
                 rec[column]=value;
		       }
		     }
		    }
		  }
		// wyłuskaj liniowy strumień danych z mapy komórek
		if(elems.size()>0){
			// scal dwa pierwsze rekordy, jeśli ich wypełnione kolumny się nie pokrywają
		   if(merge && elems.size()>1 &&  codes[1].length<64){
			   int ncols=codes[1].length;
			   long bitMap[]={0x0l,0x0l};
		    String recs[][]=new String[2][];
			Iterator<Integer>ir = elems.keySet().iterator();
			Integer mergeKey=null;
			// bitmapy wypełnionych kolumn dwóch pierwszych rekordów
			if(ir.hasNext()){
				 mergeKey=ir.next();
				recs[0]=elems.get(mergeKey);
			  for(int f=0;f<ncols;f++){
				  if(recs[0][f]!=null)
					  bitMap[0] = (bitMap[0]| (0x1l<<f));
			  }
			}
			if(ir.hasNext()){
				recs[1]=elems.get(ir.next()); 
				for(int f=0;f<ncols;f++){
  				  if(recs[1][f]!=null)
  					  bitMap[1] = (bitMap[1]| (0x1l<<f));
			  }
			}
			
			// sprawdź czy bitmapy nie kolidują
			if((bitMap[0] ^ bitMap[1]) == bitMap[0]+bitMap[1] ){
				// wypełnij luki w drugim
				if(recs[0]!=null && recs[1]!=null)
				 for(int i=0;i<ncols;i++){
					 if(recs[0][i]!=null)
						 recs[1][i]=recs[0][i];
			   }
				  // usuń pierwszy rekord z wyniku
				if(mergeKey!=null)
				elems.remove(mergeKey);
			}
		  }
		   // Rows follow ascending group number. The extra last column holds the row index j, not
		   // the group number.
		   result=new String[elems.size()][codes[1].length+1];

		   int j=0;
		   for(Map.Entry<Integer, String[]> p:elems.entrySet()){
			 String[] value=p.getValue();
			 int i=0;
			 for(;i<value.length;i++){
				 result[j][i]=value[i];
			 }
			 // ostatnia kolumna: numer wiersza
			 result[j][i]=String.valueOf(j);
			 j++;
		   }
		}
		}
		return result;
	}
 
	/**
	 * Zwraca wartość kodu z jednoelementowej sekwencji kodów,
	 * jeśli schemat i jego wersja są zgodne; w przeciwnym razie null.
	 * 
	 * @param d
	 *            - DicomObject
	 * @param tag
	 *            - tag sekwencji kodów
	 * @param designator
	 *            - oznaczenie schematu kodowania
	 * @param schemeVersion
	 *            - wersja schematu kodowania
	 * @return wartość kodu lub null
	 */
	private static String getCodedValue(DicomObject d, int tag,
			String designator, String schemeVersion) {
		String value = null;
		DicomElement unitCodeSequence = d.get(tag);
		// A sequence with zero or several items yields null.
		if (unitCodeSequence != null && unitCodeSequence.countItems() == 1) {
			DicomObject unitCode = unitCodeSequence.getDicomObject();
			if (unitCode != null
					&& designator.equals(unitCode
							.getString(Tag.CodingSchemeDesignator))
					&& schemeVersion.equals(unitCode
							.getString(Tag.CodingSchemeVersion))) {
				value = unitCode.getString(Tag.CodeValue);
			}
		}

		return value;
	}

	/**
	 * zwraca identyfikator pacjenta
	 * @return
	 */
	public final String getPatientId() {
		return patientId;
	}

	/**
	 * zwraca nazwisko i imię pacjenta (a zamiennie nazwę)
	 * @return
	 */
	public final String getPatientName() {
		return patientName;
	}

	/**
	 * zwraca datę urodzenia pacjenta
	 * @return
	 */
	public final String getBirthDate() {
		return birthDate;
	}

	/**
	 * Zwraca oryginalne grupy przebiegów
	 * @return
	 */
	public final WaveformGroup[] getGroups() {
		// Builds a fresh array from groupList on every call.
		Object[] o = groupList.toArray();
		groups = new WaveformGroup[o.length];
		for (int i = 0; i < o.length; i++) {
			groups[i] = (WaveformGroup) o[i];
		}
		return groups;
	}

	public final String getRrInterval() {
		return rrInterval;
	}

	public final String getLeadValue1() {
		return leadValue1;
	}

	public final String getLeadValue3() {
		return leadValue3;
	}

	public final String getLeadValue2() {
		return leadValue2;
	}

	public final String getHeartRate() {
		return heartRate;
	}

	public final String getLeadValue4() {
		return leadValue4;
	}

	public final String getLeadValue5() {
		return leadValue5;
	}

	public final String getLeadValue6() {
		return leadValue6;
	}
}
