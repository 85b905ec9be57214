/*
 * Receives disk usage percent with the current water marks.
 */
package pl.rentazo.netraad.diagraad.localarchive;

public interface SpaceListener {

    void onSpaceChanged(int spaceUsedPercent, int highWaterMark, int lowWaterMark);

}
