/*
 * Traces the boundary of an area of pixels whose unsigned byte value lies in [low, high]. It walks
 * pixel corners with a 2x2 window and records a corner in xs and ys at each change of direction.
 * Callers read count and the first count entries of xs and ys after trace returns.
 */
package pl.rentazo.netraad.diagraad.ui.region;

public final class ContourTracer {
	
	private int capacity;

	private byte[] data;

	private int width, height;

	public int count;

	public int[] xs, ys;

	private float low;
	
	private float high;

	public ContourTracer(Bitmap bitmap) {
		capacity = 1000;
		xs = new int[capacity];
		ys = new int[capacity];
		data = bitmap.getData();
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public final void trace(int x, int y, int low, int high) {
		// pierwszy etap: znajdjmy pierwszy pixel konturu
		count = 0;
		this.low = low;
		this.high = high;
		int direction;
		// A start inside the area walks right to its edge; a start outside walks right to the
		// first in-range pixel, and a row with none returns with count 0.
		if (inRange(x, y)) {
			while (inRange(++x, y))
				;
			if (!inRange(x - 1, y - 1))
				direction = 4;
			else if (inRange(x, y - 1))
				direction = 3;
			else
				direction = 1;
		} else {
			while (!inRange(++x, y) && x < width)
				;
			direction = 0;
			if (x >= width)
				return;		
		}
		int originX = x;
		int originY = y;
		int originCode = direction;
		boolean tl, tr, bl, br;
		// next move for each 2x2 neighbourhood (bits: 8 tl, 4 tr, 2 bl, 1 br); 2 and 5 depend on the previous move
		int[] change = { 6, 4, 1, 4, 0, 0, 2, 0, 3, 5, 1, 4, 3, 3, 1, 6 };
		int code = originCode;
		tl = inRange(x - 1, y - 1);
		tr = inRange(x, y - 1);
		bl = inRange(x - 1, y);
		br = inRange(x, y);
		// The walk stops only on reaching the start corner with the start direction, so a corner
		// passed twice from different directions does not end it early.
		do {
			int type = 0;
			if (br)
				type |= 1;
			if (bl)
				type |= 2;
			if (tr)
				type |= 4;
			if (tl)
				type |= 8;
			int move = change[type];
			if (move == 2)
				if (code == 4)
					move = 0;
				else
					move = 1;
			else if (move == 5)
				if (code == 0)
					move = 3;
				else
					move = 4;
			// Corners are stored only on turns, so a straight run adds no points; the arrays
			// double when full, for example from 1000 to 2000.
			if (move != code) {
				xs[count] = x;
				ys[count] = y;
				count++;
				if (count == xs.length) {
					int[] nxs = new int[capacity << 1];
					int[] nys = new int[capacity << 1];
					System.arraycopy(xs, 0, nxs, 0, capacity);
					System.arraycopy(ys, 0, nys, 0, capacity);
					xs = nxs;
					ys = nys;
					capacity <<= 1;
				}
			}
			// After each move only the two pixels entering the window are read; the other two
			// slide over from the previous window.
			switch (move) {
			case 0: // up
				y--;
				bl = tl;
				br = tr;
				tl = inRange(x - 1, y - 1);
				tr = inRange(x, y - 1);
				break;
			case 1: // down
				y++;
				tl = bl;
				tr = br;
				bl = inRange(x - 1, y);
				br = inRange(x, y);
				break;
			case 3: // left
				x--;
				tr = tl;
				br = bl;
				tl = inRange(x - 1, y - 1);
				bl = inRange(x - 1, y);
				break;
			case 4: // right
				x++;
				tl = tr;
				bl = br;
				tr = inRange(x, y - 1);
				br = inRange(x, y);
				break;
			}
			code = move;
		} while (x != originX || y != originY || code != originCode);
	}

	/**
	 * Positions outside the bitmap take Float.MAX_VALUE, which is above any int high, so the area
	 * is always closed off at the image edge.
	 */
	private boolean inRange(int x, int y) {
		float value = Float.MAX_VALUE;
		if (x >= 0 && x < width && y >= 0 && y < height)
			value = data[y * width + x] & 0xFF;
		if (value >= low && value <= high)
			return true;
		else
			return false;
	}

}
