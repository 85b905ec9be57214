/*
 * Holds a burn project: title, subtitle, comment, sort key and a patient profile, plus the volumes
 * that belong to it.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;
import java.util.List;

public final class Project {
	private String title;
	private String subtitle;
	private String comment;
	/**
	 * Starts empty; the only way to change it is through the list getVolumes returns.
	 */
	private List<Volume> volumes = new ArrayList<Volume>();
	/**
	 * ProjectSortKeyComparator orders volumes by this key, and a null key makes that comparison
	 * throw.
	 */
	private String sortKey;
	private Patient profile;

	public Project(
			final String title,
			final String subtitle,
			final String sortKey,
			final String comment,
			final Patient profile) {
		this.title = title;
		this.subtitle = subtitle;
		this.sortKey = sortKey;
		this.profile = profile;
		this.comment = comment;
	}

	public final String getTitle() {
		return this.title;
	}

	public final List<Volume> getVolumes() {
		return this.volumes;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final String getSortKey() {
		return this.sortKey;
	}

	public final Patient getProfile() {
		return this.profile;
	}

	public final String getComment() {
		return this.comment;
	}

}
