package pl.rentazo.netraad.diagraad.action;

import pl.rentazo.netraad.diagraad.ui.ViewMode;

// Maps each view mode to its case in the series image switch; the cases pick the same lists as
// SeriesViewPanel's switch
final class SeriesModeMap {
    /**
     * Indexed by a mode constant minus one. An entry left at 0 matches no case in the switch.
     */
    static final int[] modeMap = new int[ViewMode.values().length];

    static {
        // If a constant cannot be linked at run time, NoSuchFieldError is swallowed. Its entry
        // then stays 0 and the class still loads.
        try {
            modeMap[ViewMode.DEFAULT - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeMap[ViewMode.TWO - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeMap[ViewMode.THREE - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeMap[ViewMode.FOUR - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeMap[ViewMode.MAMMO - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
