/*
 * Chooses the kind of DICOMDIR instance record to build for a header, extending the standard JPEG
 * application profile. DicomDirBuilder calls makeInstanceDirectoryRecord once per file. It reads
 * the SOP class UID and sends recognised classes to the base class's specialised record builders.
 * Any other class gets an image record. Patient, study and series records come from the base class
 * unchanged.
 */
package pl.rentazo.netraad.diagraad.dicom;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.media.StdGenJPEGApplicationProfile;

public final class DirectoryRecordProfile extends StdGenJPEGApplicationProfile {

    public DirectoryRecordProfile(DicomDirBuilder dicomDirBuilder) {
    }

    @Override
    public final DicomObject makeInstanceDirectoryRecord(DicomObject obj, String[] objReference) {
        String classUID;
        // The UID comes from this first tag, and the second tag is read only when the first is
        // missing or empty.
        classUID = obj.getString(131074);
        // When both tags are missing, classUID stays null and classUID.hashCode() in the switch
        // throws NullPointerException, so each header passed in must carry one of them.
        if(classUID == null || classUID.isEmpty()) {
            classUID = obj.getString(524310);
        }

        // Each case matches the string's hashCode and then confirms with equals, so a different
        // UID with the same hash falls through to the image record.
        switch (classUID.hashCode()) {
        case -525617006:
            if("1.2.840.10008.5.1.4.1.1.66".equals(classUID)) {
                return this.makeRawDataDirectoryRecord(obj, objReference);
            }
            break;
        case -525617005:
            if("1.2.840.10008.5.1.4.1.1.67".equals(classUID)) {
                return this.makeRealWorldValueMappingDirectorRecord(obj, objReference);
            }
            break;
        case 789790566:
            if("1.2.840.10008.5.1.4.1.1.104.1".equals(classUID)) {
                return this.makeEncapsulatedDocumentDirectorRecord(obj, objReference);
            }
            break;
        // The .481 UIDs share three builders: .2 goes to dose, .3 to structure set, .5 and .8 to
        // plan, and .4, .6, .7 and .9 to treatment.
        case 792796575:
            if("1.2.840.10008.5.1.4.1.1.481.2".equals(classUID)) {
                return this.makeRTDoseDirectoryRecord(obj, objReference);
            }
            break;
        case 792796576:
            if("1.2.840.10008.5.1.4.1.1.481.3".equals(classUID)) {
                return this.makeRTStructuredSetDirectoryRecord(obj, objReference);
            }
            break;
        case 792796577:
            if("1.2.840.10008.5.1.4.1.1.481.4".equals(classUID)) {
                return this.makeRTTreatmentDirectoryRecord(obj, objReference);
            }
            break;
        case 792796578:
            if("1.2.840.10008.5.1.4.1.1.481.5".equals(classUID)) {
                return this.makeRTPlanDirectoryRecord(obj, objReference);
            }
            break;
        case 792796579:
            if("1.2.840.10008.5.1.4.1.1.481.6".equals(classUID)) {
                return this.makeRTTreatmentDirectoryRecord(obj, objReference);
            }
            break;
        case 792796580:
            if("1.2.840.10008.5.1.4.1.1.481.7".equals(classUID)) {
                return this.makeRTTreatmentDirectoryRecord(obj, objReference);
            }
            break;
        case 792796581:
            if("1.2.840.10008.5.1.4.1.1.481.8".equals(classUID)) {
                return this.makeRTPlanDirectoryRecord(obj, objReference);
            }
            break;
        case 792796582:
            if("1.2.840.10008.5.1.4.1.1.481.9".equals(classUID)) {
                return this.makeRTTreatmentDirectoryRecord(obj, objReference);
            }
            break;
        // All the .88 classes here use the SR document record except .59, which gets a key object
        // record.
        case 796487868:
            if("1.2.840.10008.5.1.4.1.1.88.11".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        case 796487900:
            if("1.2.840.10008.5.1.4.1.1.88.22".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        case 796487932:
            if("1.2.840.10008.5.1.4.1.1.88.33".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        case 796487960:
            if("1.2.840.10008.5.1.4.1.1.88.40".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        case 796487991:
            if("1.2.840.10008.5.1.4.1.1.88.50".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        case 796488000:
            if("1.2.840.10008.5.1.4.1.1.88.59".equals(classUID)) {
                return this.makeKeyObjectDirectoryRecord(obj, objReference);
            }
            break;
        case 796488027:
            if("1.2.840.10008.5.1.4.1.1.88.65".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        case 796488029:
            if("1.2.840.10008.5.1.4.1.1.88.67".equals(classUID)) {
                return this.makeSRDocumentDirectoryRecord(obj, objReference);
            }
            break;
        // Waveform records cover .9.1.1 through .9.4.1. Other waveform UIDs that DicomFileReader
        // lists, such as .9.4.2, .9.5.1 and .9.6.1, have no case here and get image records.
        case 797116269:
            if("1.2.840.10008.5.1.4.1.1.9.1.1".equals(classUID)) {
                return this.makeWaveformDirectoryRecord(obj, objReference);
            }
            break;
        case 797116270:
            if("1.2.840.10008.5.1.4.1.1.9.1.2".equals(classUID)) {
                return this.makeWaveformDirectoryRecord(obj, objReference);
            }
            break;
        case 797116271:
            if("1.2.840.10008.5.1.4.1.1.9.1.3".equals(classUID)) {
                return this.makeWaveformDirectoryRecord(obj, objReference);
            }
            break;
        case 797117230:
            if("1.2.840.10008.5.1.4.1.1.9.2.1".equals(classUID)) {
                return this.makeWaveformDirectoryRecord(obj, objReference);
            }
            break;
        case 797118191:
            if("1.2.840.10008.5.1.4.1.1.9.3.1".equals(classUID)) {
                return this.makeWaveformDirectoryRecord(obj, objReference);
            }
            break;
        case 797119152:
            if("1.2.840.10008.5.1.4.1.1.9.4.1".equals(classUID)) {
                return this.makeWaveformDirectoryRecord(obj, objReference);
            }
            break;
        case 885739878:
            if("1.2.840.10008.5.1.4.1.1.4.2".equals(classUID)) {
                return this.makeSpectroscopyDirectoryRecord(obj, objReference);
            }
            break;
        // The four .11 classes all map to presentation-state records.
        case 1688045877:
            if("1.2.840.10008.5.1.4.1.1.11.1".equals(classUID)) {
                return this.makePresentationStateDirectoryRecord(obj, objReference);
            }
            break;
        case 1688045878:
            if("1.2.840.10008.5.1.4.1.1.11.2".equals(classUID)) {
                return this.makePresentationStateDirectoryRecord(obj, objReference);
            }
            break;
        case 1688045879:
            if("1.2.840.10008.5.1.4.1.1.11.3".equals(classUID)) {
                return this.makePresentationStateDirectoryRecord(obj, objReference);
            }
            break;
        case 1688045880:
            if("1.2.840.10008.5.1.4.1.1.11.4".equals(classUID)) {
                return this.makePresentationStateDirectoryRecord(obj, objReference);
            }
            break;
        // These UIDs begin with the .66 UID but are different strings, so they reach registration
        // and fiducial records instead of the raw data record of the plain .66 case.
        case 1688199637:
            if("1.2.840.10008.5.1.4.1.1.66.1".equals(classUID)) {
                return this.makeRegistrationDirectoryRecord(obj, objReference);
            }
            break;
        case 1688199638:
            if("1.2.840.10008.5.1.4.1.1.66.2".equals(classUID)) {
                return this.makeFiducialDirectoryRecord(obj, objReference);
            }
        }

        // Fallback for every UID not matched above, including hash matches whose equals check
        // failed.
        return this.makeImageDirectoryRecord(obj, objReference);
    }
}
