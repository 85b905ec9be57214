/*
 * Orders ImageInfo objects by view. It joins image laterality and positioner type into a key,
 * looks the key up in a fixed rank table (RCC, LCC, RMLO, LMLO) and compares the ranks. Any pair
 * with a null, empty or unlisted value compares as equal.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import pl.rentazo.netraad.diagraad.model.ImageInfo;

/**
 * Comparator porównujący pozycje obrazów: RCC, LCC, RMLO, LMLO.
 */
public final class PositionComparator implements Comparator {
    /** Mapa z przypisanym numerem kolejności dla każdego widoku. */
    private static final Map < String, Integer > viewOrder = new HashMap < String, Integer > (4);
    
    /**
     * Fills the shared static map. Each new instance puts the same four entries again, so the map
     * keeps exactly four keys.
     */
    public PositionComparator() {
        viewOrder.put("RCC", 1);
        viewOrder.put("LCC", 2);
        viewOrder.put("RMLO", 3);
        viewOrder.put("LMLO", 4);
    }
    
    @Override
    public final int compare(Object arg0, Object arg1) {
        ImageInfo a = (ImageInfo) arg0;
        ImageInfo b = (ImageInfo) arg1;
        
        String aProjection = a.getImage().getPositionerType();
        String bProjection = b.getImage().getPositionerType();
        String aLaterality = a.getImage().getImageLaterality();
        String bLaterality = b.getImage().getImageLaterality();
        
        if ((aProjection == null) || (bProjection == null) || (aLaterality == null) || (bLaterality == null)) {
            return 0;
        } else if (aProjection.isEmpty() || bProjection.isEmpty() || aLaterality.isEmpty() || bLaterality.isEmpty()) {
            return 0;
        } else {
            // Laterality comes first in the key: laterality "R" with positioner type "MLO" gives
            // "RMLO", rank 3.
            String first = aLaterality.concat(aProjection);
            String second = bLaterality.concat(bProjection);
            
            Integer firstOrder = viewOrder.get(first);
            Integer secondOrder = viewOrder.get(second);
            
            if ((firstOrder == null) || (secondOrder == null)) {
                return 0;
            } else {
                Integer diff = firstOrder - secondOrder;
                // Ranks 1 to 4 give differences from -3 to 3, and signum reduces them to -1, 0 or
                // 1.
                return (int) Math.signum(diff);
            }
        }
    }
}
