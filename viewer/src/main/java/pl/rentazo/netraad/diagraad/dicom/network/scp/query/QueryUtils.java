/*
 * Turns DICOM query attributes into SQL condition fragments held in QueryPredicate objects, and
 * collects them in a PredicateBuilder. A helper returns null when its attribute imposes no
 * constraint, for example when it is absent, empty or a lone "*", and combinePredicates treats a
 * null as an absent operand. The add*Filters methods read attributes with "*" as the default and
 * pass them through the value, wildcard, IN, modality and date-range helpers. The class also
 * carries unrelated helpers: curve data read by its constructor, date and time formatting, hex
 * dumps, an ECG file check and JPEG preview export.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import static pl.rentazo.netraad.diagraad.dicom.network.scp.query.TagNameMap.tagNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.dcm4che2.data.DateRange;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;
import org.dcm4che2.util.CloseUtils;
import org.dcm4che2.util.StringUtils;

import pl.rentazo.netraad.diagraad.dicom.ImageConverter;
import pl.rentazo.netraad.diagraad.dicom.image.JpegExporter;
import pl.rentazo.netraad.diagraad.recorder.model.ImageFile;

public class QueryUtils {
	/**
	 * Curve representation code read in the constructor; it selects how the curve data is read,
	 * and codes 0 to 4 are handled.
	 */
	private int valueRepresentation;
	private int numberOfPoints;
	private int frameCount;
	/**
	 * Curve samples widened to double; stays null when the representation code falls outside 0 to
	 * 4.
	 */
	private double[] curveData;

	/**
	 * Indexes 0 to 8 map to fixed names, with 0 giving the automatic entry; any other index,
	 * negative ones included, gives null.
	 */
	public static String windowLevelName(int index) {
		switch (index) {
		case 0:
			return "windowLevelAuto";
		case 1:
			return "windowLevel1";
		case 2:
			return "windowLevel2";
		case 3:
			return "windowLevel3";
		case 4:
			return "windowLevel4";
		case 5:
			return "windowLevel5";
		case 6:
			return "windowLevel6";
		case 7:
			return "windowLevel7";
		case 8:
			return "windowLevel8";
		default:
			return null;
		}
	}

	/**
	 * Reads the curve header and data once, so the getters work without the DicomObject
	 * afterwards.
	 */
	public QueryUtils(DicomObject dicomObject) {
		// Curve module: data value representation, number of points,
		// coordinate start value and coordinate step value
		valueRepresentation = dicomObject.getInt(0x50000103, 0);
		numberOfPoints = dicomObject.getInt(0x50000010, 0);
		dicomObject.getInt(0x50000112, 0);
		dicomObject.getInt(0x50000114, 100);
		// Defaults to 1 when NumberOfFrames is absent.
		frameCount = dicomObject.getInt(Tag.NumberOfFrames, 1);

		int len, i;
		short[] ds;
		float[] fs;
		int[] is;

		// Curve data (0x50003000) is read according to its value representation
		switch (valueRepresentation) {
		// Codes 0 and 1 both read 16-bit values, and each value is widened into the double array.
		case 0:
		case 1:
			ds = dicomObject.getShorts(0x50003000);
			len = ds.length;
			curveData = new double[len];
			for (i = 0; i < len; i++) {
				curveData[i] = ds[i];
			}
			break;
		case 2:
			fs = dicomObject.getFloats(0x50003000);
			len = fs.length;
			curveData = new double[len];
			for (i = 0; i < len; i++) {
				curveData[i] = fs[i];
			}
			break;
		case 3:
			// Doubles are stored directly, with no conversion loop.
			curveData = dicomObject.getDoubles(0x50003000);
			break;
		case 4:
			is = dicomObject.getInts(0x50003000);
			len = is.length;
			curveData = new double[len];
			for (i = 0; i < len; i++) {
				curveData[i] = is[i];
			}
			break;
		// Any other code is only logged, so curveData stays null and getCurveData returns null.
		default:
			System.err.println("Unsupported value representation: " + valueRepresentation);
			break;
		}
	}

	public double[] getCurveData() {
		return curveData;
	}

	public int getNumberOfPoints() {
		return numberOfPoints;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Returns true only for one concrete value. It returns false for a null element, a value with
	 * ? or *, a UI list separated by backslashes such as 1.2\3.4, a DA, DT or TM value containing
	 * "-", and an empty value or a lone "*". An element whose string is null counts as specific,
	 * because isWildcardOrEmpty returns false for it.
	 */
	public static boolean isSpecificValue(DicomElement de) {
		if (de == null) {
			return false;
		}

		String val = de.getString(null, false);

		boolean single = !isWildcardOrEmpty(de) && hasWildcard(val);
		if (single) {
			return false;
		}

		boolean multiple = VR.UI.equals(de.vr()) && val != null && val.contains("\\");
		if (multiple) {
			return false;
		}

		boolean range = (VR.DA.equals(de.vr()) || VR.DT.equals(de.vr()) || VR.TM.equals(de.vr()))
				&& val != null && val.contains("-");
		if (range) {
			return false;
		}

		return !isWildcardOrEmpty(de);
	}

	/**
	 * A null element or a null string gives false, so only an empty string or exactly "*" counts
	 * as universal; "**" and "A*" give false.
	 */
	public static boolean isWildcardOrEmpty(DicomElement de) {
		if (de == null) {
			return false;
		}

		String val = de.getString(null, false);
		if (val == null) {
			return false;
		}

		// Empty value means universal (match all)
		if (val.isEmpty()) {
			return true;
		}

		// "*" also means universal
		if ("*".equals(val)) {
			return true;
		}

		return false;
	}

	/**
	 * True when either DICOM wildcard, ? or *, occurs anywhere in the value.
	 */
	public static boolean hasWildcard(String val) {
		if (val == null) {
			return false;
		}
		if (val.contains("?") || val.contains("*")) {
			return true;
		}
		return false;
	}

	// Return null if unable to create query
	public static QueryPredicate likePredicate(String column, String pattern) {
		// Single quotes are doubled so the pattern stays one SQL literal, and ESCAPE '!' matches
		// the escaping done by toSqlPattern; for example, column c with pattern O'B% gives c LIKE
		// 'O''B%' ESCAPE '!'.
		if (column == null || pattern == null || column.isEmpty()) {
			return null;
		}
		return new QueryPredicate(String.format("%s LIKE '%s' ESCAPE '!'", column, pattern.replace("'", "''")));
	}

	// Return null if unable to create query
	public static QueryPredicate equalsPredicate(String column, String value) {
		if (column == null || value == null || column.isEmpty()) {
			return null;
		}
		// Quotes are doubled as in likePredicate, so value a'b gives column = 'a''b'.
		return new QueryPredicate(String.format("%s = '%s'", column, value.replace("'", "''")));
	}

	// Converts DICOM wildcards to an SQL LIKE pattern:
	// - * becomes % (consecutive * are collapsed)
	// - ? becomes _
	// - literal %, _ and ! are escaped with !
	public static String toSqlPattern(String val) {
		// val must be non-null. A * is collapsed only when the previous character was also *, so
		// A**B gives A%B, while A*?* gives A%_%.
		StringBuilder ret = new StringBuilder(val.length());

		char prev = 0;
		for (char ch : val.toCharArray()) {
			switch (ch) {
			case '*':
				if (ch != prev) {
					ret.append('%');
				}
				break;
			case '?':
				ret.append('_');
				break;
			case '%':
			case '_':
			// There is no break here: the escape is appended first, then the default case appends
			// the character itself, so 50% becomes 50!%.
			case '!':
				ret.append('!');
			default:
				ret.append(ch);
				break;
			}
			prev = ch;
		}

		return ret.toString();
	}

	public static QueryPredicate valuePredicate(String columnName, String value) {
		// Only an exact "*" is skipped. An empty string gives column = '', and "**" still gives
		// LIKE '%', unlike in wildcardPredicate.
		if (value.equals("*")) {
			return null;
		}

		if (hasWildcard(value)) {
			return likePredicate(columnName, toSqlPattern(value));
		} else {
			return equalsPredicate(columnName, value);
		}
	}

	// A non-null part always replaces a null part
	public static QueryPredicate combinePredicates(PredicateOperator op, QueryPredicate a, QueryPredicate b) {
		// A predicate counts as absent when its text is null, not only when the object is null. If
		// both are absent, b is returned. Parts are joined without parentheses, so a = 1 and b = 2
		// with OR give a = 1 OR b = 2.
		String[] parts = { predicateText(a), predicateText(b) };
		if (parts[0] == null) {
			return b;
		} else if (parts[1] == null) {
			return a;
		} else {
			return new QueryPredicate(String.format("%s %s %s", parts[0], op.name(), parts[1]));
		}
	}

	private static String predicateText(QueryPredicate predicate) {
		return predicate == null ? null : predicate.getPredicate();
	}

	public static void addPatientFilters(PredicateBuilder filters, DicomObject params) {
		// A null params adds nothing. Every attribute read below defaults to "*", so only the
		// attributes that are present constrain the query.
		if (params == null) {
			return;
		}
		String patientFullName = params.getString(Tag.PatientName, "*");
		String patientId = params.getString(Tag.PatientID, "*");
		// Birth date is compared as a DA date, either as a single day or as a range.
		QueryPredicate birthDate = dateRangePredicate(tagNames.get(Tag.PatientBirthDate), params,
				Tag.PatientBirthDate, DicomDateFormat.DA);
		String patientSex = params.getString(Tag.PatientSex, "*");

		// Patient name goes through valuePredicate, while ID and sex go through wildcardPredicate;
		// the two differ for empty values and for patterns such as "**".
		filters.and(valuePredicate(tagNames.get(Tag.PatientName), patientFullName));
		filters.and(wildcardPredicate(tagNames.get(Tag.PatientID), patientId));
		filters.and(birthDate);
		filters.and(wildcardPredicate(tagNames.get(Tag.PatientSex), patientSex));
	}

	public static void addSeriesFilters(PredicateBuilder filters, DicomObject params) {
		// params must be non-null here, unlike in addPatientFilters. Series UIDs may be
		// multi-valued, and series date and time are filtered separately by dateTimePredicate.
		String[] seriesInstanceUIDs = params.getStrings(Tag.SeriesInstanceUID);
		String seriesNumber = params.getString(Tag.SeriesNumber, "*");
		String modality = params.getString(Tag.Modality, "*");
		String seriesDescription = params.getString(Tag.SeriesDescription, "*");
		String bodyPartExamined = params.getString(Tag.BodyPartExamined, "*");
		String laterality = params.getString(Tag.Laterality, "*");
		String stationName = params.getString(Tag.StationName, "*");
		String performingPhysicianName = params.getString(Tag.PerformingPhysicianName, "*");
		QueryPredicate seriesDateTime = dateTimePredicate(tagNames.get(Tag.SeriesDate),
				tagNames.get(Tag.SeriesTime), Tag.SeriesDate, Tag.SeriesTime, params);

		filters.and(inPredicate(tagNames.get(Tag.SeriesInstanceUID), seriesInstanceUIDs));
		filters.and(wildcardPredicate(tagNames.get(Tag.SeriesNumber), seriesNumber));
		filters.and(wildcardPredicate(tagNames.get(Tag.Modality), modality));
		filters.and(wildcardPredicate(tagNames.get(Tag.SeriesDescription), seriesDescription));
		filters.and(wildcardPredicate(tagNames.get(Tag.BodyPartExamined), bodyPartExamined));
		filters.and(wildcardPredicate(tagNames.get(Tag.Laterality), laterality));
		filters.and(wildcardPredicate(tagNames.get(Tag.StationName), stationName));
		filters.and(valuePredicate(tagNames.get(Tag.PerformingPhysicianName), performingPhysicianName));
		filters.and(seriesDateTime);
	}

	public static void addStudyFilters(PredicateBuilder filters, DicomObject params) {
		// params must be non-null. Modalities are matched through an EXISTS subquery on series,
		// not against a study column.
		String[] studyInstanceUIDs = params.getStrings(Tag.StudyInstanceUID);
		String studyId = params.getString(Tag.StudyID, "*");
		String accessionNumber = params.getString(Tag.AccessionNumber, "*");
		String studyDescription = params.getString(Tag.StudyDescription, "*");
		String referringPhysicianName = params.getString(Tag.ReferringPhysicianName, "*");
		String[] modalities = params.getStrings(Tag.ModalitiesInStudy);

		filters.and(inPredicate(tagNames.get(Tag.StudyInstanceUID), studyInstanceUIDs));
		filters.and(wildcardPredicate(tagNames.get(Tag.StudyID), studyId));
		filters.and(wildcardPredicate(tagNames.get(Tag.AccessionNumber), accessionNumber));
		filters.and(wildcardPredicate(tagNames.get(Tag.StudyDescription), studyDescription));
		filters.and(valuePredicate(tagNames.get(Tag.ReferringPhysicianName), referringPhysicianName));
		filters.and(modalityPredicate(tagNames.get(Tag.ModalitiesInStudy), modalities));
		filters.and(dateTimePredicate(tagNames.get(Tag.StudyDate), tagNames.get(Tag.StudyTime),
				Tag.StudyDate, Tag.StudyTime, params));
	}

	public static boolean isEmptyOrWildcard(String updatedAtTo) {
		// Null, empty and exactly "*" all mean that no constraint applies.
		return updatedAtTo == null || updatedAtTo.isEmpty() || updatedAtTo.equals("*");
	}

	// Matches studies having at least one series with one of the given modalities
	public static QueryPredicate modalityPredicate(String listTag, String[] codes) {
		// One empty or "*" code drops the whole filter. listTag is only checked for presence; each
		// code is compared with the series modality column. The subquery refers to study.pk, so
		// the outer query must name its table study.
		if (listTag == null || listTag.isEmpty() || codes == null || codes.length == 0) {
			return null;
		}

		final String tagName = tagNames.get(Tag.Modality);

		QueryPredicate[] preds = new QueryPredicate[codes.length];
		for (int i = 0; i < codes.length; i++) {
			String val = codes[i];
			if (isEmptyOrWildcard(val)) {
				return null;
			}
			preds[i] = wildcardPredicate(tagName, codes[i]);
		}

		// The per-code predicates are joined with OR, so codes CT and MR match a study that has at
		// least one series of either modality.
		PredicateBuilder all = new PredicateBuilder();
		for (QueryPredicate any : preds) {
			all.or(any);
		}

		return new QueryPredicate(String.format("EXISTS(" + "SELECT modality "
				+ "FROM series "
				+ "WHERE series.study_fk = study.pk "
				+ "AND (%s)" + ")", all));
	}

	public static QueryPredicate inPredicate(String column, String[] values) {
		// Only the first value is checked for "*", and it must be non-null. One value gives an
		// equality; several give an IN list joined by commas, for example {1.2, 3'4} gives column
		// IN ('1.2','3''4').
		if (values == null || values.length == 0 || values[0].equals("*")) {
			return null;
		}

		if (column == null || values == null || column.isEmpty() || values.length == 0) {
			return null;
		}

		if (values.length == 1) {
			return equalsPredicate(column, values[0]);
		}

		// Append quotes around each item

		String[] v = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			v[i] = "'" + String.valueOf(values[i]).replace("'", "''") + "'";
		}

		return new QueryPredicate(String.format("%s IN (%s)", column, StringUtils.join(v, ',')));
	}

	// value is a DICOM "Text Matching" parameter.
	// It can be empty, wildcard, or a concrete value
	// Return null to ignore the parameter
	public static QueryPredicate wildcardPredicate(String column, String value) {
		// A value without wildcards gives an equality, and A* gives column LIKE 'A%' ESCAPE '!'. A
		// pattern that collapses to a bare %, such as "**", gives null.
		if (isEmptyOrWildcard(value)) {
			return null;
		}

		if (!hasWildcard(value)) {
			return equalsPredicate(column, value);
		} else {
			String pattern = toSqlPattern(value);
			// Don't apply a LIKE pattern if it's only a single wildcard
			return pattern.equals("%") ? null : likePredicate(column, pattern);
		}
	}

	public static void ensureDirectory(String dirname) throws IOException {
		// A null name is ignored. forceMkdir creates missing parents and throws IOException when
		// the path exists as a plain file or cannot be created.
		if (dirname != null) {
			FileUtils.forceMkdir(new File(dirname));
		}
	}

	public static void exportPreviews(ImageFile img) throws IOException {
		File path = img.getFile();
		// A missing path or a directory is skipped without error.
		if (!path.isFile()) {
			return;
		}

		JpegExporter exporter = new JpegExporter();
		exporter.setFrames("*");
		String name = path.getName();
		// prepareSource may return a different file from path, and the finally block removes that
		// file after export.
		File source = ImageConverter.prepareSource(path);

		try {
		if (img.isMultiFrame()) {
			File previewDir = new File(path.getParentFile(), img.getName());
			FileUtils.forceMkdir(previewDir);
			// Frames are numbered from 1 to getFrameCount inclusive, and the same numbers name the
			// files in a folder named after the image.
			for (int i = 1; i <= img.getFrameCount(); i++) {
				File target = new File(previewDir, String.valueOf(i) + ".jpg");
				exporter.setFrame(i);
				exporter.export(source, target);
			}
		} else {
			// A single frame goes next to the source with its extension swapped, so scan.dcm gives
			// scan.jpg.
			File target = new File(path.getParentFile(), FilenameUtils.removeExtension(name).concat(".jpg"));
			exporter.setFrame(1);
			exporter.export(source, target);
		}
		} finally {
			// The File objects are compared by reference, so the original survives only when
			// prepareSource hands back that same object.
			if (source != path) {
				FileUtils.forceDelete(source);
			}
		}
	}

	public static String formatDicomDate(String date) {
		if (date == null) {
			return date;
		}

		// Only input of exactly eight characters, yyyyMMdd, is reformatted as yyyy-MM-dd; null or
		// any other length is returned unchanged.
		if (date.length() != 8) {
			return date;
		}

		// "1970-01-01"
		String[] trimmed = { date.substring(0, 4), date.substring(4, 6), date.substring(6, 8) };
		return StringUtils.join(trimmed, '-');
	}

	/**
	 * Checks if instance file is an ECG file of certain type
	 */
	public static boolean isScpEcgFile(File instanceFile) {
		// Reads the six bytes at offset 16 and compares them with SCPECG. If they differ, it skips
		// 159 more bytes and compares the six at offset 181 with a second marker. Any exception,
		// such as a missing file, returns false.
		boolean checkOK = false;

		FileInputStream is = null;
		try {
			is = new FileInputStream(instanceFile);
			is.skip(16);

			String test = "";
			for (int i = 0; i < 6; i++) {
				// At end of file, read returns -1, which this cast turns into a character no
				// marker contains, so a short file fails the comparison instead of throwing.
				test += (char) (byte) is.read();
			}

			if (test.equals("SCPECG")) {
				checkOK = true;
			} else {
				is.skip(159);
				String test_esaote = "";
				for (int i = 0; i < 6; i++) {
					test_esaote += (char) (byte) is.read();
				}
				if (test_esaote.equals("ESAOTE"))
					checkOK = true;
			}
		} catch (Exception ex) {
			return checkOK;
		} finally {
			CloseUtils.safeClose(is);
		}

		return checkOK;
	}

	public static String firstNonEmpty(String item, String alternative) {
		// Null and empty both fall back to alternative, which may itself be null; a string of
		// spaces counts as non-empty.
		if (item == null || item.isEmpty()) {
			return alternative;
		} else {
			return item;
		}
	}

	public static String formatDicomDateDashed(String str) {
		// Unlike formatDicomDate, this returns "" for null or for input shorter than eight
		// characters, and it keeps only the first eight characters of longer input, so
		// yyyyMMddHHmm gives yyyy-MM-dd.
		if (str == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if (str.length() >= 8) {
			sb.append(str.substring(0, 4));
			sb.append("-");
			sb.append(str.substring(4, 6));
			sb.append("-");
			sb.append(str.substring(6, 8));
		}
		return sb.toString();
	}

	public static String formatDicomTime(String str, boolean microseconds) {
		if (str == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// At least six characters are needed for HH:mm:ss; shorter input leaves that part empty.
		if (str.length() >= 6) {
			sb.append(str.substring(0, 2));
			sb.append(":");
			sb.append(str.substring(2, 4));
			sb.append(":");
			sb.append(str.substring(4, 6));
		}
		// The fraction is read from index 7, which skips the separator at index 6, so 123045.5
		// gives 12:30:45.5.
		if (microseconds && str.length() > 6) {
			sb.append(".");
			sb.append(str.substring(7));
		}
		return sb.toString();
	}

	// Format: yyyy-MM-dd
	public static String currentDate() {
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		// Calendar counts months from 0, hence the +1; the fields use the default time zone.
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DAY_OF_MONTH);

		return String.format("%04d-%02d-%02d", year, month, date);
	}

	// Format: HH:mm:ss
	public static String currentTime() {
		Calendar cal = Calendar.getInstance();

		// HOUR_OF_DAY runs from 0 to 23, so the result is a 24-hour time.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	public static String unescapeNewlines(String value) {
		// The regex matches a literal backslash followed by n, and each such two-character
		// sequence becomes a line feed.
		return value.replaceAll("\\\\n", "\n");
	}

	public static String padLength9(int count) {
		StringBuffer sb = new StringBuffer();
		char padChar = ' ';
		int padLength = 9;
		int valInt = count;

		String valStr = Integer.toString(valInt);
		// Right-aligns the number in nine columns without truncating longer numbers, so 16 gives
		// seven spaces then 16; a minus sign counts toward the width.
		int padding = padLength - valStr.length();
		for (; padding-- > 0;) {
			sb.append(padChar);
		}

		sb.append(valStr);

		return sb.toString();
	}

	public static String formatPadded(int val, char padChar, int padLength, String prefix, String suffix) {
		StringBuffer sb = new StringBuffer();
		if (prefix != null) {
			sb.append(prefix);
		}
		// The value is written in lowercase hexadecimal, after prefix, left-filled with zeros to
		// padLength; a negative int always produces eight digits.
		String str = Integer.toHexString(val);
		int padding = padLength - str.length();
		for (; padding-- > 0;) {
			sb.append('0');
		}
		sb.append(str);
		return sb.toString();
	}

	public static String toHexByte(int bite) {
		// Masking to 0..255 stops sign extension, so the byte -1 prints as ff instead of ffffffff.
		return formatPadded(bite & 0xff, '0', 2, null, null);
	}

	public static String toHexTag(int tag) {
		return formatPadded(tag, '0', 8, "0x", null);
	}

	public static String toPrintable(byte[] bites, int pos, int length) {
		// Output begins with one space. Letters, digits, spaces, punctuation and symbols are kept,
		// and any other character becomes "."; each byte is cast to char first, so negative bytes
		// are classified as high characters.
		StringBuffer sb = new StringBuffer();
		sb.append(" ");
		for (; length-- > 0; pos++) {
			char ch = (char) bites[pos];
			switch (Character.getType(ch)) {
			case Character.UPPERCASE_LETTER:
			case Character.LOWERCASE_LETTER:
			case Character.TITLECASE_LETTER:
			case Character.OTHER_LETTER:
			case Character.NON_SPACING_MARK:
			case Character.ENCLOSING_MARK:
			case Character.COMBINING_SPACING_MARK:
			case Character.DECIMAL_DIGIT_NUMBER:
			case Character.SPACE_SEPARATOR:
			case Character.DASH_PUNCTUATION:
			case Character.START_PUNCTUATION:
			case Character.END_PUNCTUATION:
			case Character.CONNECTOR_PUNCTUATION:
			case Character.OTHER_PUNCTUATION:
			case Character.MATH_SYMBOL:
			case Character.CURRENCY_SYMBOL:
			case Character.MODIFIER_SYMBOL:
			case Character.OTHER_SYMBOL:
				sb.append(ch);
				break;
			default:
				sb.append(".");
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Writes rows of 16 bytes, each made of the decimal offset padded to nine columns, the hex
	 * offset in parentheses, the bytes as two hex digits and their printable text. Null or empty
	 * input gives just a newline.
	 */
	public static String hexDump(byte[] bites) {
		final int length = bites == null ? 0 : bites.length;
		int i = 0;

		StringBuffer sb = new StringBuffer();
		if (bites == null || length <= 0) {
			sb.append("\n");
			return sb.toString();
		}

		int pos = 0;
		int len = 0;
		while (i < length) {
			if (i % 16 == 0) {
				if (i != 0) {
					sb.append("\n");
				}
				sb.append(QueryUtils.padLength9(i));
				sb.append(" (");
				sb.append(QueryUtils.toHexTag(i));
				sb.append("):");
				// pos and len record where the current row starts and how many bytes it has so
				// far, so the printable text covers only that row.
				pos = i;
				len = 0;
			}
			sb.append(" ");
			sb.append(QueryUtils.toHexByte(bites[i]));
			i++;
			len++;
			// The text is added when a row fills up or the data ends, so 20 bytes give one full
			// row and a second row of four bytes with four characters of text.
			if (i % 16 == 0 || i == length) {
				sb.append(QueryUtils.toPrintable(bites, pos, len));
			}
		}

		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Formats a timestamp as a human readable date.
	 */
	public static String formatMillis(long millis) {
		// Uses the default time zone and locale. Hour and minute get a leading zero and the day
		// does not, so day 5 at 9:07 gives "5 <month name> <year> 09:07".
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);

		// "d month_long yyyy HH:mm"
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String month_long = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		int year = cal.get(Calendar.YEAR);

		StringBuilder sb = new StringBuilder();
		sb.append(day);
		sb.append(' ');
		sb.append(month_long);
		sb.append(' ');
		sb.append(year);
		sb.append(' ');

		if (hour < 10) {
			sb.append('0');
		}
		sb.append(hour + ":");
		if (min < 10) {
			sb.append('0');
		}
		sb.append(min);

		return sb.toString();
	}

	public static QueryPredicate dateTimePredicate(String dbTagDate, String dbTagTime, int dimseTagDate,
			int dimseTagTime, DicomObject params) {
		// Date and time are each filtered only when their own attribute is present, and the two
		// are joined with AND; when neither is present the result is null.
		boolean hasDate = params.contains(dimseTagDate);
		boolean hasTime = params.contains(dimseTagTime);

		if (!(hasDate || hasTime)) {
			return null;
		}

		PredicateBuilder pb = new PredicateBuilder();

		if (hasDate) {
			pb.and(dateRangePredicate(dbTagDate, params, dimseTagDate, DicomDateFormat.DA));
		}

		if (hasTime) {
			pb.and(dateRangePredicate(dbTagTime, params, dimseTagTime, DicomDateFormat.TM));
		}

		return pb.getPredicate();
	}

	public static QueryPredicate rangePredicate(String dateTag, DateRange dateRange, DicomDateFormat dateFormat) {
		// dateRange must be non-null. An open start gives <= end, an open end gives >= start, and
		// both bounds give an inclusive BETWEEN.
		Date start = dateRange.getStart();
		Date end = dateRange.getEnd();

		String param;

		if (start == null) {
			String strEnd = dateFormat.format(end);
			if (dateTag == null || strEnd == null || dateTag.isEmpty()) {
				return null;
			}
			param = strEnd;
			return new QueryPredicate(String.format("%s <= '%s'", dateTag, param));
		} else if (end == null) {
			String strStart = dateFormat.format(start);
			if (dateTag == null || strStart == null || dateTag.isEmpty()) {
				return null;
			}
			param = strStart;
			return new QueryPredicate(String.format("%s >= '%s'", dateTag, param));
		} else {
			String strStart = dateFormat.format(start);
			String strEnd = dateFormat.format(end);

			// When both bounds format to the same text, such as a single-day DA range, an equality
			// is produced instead of BETWEEN.
			if (strEnd.equals(strStart)) {
				return equalsPredicate(dateTag, strEnd);
			}

			if (dateTag == null || strStart == null || strEnd == null || dateTag.isEmpty()) {
				return null;
			}
			return new QueryPredicate(String.format("%s BETWEEN '%s' AND '%s'", dateTag, strStart, strEnd));
		}
	}

	public static QueryPredicate dateRangePredicate(String dateTag, DicomObject obj, int key, DicomDateFormat dateFormat) {
		// An absent attribute reads as "*" and gives null, as does a null DateRange; otherwise
		// dcm4che2 parses the value and rangePredicate builds the SQL.
		String test = obj.getString(key, "*");
		if (test.equals("*")) {
			return null;
		}

		DateRange dateRange = obj.getDateRange(key);
		if (dateRange == null) {
			return null;
		} else {
			return rangePredicate(dateTag, dateRange, dateFormat);
		}
	}
}
