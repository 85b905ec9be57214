/*
 * Holds one study's date and description from a study entity, collects its series and labels
 * itself by toString.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;

public final class Study {
	private String description;
	private String date;
	/**
	 * Null until the first addSeries, so getSeries returns null for a study with no series.
	 */
	private List<Series> series;

	public Study() {
	}

	public Study(
			final StudyEntity study) {
		study.getStudyIuid();
		study.getAccessionNo();
		this.description = study.getStudyDesc();
		this.date = study.getStudyDate();
	}

	public final List<Series> getSeries() {
		return this.series;
	}

	public final String getDate() {
		return this.date;
	}

	public final void addSeries(
			final Series series) {
		if (this.series == null)
			this.series = new ArrayList<Series>();

		this.series.add(series);
	}

	/**
	 * Joins date and description with a comma, skipping null or empty parts, so a study with only
	 * a description prints just the description.
	 */
	@Override
	public final String toString() {
		var buf = new StringBuilder();
		if ((this.date != null) && !"".equals(this.date))
			buf.append(this.date);
		if ((this.description != null) && !"".equals(this.description)) {
			if (buf.length() > 0)
				buf.append(", ");
			buf.append(this.description);
		}

		return buf.toString();
	}

}
