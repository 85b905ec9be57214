/*
 * Collects removable CD-ROM devices from the lines of a device scan. Each standard-output line
 * that matches the device pattern becomes a ScsiDevice appended to a list, which getDevices
 * returns. Error lines are ignored.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;

/**
 * Handles messages about removable CD-ROM SCSI devices
 */
public final class DeviceListHandler implements OutputListener {

    private List<ScsiDevice> devices = new ArrayList<ScsiDevice>();

    @Override
    public final void onOutput(final String line) {

        // Matches an indented line such as "0,1,0 1) 'VENDOR' 'MODEL' 'REV' Removable CD-ROM".
        // Group 1 is the comma-separated address, with one digit per part, and groups 2 to 4 are
        // the three quoted fields.
        final Pattern deviceString = Pattern
                .compile("^\\s+(\\d,\\d,\\d)\\s+\\d{1,3}\\)\\s'(.+)'\\s'(.+)'\\s'(.+)'\\sRemovable CD-ROM");
        final Matcher deviceMatch = deviceString.matcher(line);

        if (deviceMatch.matches()) {
            ScsiDevice dev = new ScsiDevice();
            dev.setVendor(deviceMatch.group(2));
            dev.setModel(deviceMatch.group(3));
            deviceMatch.group(4);
            dev.setAddress(deviceMatch.group(1));
            devices.add(dev);
        }
    }

    /**
     * Returns the field itself, so callers also see devices added by later lines.
     */
    public final List<ScsiDevice> getDevices() {
        return devices;
    }

    @Override
    public final void onError(final String line) {
        return;
    }
}
