/*
 * Queries a patient's prior studies from the local database and through the remote query task at
 * the same time on a two-thread pool, then merges both into the frame's series model with local
 * studies first. A remote study is added only if no equal StudyNode is already in the list, so
 * duplicates are judged by StudyNode.equals. If either query throws or the wait is interrupted,
 * the error is logged and the model keeps its old contents.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.ui.tables.StudyNode;

final class PriorStudiesSearchTask implements Runnable {

	private StudyManagerFrame parent;
	private String patientId;

	PriorStudiesSearchTask(final StudyManagerFrame parentFrame, final String patientId) {
		super();
		this.parent = parentFrame;
		this.patientId = patientId;
	}

	public final void run() {
		ExecutorService exec = Executors.newFixedThreadPool(2);
		Future<List<StudyEntity>> localFuture = exec.submit(new DatabaseQueryTask(parent, patientId));
		Future<List<StudyInfo>> remoteFuture = exec.submit(new RemotePacsQueryTask(parent, patientId));
		// shutdown only blocks new submissions; both queued queries still run to completion.
		exec.shutdown();

		try {
			List<StudyEntity> localStudies = localFuture.get();
			List<StudyInfo> remoteStudies = remoteFuture.get();
			
			List<StudyNode> results = new ArrayList<StudyNode>();
			for(StudyEntity study : localStudies) {
				results.add(new StudyNode(study));
			}
			
			for(StudyInfo remoteStudy : remoteStudies) {
				StudyNode node = new StudyNode(remoteStudy);
				if(!results.contains(node))
					results.add(node);
			}
			
			parent.seriesModel.setStudies(results);
		} catch (InterruptedException e) {
			StudyManagerFrame.log.error("Searching for patient's prior studies has been interrupted", e);
		} catch (ExecutionException e) {
			StudyManagerFrame.log.error("Error while searching for patient's prior studies", e);
		}
	}

}
