/*
 * Holds burn settings set through chained setters and turns them into command-line arguments.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;

public final class BurnOptions {
	private boolean dummy;
	private int speed;

	public final BurnOptions setSpeed(final int speed) {
		this.speed = speed;
		return this;
	}

	public final BurnOptions setDummy(final boolean dummy) {
		this.dummy = dummy;
		return this;
	}

	public final String[] toArgs() {
		var args = new ArrayList<String>();
		// Zero or negative speed, the default, is left out, so speed 8 with dummy set gives
		// "speed=8", "-dummy".
		if (speed > 0)
			args.add("speed=" + speed);
		if (dummy)
			args.add("-dummy");
		return args.toArray(new String[0]);
	}

}
