package pl.rentazo.netraad.diagraad.ecgprint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Draws one ECG page: a patient header, then the millimetre grid with the leads. drawPage sets the
 * scale, box sizes and fonts that drawGrid reads, so drawGrid only works after drawPage has set
 * them.
 */
public final class EcgPageRenderer {
	private EcgPainter leadPainter;
	private EcgRecord record;
	private double paperSpeed;
	private int rhythmLead;
	private Color evenColor;
	private Color oddColor;
	private Color gridColor;
	private int pageCount;
	private Font bodyFont;
	private Font valueFont;
	private Font titleFont;
	private float pixelScale;
	private float smallBox;
	private float largeBox;

	private String patientName;
	private String patientId;
	private String studyId;
	private String birthDate;
	private String studyDate;
	private String age;
	private String sex;
	private String otherId;

	/**
	 * Nowy obiekt EcgPageRenderer jest w stanie rysować jedną stronę zapisu EKG (na ekranie lub wydruku).
	 * 
	 * @param rec obiekt EcgRecord reprezentujący zapis EKG
	 */
	public EcgPageRenderer(EcgRecord rec) {
		// Defaults are a paper speed value of 40, the rhythm strip from lead 1, and the
		// single-page layout.
		leadPainter = new EcgPainter(rec);
		this.record = rec;
		this.paperSpeed = 40;
		this.rhythmLead = 1;
		this.pageCount = 1;
	}

