/*
 * Describes a film layout as a LayoutType with column and row counts and renders it as localized
 * text. The constructor copies both arrays; the getters return the stored arrays themselves.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.util.Arrays;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class PrintLayout
{
    private LayoutType layout;

    private int[] rows;

    private int[] columns;


    public PrintLayout(LayoutType layout, int[] columns, int[] rows)
    {
        this.layout = layout;
        this.columns = Arrays.copyOf(columns, columns.length);
        this.rows = Arrays.copyOf(rows, rows.length);
    }


    public final int[] getRows()
    {
        return rows;
    }


    public final int[] getColumns()
    {
        return columns;
    }


    public final LayoutType getLayout()
    {
        return layout;
    }


    @Override
    public final String toString()
    {
        // STANDARD reads only the first column and row counts, so both arrays need at least one
        // element; a count of 1 takes the singular word, above 4 the columns4 or rows4 form,
        // otherwise the plain plural.
        switch (layout)
        {
            case STANDARD:

                String col = columns[0] == 1 ? Messages.column : (columns[0] > 4 ? Messages.columns4 : Messages.columns);
                String row = rows[0] == 1 ? Messages.row : (rows[0] > 4 ? Messages.rows4 : Messages.rows);

                return String.format("%d %s x %d %s",
                        columns[0], col,
                        rows[0], row);

            case COL:

                col = columns.length == 1 ? Messages.column : Messages.columns;
                row = columns.length == 1 ? Messages.row : (columns.length > 4 ? Messages.rows4 : Messages.rows);

                // Lists the per-column counts without brackets: columns {1, 2} gives "2 <columns>
                // <by> 1, 2 <rows>".
                return String.format("%d %s %s %s %s",
                        columns.length, col,
                        Messages.by,
                        Arrays.toString(columns).replaceAll("[\\[\\]]", ""),
                        row);

            case ROW:

                col = rows.length == 1 ? Messages.column : (rows.length > 4 ? Messages.columns4 : Messages.columns);
                row = rows.length == 1 ? Messages.row : Messages.rows;

                // Mirrors COL, with the word forms chosen by the number of rows.
                return String.format("%d %s %s %s %s",
                        rows.length, row,
                        Messages.by,
                        Arrays.toString(rows).replaceAll("[\\[\\]]", ""),
                        col);

            default:

                return String.format("%s\\%s,%s", layout, Arrays.toString(columns), Arrays.toString(rows));
        }
    }
}
