/*
 * Runs a local database study query with the frame's current predicate, loads the results into the
 * local table model, resizes the columns and shows the hit count in the local title.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.List;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryPredicate;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class LocalSearchTask implements Runnable
{
	private StudyManagerFrame parent;

	LocalSearchTask(final StudyManagerFrame parentFrame)
	{
		super();
		parent = parentFrame;
	}

	public final void run()
	{
		try
		{
			QueryPredicate predicate = parent.getLocalPredicate();
			List<StudyEntity> result = Database.getInstance().queryStudies(predicate);
			parent.localStudiesModel.setStudies(result);
			parent.localTable.packAll();
				
			String message = Messages.bind(Messages.studies_found_local, result.size());
			parent.setLocalTitle(message);
		}
		finally
		{
			// Search controls are re-enabled even if the query or the table update throws.
			parent.setLocalActionsEnabled(true);
		}
	}
}
