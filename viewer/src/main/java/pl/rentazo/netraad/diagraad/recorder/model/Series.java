/*
 * Holds one series of a study: number, modality and description taken from a series entity, plus
 * its instance list and their summed file size. toString builds a label from whichever fields are
 * present.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;

public final class Series {
	private String modality;
	private String description;
	private String number;
	private List<InstanceEntity> instances;
	private long size;

	/**
	 * Leaves every field null and the size 0.
	 */
	public Series() {
	}

	public Series(
			final SeriesEntity series) {
		this.number = series.getSeriesNo();
		series.getSeriesDate();
		this.description = series.getSeriesDesc();
		this.modality = series.getModality();
	}

	public final long getSize() {
		return this.size;
	}

	public final String getNumber() {
		return this.number;
	}

	public final List<InstanceEntity> getInstances() {
		return this.instances;
	}

	/**
	 * Sizes accumulate: the total is not reset, so each call adds its list's file sizes to what is
	 * already held; a null list throws.
	 */
	public final void setInstances(
			final List<InstanceEntity> instances) {
		this.instances = instances;
		for (var instance: instances) {
			size += instance.getFileSize();
		}
	}

	/**
	 * Joins number, modality and description, skipping null or empty parts: "3", "CT", "Head"
	 * gives "3: CT, Head", and without a number it gives "CT, Head".
	 */
	@Override
	public final String toString() {
		var buf = new StringBuilder();
		if ((this.number != null) && !"".equals(this.number))
			buf.append(this.number);
		if ((this.modality != null) && !"".equals(this.modality)) {
			if (buf.length() > 0)
				buf.append(": ");
			buf.append(this.modality);
		}
		if ((this.description != null) && !"".equals(this.description)) {
			if (buf.length() > 0)
				buf.append(", ");
			buf.append(this.description);
		}

		return buf.toString();
	}

}
