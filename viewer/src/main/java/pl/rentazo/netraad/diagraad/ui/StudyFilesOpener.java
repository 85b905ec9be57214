/*
 * Collects the file path of every stored instance of a study from the database and hands the whole
 * set to the study manager in a single loadFiles call with the flag true.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.model.StudyManager;

final class StudyFilesOpener implements Runnable
{
	private StudyEntity study;
	
	StudyFilesOpener(final StudyManagerFrame parent, final StudyEntity studyToOpen)
	{
		super();
		this.study = studyToOpen;
	}
	
	public final void run()
	{
		List<InstanceEntity> instances = Database.getInstance().getStudyInstances(study);
		File[] files = new File[instances.size()];
		
		int i = 0;
		for(InstanceEntity instance : instances)
		{
			files[i++] = new File(instance.getFilePath());
		}
		
		StudyManager.getInstance().loadFiles(files, true);
	}
}
