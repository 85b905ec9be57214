/*
 * Linear search that reports whether an array holds a string equal to str; str must not be null.
 */
package pl.rentazo.netraad.diagraad.db.model;

public class Utils
{
    public static boolean contains(String[] array, String str)
    {
        for (String elem : array)
        {
            if (str.equals(elem))
            {
                return true;
            }
        }

        return false;
    }
}
