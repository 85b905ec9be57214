/*
 * Selects how PrintLayout reads and describes its column and row counts.
 */
package pl.rentazo.netraad.diagraad.ui.print;

public enum LayoutType
{
    STANDARD,
    ROW,
    COL
}
