/*
 * Records what a drive can do: write, read and rewrite speeds plus the disc types it accepts,
 * filled by the add methods and queried afterwards. The speed sets are TreeSets ordered by
 * Speed.compareTo, so they iterate fastest first and drop a speed whose value is already held,
 * whatever its media class.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public final class Capabilities {
	private Set<Speed> writeSpeeds = new TreeSet<Speed>();
	private Set<Speed> readSpeeds = new TreeSet<Speed>();
	private Set<Speed> rewriteSpeeds = new TreeSet<Speed>();
	private Set<DiscType> mediaTypes = new HashSet<DiscType>();

	public final void addWriteSpeed(
			final Speed speed) {
		this.writeSpeeds.add(speed);
	}

	public final void addReadSpeed(
			final Speed speed) {
		this.readSpeeds.add(speed);
	}

	public final void addRewriteSpeed(
			final Speed speed) {
		this.rewriteSpeeds.add(speed);
	}

	public final void addMediaType(
			final DiscType mediaType) {
		this.mediaTypes.add(mediaType);
	}

	/**
	 * True for any of CD-R, CD-RW, DVD+R, DVD+R DL, DVD+RW, DVD-R or DVD-RW; DVD-RAM and the ROM
	 * types alone give false.
	 */
	public final boolean supportsBurning() {
		boolean result = false;
		result = this.mediaTypes.contains(DiscType.CD_R) || this.mediaTypes.contains(DiscType.CD_RW);
		if (!result) {
			result =
					this.mediaTypes.contains(DiscType.DVD_PLUS_R) || this.mediaTypes.contains(DiscType.DVD_PLUS_R_DL)
							|| this.mediaTypes.contains(DiscType.DVD_PLUS_RW);
			if (!result)
				result =
						this.mediaTypes.contains(DiscType.DVD_MINUS_R) || this.mediaTypes.contains(DiscType.DVD_MINUS_RW);
		}
		return result;
	}

	/**
	 * An empty set yields 0.
	 */
	public final int getMaxWriteSpeed() {
		var maxSpeed = 0;
		for (var s: this.writeSpeeds) {
			if (s.getSpeed() > maxSpeed)
				maxSpeed = s.getSpeed();
		}
		return maxSpeed;
	}

	public final int getMaxReadSpeed() {
		var maxSpeed = 0;
		for (var s: this.readSpeeds) {
			if (s.getSpeed() > maxSpeed)
				maxSpeed = s.getSpeed();
		}
		return maxSpeed;
	}

	/**
	 * Returns the held set itself, so a caller's changes alter this object.
	 */
	public final Set<Speed> getWriteSpeeds() {
		return this.writeSpeeds;
	}

	public final Set<Speed> getReadSpeeds() {
		return this.readSpeeds;
	}
}
