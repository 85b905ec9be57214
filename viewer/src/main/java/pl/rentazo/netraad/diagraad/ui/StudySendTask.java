/*
 * Runnable that sends every stored instance of one study to a PACS server. It gathers the instance
 * file paths from the database and registers a StudyTransfer in the transfer queue window. It then
 * sends the files with a StoreScu configured from the viewer's local AE title and the server's AE
 * title, host and port. A study without instances is only logged as a warning.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StoreScu;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyTransfer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;

final class StudySendTask implements Runnable {
    private StudyEntity study;
    private PacsServer server;

    public StudySendTask(StudyManagerFrame frame, StudyEntity study, PacsServer server) {
        this.study = study;
        this.server = server;
    }

    public final void run() {
        StudyManagerFrame.log.info("Sending study {} to {}", this.study, this.server);

        String localAET;
        File[] images;
        List<InstanceEntity> instances = Database.getInstance().getStudyInstances(this.study);
        // One File per instance in the order the database returns them; e.g. three instances fill
        // indices 0 to 2.
        images = new File[instances.size()];
        int i = 0;
        for (InstanceEntity instance : instances) {
            images[i++] = new File(instance.getFilePath());
        }
        StudyManagerFrame.log.info("{} DICOM object(s) to send", images.length);
        if (images.length > 0) {
            TransferQueueFrame queue = DicomViewer.getStartupDialog();
            StudyTransfer studyTransfer = new StudyTransfer(this.server.getAeTitle(), this.study, queue);
            // The StudyTransfer is queued before sending and also serves as the StoreScu listener.
            queue.enqueue(studyTransfer);
            localAET = DicomViewer.getViewerConfig().getConfig().getAeTitle();
            StoreScu storeScu;
            (storeScu = new StoreScu()).setLocalAet(localAET);
            storeScu.setRemoteAet(this.server.getAeTitle());
            storeScu.setRemoteHost(this.server.getHostname());
            storeScu.setRemotePort(this.server.getPort());
            storeScu.setFiles(images);
            storeScu.prepare();
            storeScu.setListener(studyTransfer);
            DicomViewer.showStartupDialog();
            try {
                storeScu.send();
            } catch (DicomException e) {
                StudyManagerFrame.log.error("Sending study {} failed", this.study, e);
            }
        } else {
            StudyManagerFrame.log.warn("Study {} has no images!", this.study);
        }
    }
}