	/**
	 * Rysuje stronę zapisu EKG na dostarczonym obiekcie Graphics2D, używając
	 * określonych współczynników skalowania.
	 * 
	 * @param g obiekt Graphics2D, na którym zostanie narysowane EKG
	 * @param gscale współczynnik skalowania (punkty/mm)
	 * @param page numer strony EKG, którą należy narysować
	 * @param baseFontSize bazowy rozmiar czcionki, określony w punktach
	 * @param fontMultiplier przemnożnik rozmiaru czcionki (określa rzeczywisty rozmiar czcionek w stosunku do bazowego)
	 * @param wrongLeadError gdy true, siatka rysowana jest w czerwonawych kolorach
	 */
	public final void drawPage(Graphics2D g, float gscale, int page, int baseFontSize, float fontMultiplier,
			boolean wrongLeadError) {
		FontMetrics fm;
		int x, x1, x2, x3, x4;
		double frequency;

		// The colours are set again on every call, so one renderer can switch between the grey
		// grid and the reddish one.
		if (wrongLeadError) {
			this.evenColor = new Color(190, 170, 170);
			this.oddColor = new Color(220, 190, 190);
			this.gridColor = new Color(255, 220, 220);
		} else {
			this.evenColor = new Color(170, 170, 170);
			this.oddColor = new Color(190, 190, 190);
			this.gridColor = new Color(220, 220, 220);
		}

		// Przygotuj nagłówek strony dla informacji o pacjencie
		patientName = record.getPatientName().replaceAll("\\^", " ");

		patientId = record.getStartTime();
		studyId = record.getInstitution();
		birthDate = formatDicomDate(record.getExaminer());
		studyDate = QueryUtils.formatDicomDate(record.getInfoOne()) + " "+ QueryUtils.formatDicomTime(record.getInfoTwo(), false);
		age = record.getNotes();
		sex = record.getDiagnosis();
		otherId = record.getEndTime();

		// Missing or empty header values are shown as "-".
		if (patientName == null || patientName.equals(""))
			patientName = "-";
		if (patientId == null || patientId.equals(""))
			patientId = "-";
		if (studyId == null || studyId.equals(""))
			studyId = "-";
		if (birthDate == null || birthDate.equals(""))
			birthDate = "-";
		if (studyDate == null || studyDate.equals(""))
			studyDate = "-";
		if (age == null || age.equals(""))
			age = "-";
		if (sex == null || sex.equals(""))
			sex = "-";
		if (otherId == null || otherId.equals(""))
			otherId = "-";

		// pixelScale is drawing units per millimetre. A small box is 1 mm and a large box is 5 mm.
		pixelScale = gscale;
		smallBox = pixelScale;
		largeBox = 5 * pixelScale;

		// Font sizes are truncated to int. The printer passes 9 and 4, which gives 36-unit body
		// text and a 64-unit title.
		bodyFont = new Font("Dialog", Font.PLAIN, (int) (baseFontSize * fontMultiplier));
		valueFont = new Font(bodyFont.getFontName(), Font.BOLD, bodyFont.getSize());
		titleFont = new Font(bodyFont.getFontName(), Font.BOLD, (int) (16 * fontMultiplier));

		g.setFont(bodyFont);
		fm = g.getFontMetrics();

		// The page number is shown as "current/total" with page counted from zero, placed 280 mm
		// from the left edge.
		g.drawString((page + 1) + "/" + pageCount, 280 * pixelScale, fm.getHeight());

		g.setFont(titleFont);
		fm = g.getFontMetrics();

		// Header columns run left to right. Each column starts after the widest string of the
		// previous one, plus 2 mm after labels or 5 mm after values. Widths must be measured with
		// the font that column was drawn in.
		x = (int) (5 * pixelScale);

		g.drawString(patientName, x, fm.getHeight() + 3);

		x1 = (int) (x + (fm.stringWidth(patientName) + 10 * pixelScale));
		g.setFont(bodyFont);
		fm = g.getFontMetrics();
		g.drawString(Messages.ecg_patient_id, x1, fm.getHeight());
		// The second header row sits at twice the font height plus 1 mm.
		g.drawString(Messages.ecg_study_id, x1, (fm.getHeight() << 1) + pixelScale);

		x2 = (int) (x1 + (Math.max(fm.stringWidth(Messages.ecg_patient_id), fm.stringWidth(Messages.ecg_study_id)) + 2
				* pixelScale));
		g.setFont(valueFont);
		fm = g.getFontMetrics();
		g.drawString(patientId, x2, fm.getHeight());
		g.drawString(studyId, x2, (fm.getHeight() << 1) + pixelScale);

		x3 = (int) (x2 + (Math.max(fm.stringWidth(patientId), fm.stringWidth(studyId)) + 5 * pixelScale));
		g.setFont(bodyFont);
		fm = g.getFontMetrics();
		g.drawString(Messages.ecg_birthdate, x3, fm.getHeight());
		g.drawString(Messages.study_date + ":", x3, (fm.getHeight() << 1) + pixelScale);

		x4 = (int) (x3 + (Math.max(fm.stringWidth(Messages.ecg_birthdate),
				fm.stringWidth(Messages.study_date + ":")) + 2 * pixelScale));
		g.setFont(valueFont);
		fm = g.getFontMetrics();
		g.drawString(birthDate, x4, fm.getHeight());
		g.drawString(studyDate, x4, (fm.getHeight() << 1) + pixelScale);

		x1 = (int) (x4 + (Math.max(fm.stringWidth(birthDate), fm.stringWidth(studyDate)) + 5 * pixelScale));
		g.setFont(bodyFont);
		fm = g.getFontMetrics();
		g.drawString(Messages.ecg_age, x1, fm.getHeight());
		g.drawString(Messages.ecg_sex, x1, (fm.getHeight() << 1) + pixelScale);

		x2 = (int) (x1 + (Math.max(fm.stringWidth(Messages.ecg_age), fm.stringWidth(Messages.ecg_sex)) + 2
				* pixelScale));
		g.setFont(valueFont);
		fm = g.getFontMetrics();
		g.drawString(age, x2, fm.getHeight());
		g.drawString(sex, x2, (fm.getHeight() << 1) + pixelScale);

		x3 = (int) (x2 + (Math.max(fm.stringWidth(age), fm.stringWidth(sex)) + 5 * pixelScale));
		g.setFont(bodyFont);
		fm = g.getFontMetrics();
		g.drawString(Messages.pat_other_id + ":", x3, fm.getHeight());

		x4 = (int) (x3 + (fm.stringWidth(Messages.pat_other_id + ":") + 2 * pixelScale));
		g.setFont(valueFont);
		fm = g.getFontMetrics();
		g.drawString(otherId, x4, fm.getHeight());

		x = (int) (5 * pixelScale);
		g.setFont(bodyFont);
		fm = g.getFontMetrics();

		// The line 16 mm down shows the fixed amplitude and the time scale.
		g.drawString(Messages.ecg_amplitude + ":", x, 16 * pixelScale);

		x1 = (int) (x + (fm.stringWidth(Messages.ecg_amplitude + ":") + 2 * pixelScale));
		g.drawString("10 mm/mV", x1, 16 * pixelScale);
		x2 = (int) (x1 + (fm.stringWidth("10 mm/mV") + 5 * pixelScale));
		g.drawString(Messages.time + ":", x2, 16 * pixelScale);

		x3 = (int) (x2 + (fm.stringWidth(Messages.time + ":") + 2 * pixelScale));
		// The time label shows 1000 / paperSpeed rounded to one decimal, so the default 40 gives
		// 25.0 mm/s.
		frequency = 1000.0 / this.paperSpeed;
		// Zaokrąglij do jednego miejsca po przecinku
		frequency = Math.round(frequency * 10);
		frequency /= 10;
		g.drawString(frequency + " mm/s", x3, 16 * pixelScale);

		// Moves the origin 1 mm right and 20 mm down so the grid starts below the header. This
		// translation stays on g after the method returns.
		g.translate(pixelScale, 20 * pixelScale);
		drawGrid(g, page);
	}

