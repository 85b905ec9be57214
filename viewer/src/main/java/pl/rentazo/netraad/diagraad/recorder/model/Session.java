/*
 * Names a recording session by the current time and its session number, and holds its volumes and
 * a size set from outside.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Session {
	private String name;
	private List<Volume> volumes;
	private long size;

	public Session(
			final int sessionNo) {
		// The pattern ends in a dot, so names take the form yyyy-MM-dd.HH-mm-ss._N.
		var now = new SimpleDateFormat("yyyy-MM-dd.HH-mm-ss.").format(new Date());
		this.name = now + "_" + sessionNo;
	}

	public final String getName() {
		return this.name;
	}

	public final List<Volume> getVolumes() {
		if (this.volumes == null)
			this.volumes = new ArrayList<Volume>();
		return this.volumes;
	}

	public final long getSize() {
		return this.size;
	}

	public final void setSize(
			final long size) {
		this.size = size;
	}

	/**
	 * Sorts the held list in place by volume number and returns it, so later getVolumes callers
	 * see the same order.
	 */
	public final List<Volume> getSortedVolumes() {
		Collections.sort(this.getVolumes(), new VolumeNumberComparator());
		return this.getVolumes();
	}

}
