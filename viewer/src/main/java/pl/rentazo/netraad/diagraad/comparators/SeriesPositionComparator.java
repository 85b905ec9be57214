/*
 * Orders Series objects by the view of the first image in each series. It uses the same laterality
 * plus positioner-type key and the same RCC, LCC, RMLO, LMLO ranks as the image-level comparators.
 * A series with an empty image list sorts last. Any other pair with a null, empty or unlisted
 * value compares as equal.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Series;

/**
 * Comparator porównujący serie obrazów według widoku pierwszego obrazu.
 */
public final class SeriesPositionComparator implements Comparator {
    /** Mapa z przypisanym numerem kolejności dla każdego widoku. */
    private static final Map < String, Integer > viewOrder = new HashMap < String, Integer > (4);
    
    /**
     * Refills the shared static map on every construction. The same four entries are overwritten,
     * so the contents do not change.
     */
    public SeriesPositionComparator() {
        viewOrder.put("RCC", 1);
        viewOrder.put("LCC", 2);
        viewOrder.put("RMLO", 3);
        viewOrder.put("LMLO", 4);
    }
    
    @Override
    public final int compare(Object arg0, Object arg1) {
        Series a = (Series) arg0;
        Series b = (Series) arg1;
        
        // A series with no images is placed after every series that has images; two such series
        // are equal.
        if ((a.getImages().size() == 0) || (b.getImages().size() == 0)) {
            if ((a.getImages().size() == 0) && (b.getImages().size() == 0)) {
                return 0;
            }
            // This line is reached only when exactly one list is empty: 1 puts a after b when a is
            // the empty one, and -1 puts b after a.
            return (a.getImages().size() == 0) ? 1 : -1;
        }
        
        // Only each series' first image decides the order. The empty check above guarantees that
        // index 0 exists.
        ImageInfo aInfo = (ImageInfo) a.getImages().get(0);
        ImageInfo bInfo = (ImageInfo) b.getImages().get(0);
        
        String aProjection = aInfo.getImage().getPositionerType();
        String bProjection = bInfo.getImage().getPositionerType();
        String aLaterality = aInfo.getImage().getImageLaterality();
        String bLaterality = bInfo.getImage().getImageLaterality();
        
        if ((aProjection == null) || (bProjection == null) || (aLaterality == null) || (bLaterality == null)) {
            return 0;
        } else if (aProjection.isEmpty() || bProjection.isEmpty() || aLaterality.isEmpty() || bLaterality.isEmpty()) {
            return 0;
        } else {
            // For example, laterality "L" and positioner type "CC" give "LCC", rank 2, which sorts
            // before "RMLO", rank 3.
            String first = aLaterality.concat(aProjection);
            String second = bLaterality.concat(bProjection);
            
            Integer firstOrder = viewOrder.get(first);
            Integer secondOrder = viewOrder.get(second);
            
            if ((firstOrder == null) || (secondOrder == null)) {
                return 0;
            } else {
                Integer diff = firstOrder - secondOrder;
                // Signum reduces the rank difference (-3 to 3) to -1, 0 or 1.
                return (int) Math.signum(diff);
            }
        }
    }
}
