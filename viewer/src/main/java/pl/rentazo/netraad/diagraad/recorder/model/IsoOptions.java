/*
 * Holds ISO image options through chained with-methods and converts them to an argument array.
 * Defaults turn on Rock Ridge, Joliet, long Joliet names and the gui flag, leave UDF off and set
 * ISO level 3.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;

public final class IsoOptions {
	private boolean rockRidge = true;
	private boolean joliet = true;
	private boolean jolietLong = true;
	private boolean udf;
	/**
	 * No method changes this, so -gui is always emitted.
	 */
	private boolean gui = true;
	private String volumeId;
	private int isoLevel = 3;

	public final IsoOptions withRockRidge(
			final boolean rockRidge) {
		this.rockRidge = rockRidge;
		return this;
	}

	public final IsoOptions withJoliet(
			final boolean joliet) {
		this.joliet = joliet;
		return this;
	}

	public final IsoOptions withUdf(
			final boolean udf) {
		this.udf = udf;
		return this;
	}

	public final IsoOptions withVolumeId(
			final String volumeId) {
		this.volumeId = volumeId;
		return this;
	}

	public final IsoOptions withIsoLevel(
			final int isoLevel) {
		this.isoLevel = isoLevel;
		return this;
	}

	public final IsoOptions withJolietLong(
			final boolean jolietLong) {
		this.jolietLong = jolietLong;
		return this;
	}

	public final String[] toArgs() {
		// With defaults and volume id "DISC1" the result is -rock, -joliet, -joliet-long, -gui,
		// -volid, DISC1, -iso-level, 3, in the order of the checks below.
		var args = new ArrayList<String>();

		if (this.rockRidge)
			args.add("-rock");
		if (this.joliet)
			args.add("-joliet");
		if (this.jolietLong)
			args.add("-joliet-long");
		if (this.udf)
			args.add("-udf");
		if (this.gui)
			args.add("-gui");
		// Each option and its value are separate arguments. A null or empty id is skipped.
		if (this.volumeId != null && !"".equals(this.volumeId)) {
			args.add("-volid");
			args.add(this.volumeId);
		}
		// A level outside 1 to 4 drops the option and its value.
		if (this.isoLevel > 0 && this.isoLevel <= 4) {
			args.add("-iso-level");
			args.add(String.valueOf(this.isoLevel));
		}

		return args.toArray(new String[0]);
	}

}
