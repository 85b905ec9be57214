package pl.rentazo.netraad.diagraad.ecg;

import java.io.File;
import pl.rentazo.netraad.diagraad.ecg.waveform.EcgReport;
import pl.rentazo.netraad.diagraad.ecg.waveform.WaveformGroup;

/**
 * Interfejs jednego badania EKG
 */
public abstract class EcgRecord {

	/** Domyślny współczynnik skali */
	protected static float defaultScale = 10f;

	/** Tablica sygnałów, jeden sygnał = jeden kanał */
	protected float[][] rawSignals;

	/** Tablica sygnałów po filtracji */
	protected float[][] filteredSignals;

	/** Tablica sygnałów bazowych */
	protected float[][] baselineSignals;

	/** Tablica wspolczynnikow dla kazdego sygnalu, jedno pole odpowiada jednemu kanalowi */
	protected float[] gains;

	protected WaveformGroup[] leadInfos;

	protected EcgReport chartConfig;

	/** Plik z zapisem */
	protected File file;

	protected String patientName;
	protected String examiner;
	protected String institution;
	protected String operator;
	protected String infoOne;
	protected String infoTwo;
	protected String description;
	protected String diagnosis;
	protected String notes;
	protected String startTime;
	protected String endTime;
	/**
	 * Read once by the EcgPainter constructor to derive the upper limit on PlotSettings.pixelStep.
	 */
	protected int samplingRate;

	/** Zwraca plik, z którego pochodzi zapis */
	public final File getFile() {
		return file;
	}

	/** Zwraca wspolczynniki dla wszystkich kanalow */
	public final float[] getGains() {
		return gains;
	}

	/** Zwraca częstotliwość próbkowania */
	public final int getSamplingRate() {
		return samplingRate;
	}

	/**
	 * Zwraca tablicę sygnałów (surowych).
	 * Jeden sygnał to jedna tablica.
	 *
	 * @return sygnał lub tablica sygnałów jeżeli występuje ich więcej.
	 */
	public final float[][] getRawSignals() {
		// Returns the stored array, not a copy; EcgPainter rescales these samples in place, so
		// every later reader sees the rescaled values.
		return rawSignals;
	}

	/** Zwraca tablicę sygnałów (przefiltrowanych) */
	public final float[][] getFilteredSignals() {
		return filteredSignals;
	}

	/** Zwraca tablicę sygnałów (bazowych) */
	public final float[][] getBaselineSignals() {
		return baselineSignals;
	}

	/** Zwraca opis nagrania */
	public String getDescription() {
		return description;
	}

	/** Zwraca nazwisko pacjenta */
	public final String getPatientName() {
		return patientName;
	}

	/** Zwraca czas rozpoczęcia nagrania */
	public final String getStartTime() {
		return startTime;
	}

	/** Zwraca czas zakończenia nagrania */
	public final String getEndTime() {
		return endTime;
	}

	/** Zwraca identyfikator badającego technika */
	public final String getExaminer() {
		return examiner;
	}

	/** Zwraca rozpoznanie */
	public final String getDiagnosis() {
		return diagnosis;
	}

	/** Zwraca notatki */
	public final String getNotes() {
		return notes;
	}

	public final String getInstitution() {
		return institution;
	}

	public final String getOperator() {
		return operator;
	}

	/** Zwraca "-" gdy brak wartosci */
	public final String getInfoOne() {
		// Only null becomes "-"; an empty string is returned unchanged.
		if (infoOne != null) return infoOne;
		return "-";
	}

	/** Zwraca "-" gdy brak wartosci */
	public final String getInfoTwo() {
		if (infoTwo != null) return infoTwo;
		return "-";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Each of these is forwarded by an EcgPainter getter, some under a different name, so check
	 * the callers before renaming.
	 */
	public abstract String getDeviceModel();
	public abstract String getDeviceSerial();
	public abstract String getSoftwareVersion();
	public abstract String getRecordingStart();
	public abstract String getRecordingEnd();
	public abstract String getUnit();
	public abstract String getLabelText();
	public abstract String getMontage();
}
