/*
 * Pairs a media class with a speed multiplier; ordering and printing use the multiplier alone.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

public final class Speed implements Comparable<Object> {
	private MediaClass mediaClass;
	private int speed;

	public Speed(
			final MediaClass mediaClass,
			final int speed) {
		this.mediaClass = mediaClass;
		this.speed = speed;
	}

	public final int getSpeed() {
		return this.speed;
	}

	/**
	 * Equal only when both class and speed match, while compareTo looks at speed alone, so sorted
	 * sets treat CD 8x and DVD 8x as one.
	 */
	@Override
	public final boolean equals(
			final Object obj) {
		if (obj instanceof Speed) {
			var other = (Speed) obj;
			if (this.mediaClass == other.mediaClass && this.speed == other.speed)
				return true;
			else
				return false;
		} else
			return false;

	}

	/**
	 * Hashes the class name joined with the speed, so CD at 8 hashes as "CD8"; a null class
	 * throws.
	 */
	@Override
	public final int hashCode() {
		String key;
		key = this.mediaClass.name().concat(String.valueOf(this.speed));
		return key.hashCode();
	}

	@Override
	public final String toString() {
		return String.format("%dx", this.speed);
	}

	public static Speed ofCdSpeed(
			final int speed) {
		return new Speed(MediaClass.CD, speed);
	}

	// descending order: faster speeds first
	@Override
	public final int compareTo(
			final Object obj) {
		// The cast throws ClassCastException for a non-Speed argument; 16x against 8x gives 8 - 16
		// = -8, putting 16x first.
		return ((Speed) obj).speed - this.speed;
	}
}
