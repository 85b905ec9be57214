/*
 * Presents the SeriesNode list of one StudyNode as table rows. It reads the study's live list on
 * every call, so series added to the node appear once the table is told to refresh. Dates and
 * times are formatted through QueryUtils, and the default branch serves the instance count.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Read-only table of the series of one study.
 */
@SuppressWarnings("serial")
public final class StudySeriesTableModel extends AbstractTableModel {

    private static final String[] columnTitles = { Messages.series_number, Messages.modality, Messages.series_desc,
            Messages.series_date, Messages.series_time, Messages.body_part, Messages.number_of_instances };

    /**
     * Fixed at construction, so showing a different study needs a new model.
     */
    private StudyNode study;

    public StudySeriesTableModel(StudyNode study) {
        this.study = study;
    }

    @Override
    public final int getColumnCount() {
        return columnTitles.length;
    }

    @Override
    public final String getColumnName(int column) {
        return columnTitles[column];
    }

    @Override
    public final int getRowCount() {
        return study.getSeries().size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        SeriesNode series = study.getSeries().get(row);
        switch (column) {
            case 0:
                return series.getNumber();
            case 1:
                return series.getModality();
            case 2:
                return series.getDescription();
            case 3:
                return QueryUtils.formatDicomDate(series.getDate());
            case 4:
                return QueryUtils.formatDicomTime(series.getTime(), false);
            case 5:
                return series.getBodyPart();
            default:
                return series.getInstances();
        }
    }
}
