/*
 * Callback handing over a received study's entity together with a PacsServer object.
 */
package pl.rentazo.netraad.diagraad.localarchive;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;

public interface StudyReceivedListener {

    void onStudyReceived(final StudyEntity study, PacsServer pacsServer);
}