	/**
	 * Rysuje siatkę papieru milimetrowego, czyli tło zapisu EKG, oraz
	 * odprowadzenia.
	 * 
	 * @param g obiekt Graphics2D, na którym zostanie rysowana siatka
	 * @param page aktualna strona zapisu EKG
	 */
	private void drawGrid(Graphics2D g, int page) {
		int widthPixels;
		int heightPixels;
		int smallBoxesW;
		int smallBoxesH;
		int largeBoxesW;
		int largeBoxesH;
		// Strokes are 0.5 mm for the frame and rhythm separator and 0.25 mm for the grid.
		// frameStroke is the current stroke while the leads are drawn.
		BasicStroke boldStroke = new BasicStroke(smallBox / 2);
		BasicStroke thinStroke = new BasicStroke(smallBox / 4);
		BasicStroke frameStroke = new BasicStroke(pixelScale / 4);

		// Wymiary A4 to 210x297 mm. Uwzględnij marginesy.
		widthPixels = (int) (283 * pixelScale);
		// The plot area is 283 x 175 mm. At the printer scale of 11.811024 units/mm the width is
		// 3342 units.
		heightPixels = (int) (175 * pixelScale);

		// The counts are truncated, so the last 1 mm line can fall short of the frame: 3342 /
		// 11.811024 gives 282 lines after the first.
		smallBoxesW = (int) (widthPixels / smallBox);
		smallBoxesH = (int) (heightPixels / smallBox);

		g.setColor(this.gridColor);
		g.setStroke(thinStroke);

		for (int i = 0; i <= smallBoxesW; i++)
			g.drawLine(0 + (int) (i * smallBox), 0, 0 + (int) (i * smallBox), 0 + heightPixels);
		for (int i = 0; i <= smallBoxesH; i++)
			g.drawLine(0, 0 + (int) (i * smallBox), 0 + widthPixels, 0 + (int) (i * smallBox));

		largeBoxesW = (int) (widthPixels / largeBox);
		largeBoxesH = (int) (heightPixels / largeBox);

		g.setColor(this.gridColor);
		g.setStroke(thinStroke);

		// Each line's colour is chosen after the previous line is drawn, so the large-box lines
		// alternate between evenColor and oddColor.
		for (int i = 0; i <= largeBoxesW; i++) {
			g.drawLine(0 + (int) (i * largeBox), 0, 0 + (int) (i * largeBox), 0 + heightPixels);
			if (i % 2 == 0)
				g.setColor(this.evenColor);
			else
				g.setColor(this.oddColor);
		}

		for (int i = 0; i <= largeBoxesH; i++) {
			g.drawLine(0, 0 + (int) (i * largeBox), 0 + widthPixels, 0 + (int) (i * largeBox));
			if (i % 2 == 0)
				g.setColor(this.evenColor);
			else
				g.setColor(this.oddColor);
		}

		g.setColor(Color.BLACK);
		g.setStroke(boldStroke);
		// The frame is drawn after the grid so it stays on top of the grid edges.
		g.drawRect(0, 0, widthPixels, heightPixels);
		g.setStroke(frameStroke);

		g.setFont(this.valueFont);
		// All lead positions below are cumulative translations of g, starting 7 mm below the grid
		// top. Reordering any step shifts every later lead.
		g.translate(0, 7 * smallBox);

		// pageCount selects the layout. Any value other than 1 or 2 leaves only the empty grid.
		switch (pageCount) {
		case 1:
			// Dwie kolumny po sześć odprowadzeń oraz pas rytmu
			for (int i = 0; i < 5; i++) {
				// Left column holds leads 0-5, 23 mm apart, each half the width less 10 mm.
				leadPainter.drawLeadWaveform(g, i, 7, 12, (widthPixels / 2 - (int) (10 * smallBox)), smallBox,
						paperSpeed);
				g.translate(0, 23 * smallBox);
			}
			leadPainter.drawLeadWaveform(g, 5, 7, 12, (widthPixels / 2 - (int) (10 * smallBox)), smallBox, paperSpeed);
			// The rhythm strip starts 27 mm below the sixth lead.
			g.translate(0, 27 * smallBox);

			g.setStroke(boldStroke);
			// Dashed separator: 3 mm dashes every 5 mm, starting 0.5 mm in, with the last dash cut
			// at the frame.
			for (int i = 0; i < widthPixels / (5 * pixelScale); i++) {
				int dashStart = (int) (smallBox / 2 + i * 5 * pixelScale), dashEnd = (int) (smallBox / 2 + i * 5 * pixelScale + 3 * pixelScale);
				if (widthPixels < dashEnd)
					dashEnd = widthPixels;

				g.drawLine(dashStart, 0, dashEnd, 0);
			}
			g.setStroke(frameStroke);

			leadPainter.drawLeadWaveform(g, this.rhythmLead, 7, 12, widthPixels - (int) (10 * smallBox), smallBox,
					paperSpeed);

			// Moves back up 5 x 23 + 27 = 142 mm to the first row and half the width right for
			// leads 6-11.
			g.translate((widthPixels / 2), -142 * smallBox);
			for (int i = 6; i < 12; i++) {
				leadPainter.drawLeadWaveform(g, i, 7, 12, (widthPixels / 2 - (int) (10 * smallBox)), smallBox,
						paperSpeed);
				g.translate(0, 23 * smallBox);
			}
			break;
		case 2:
			// Sześć odprowadzeń na stronę oraz pas rytmu
			if (page == 0) {
				for (int i = 0; i < 5; i++) {
					leadPainter.drawLeadWaveform(g, i, 7, 12, widthPixels - (int) (10 * smallBox), smallBox,
							paperSpeed);
					g.translate(0, 23 * smallBox);
				}
				leadPainter.drawLeadWaveform(g, 5, 7, 12, widthPixels - (int) (10 * smallBox), smallBox, paperSpeed);
			} else if (page == 1) {
				for (int i = 6; i < 11; i++) {
					leadPainter.drawLeadWaveform(g, i, 7, 12, widthPixels - (int) (10 * smallBox), smallBox,
							paperSpeed);
					g.translate(0, 23 * smallBox);
				}
				leadPainter.drawLeadWaveform(g, 11, 7, 12, widthPixels - (int) (10 * smallBox), smallBox, paperSpeed);
			}
			// The rhythm strip starts 27 mm below the last lead on the page.
			g.translate(0, 27 * smallBox);

			g.setStroke(boldStroke);
			for (int i = 0; i < widthPixels / (5 * pixelScale); i++) {
				int dashStart = (int) (smallBox / 2 + i * 5 * pixelScale), dashEnd = (int) (smallBox / 2 + i * 5 * pixelScale + 3 * pixelScale);
				if (widthPixels < dashEnd)
					dashEnd = widthPixels;

				g.drawLine(dashStart, 0, dashEnd, 0);
			}
			g.setStroke(frameStroke);

			leadPainter.drawLeadWaveform(g, this.rhythmLead, 7, 12, widthPixels - (int) (10 * smallBox), smallBox,
					paperSpeed);

			g.translate(-6 * pixelScale, 45 * smallBox);
			break;
		}
	}

	/**
	 * Zamienia datę pacjenta z formatu DICOM na format DD-MM-RRRR.
	 * 
	 * @param date data w formacie DICOM, czyli RRRRMMDD, np. 20120501 dla 1 maja 2012
	 * @return data w formacie DD-MM-RRRR, np. 01-05-2012
	 */
	private static String formatDicomDate(String date) {
		// Null gives an empty string, which the header then shows as "-". Any length other than 8
		// is returned unchanged.
		if (date == null)
			return "";
		if (date.length() != 8)
			return date;

		char separator = '-';
		StringBuilder sb = new StringBuilder(10);
		try {
			sb.append(date.substring(6, 8));
			sb.append(separator);
			sb.append(date.substring(4, 6));
			sb.append(separator);
			sb.append(date.substring(0, 4));
		} catch (Exception e) {
			// Zwracaj niezmienioną datę gdy próba zamiany się nie udała
			return date;
		}
		return sb.toString();
	}

	/**
	 * A value of 1 puts all twelve leads on one page in two columns, and 2 spreads them over pages
	 * 0 and 1. It is also the total in the page number.
	 */
	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Określa szybkość przesuwu papieru EKG.
	 * 
	 * @param ps szybkość przesuwu papieru EKG w mm/s
	 */
	public final void setPaperSpeed(double ps) {
		this.paperSpeed = ps;
	}

	/**
	 * Ustawia numer odprowadzenia, z którego zostanie wyświetlony pas
	 * rytmu.
	 * 
	 * @param leadNumber numer odprowadzenia EKG (0-11)
	 */
	public final void setRhythmLead(int leadNumber) {
		this.rhythmLead = leadNumber;
	}
}
