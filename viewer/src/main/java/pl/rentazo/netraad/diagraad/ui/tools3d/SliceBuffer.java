/*
 * Holds one slice of a volume as a byte or short DataBuffer, together with its 3D position and a
 * type code that follows java.awt.image.DataBuffer: 0 for byte, 1 for unsigned short and 2 for
 * signed short. VolumeBuilder creates these while loading. The copying constructors place a source
 * image inside a frame padded by the owner's extra rows and columns. The two-slice constructors
 * interpolate a slice between two neighbours, and the type-only constructor makes an all-zero
 * slice. Every constructor sizes its array from the owner's voxelsPerSlice, and the copying ones
 * also read its tilt fields and lastOrigin, so load must set those first.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;

final class SliceBuffer {

    /**
     * Only the copying constructors and setPosition fill this, so zero and interpolated slices
     * stay at 0,0,0 until setPosition is called.
     */
    private double[] position = new double[3];
    DataBuffer buffer;
    /**
     * Unsigned and signed data both sit in a DataBufferShort, so this code alone tells how each
     * value is widened.
     */
    int dataType;

    public SliceBuffer(VolumeBuilder owner, int dataType){
        int i;
        this.dataType = dataType;
        // Codes other than 0, 1 and 2 match neither branch and leave buffer null.
        if (dataType == 0){
            byte [] slice = new byte[owner.voxelsPerSlice];
            for (i = 0; i < slice.length; i++)
                slice[i] = 0;
            buffer = new DataBufferByte(slice, slice.length);
        }else if (2 == dataType || 1 == dataType){
            short [] slice = new short[owner.voxelsPerSlice];
            for (i = 0; i < slice.length; i++)
                slice[i] = 0;
            buffer = new DataBufferShort(slice, slice.length);
        }
    }

    public SliceBuffer(VolumeBuilder owner, byte[] data, double[] origin){
        int i, j;
        position[0] = origin[0];
        position[1] = origin[1];
        position[2] = origin[2];
        byte[] slice = new byte[owner.voxelsPerSlice];

        double[] arg;
        arg = new double[3];
        // The distance from this slice to the last slice of the stack decides how far the tilt has
        // shifted its content inside the padded frame.
        arg[0] = Math.abs(owner.lastOrigin[0] - position[0]);
        arg[1] = Math.abs(owner.lastOrigin[1] - position[1]);
        arg[2] = Math.abs(owner.lastOrigin[2] - position[2]);
        double dist1 = Math.sqrt(arg[0] * arg[0] + arg[1] * arg[1] + arg[2] * arg[2]);
        int startTilt = 0, endTilt = 0;
        int startSecondTilt = 0, endSecondTilt = 0;

        // shift of this slice inside the padded frame, from its distance to the last slice
        if (owner.tiltAngle < 0D){
                // Negative tilt puts the padding at the top. With tangent 0.1763, dist1 100 and
                // spacing 0.5, ceil(35.26) gives 36 rows above and extraRows - 36 below. The last
                // slice (dist1 0) gets all its padding below.
                startTilt = (int) Math.ceil(owner.tiltTangent * dist1 / owner.pixelSpacing);
                endTilt = owner.extraRows - startTilt;
        }else{
                endTilt = (int) Math.ceil(owner.tiltTangent * dist1 / owner.pixelSpacing);
                startTilt = owner.extraRows - endTilt;
        }

        // Columns are split the same way, using the second tilt and extraColumns.
        if (owner.secondTiltAngle < 0D){
                startSecondTilt = (int) Math.ceil(owner.secondTiltTangent * dist1 / owner.pixelSpacing);
                endSecondTilt = owner.extraColumns - startSecondTilt;
        }else{
                endSecondTilt = (int) Math.ceil(owner.secondTiltTangent * dist1 / owner.pixelSpacing);
                startSecondTilt = owner.extraColumns - endSecondTilt;
        }

        // Rows and columns here are the padded sizes. Cells in the padding bands become 0. Every
        // other cell is copied from the source, whose rows are the unpadded columns - extraColumns
        // wide, offset by startTilt rows and startSecondTilt columns, and only the low bits in
        // maskBits are kept.
        for (i = 0; i < owner.rows; i++)
            for (j = 0; j < owner.columns; j++)
                if (i < startTilt || i >= owner.rows - endTilt)
                        slice[i*owner.columns + j] = 0;
                else if (j < startSecondTilt || j >= owner.columns - endSecondTilt)
                        slice[i*owner.columns + j] = 0;
                else
                        slice[i*owner.columns + j] = (byte) (data[(i - startTilt) * (owner.columns - owner.extraColumns) + j - startSecondTilt] & owner.maskBits);

        // Set to 0 because the result is always a byte buffer.
        dataType = 0;
        this.buffer = new DataBufferByte(slice, slice.length);
    }

    public SliceBuffer(VolumeBuilder owner, short[] data, double[] origin, boolean signed){
        int i, j;
        position[0] = origin[0];
        position[1] = origin[1];
        position[2] = origin[2];
        // Same padding and copy as the byte constructor, for 16-bit data; signed only chooses the
        // type code and does not change the copy.
        short[] slice = new short[owner.voxelsPerSlice];

        double[] arg;
        arg = new double[3];
        arg[0] = Math.abs(owner.lastOrigin[0] - position[0]);
        arg[1] = Math.abs(owner.lastOrigin[1] - position[1]);
        arg[2] = Math.abs(owner.lastOrigin[2] - position[2]);
        double dist1 = Math.sqrt(arg[0] * arg[0] + arg[1] * arg[1] + arg[2] * arg[2]);
        int startTilt = 0, endTilt = 0;
        int startSecondTilt = 0, endSecondTilt = 0;

         if (owner.tiltAngle < 0D){
                 startTilt = (int) Math.ceil(owner.tiltTangent * dist1 / owner.pixelSpacing);
                 endTilt = owner.extraRows - startTilt;
         }else{
                 endTilt = (int) Math.ceil(owner.tiltTangent * dist1 / owner.pixelSpacing);
                 startTilt = owner.extraRows - endTilt;
         }

         if (owner.secondTiltAngle < 0D){
                 startSecondTilt = (int) Math.ceil(owner.secondTiltTangent * dist1 / owner.pixelSpacing);
                 endSecondTilt = owner.extraColumns - startSecondTilt;
         }else{
                 endSecondTilt = (int) Math.ceil(owner.secondTiltTangent * dist1 / owner.pixelSpacing);
                 startSecondTilt = owner.extraColumns - endSecondTilt;
         }

         for (i = 0; i < owner.rows; i++)
                 for (j = 0; j < owner.columns; j++)
                    if (i < startTilt || i >= owner.rows - endTilt)
                                slice[i*owner.columns + j] = 0;
                        else if (j < startSecondTilt || j >= owner.columns - endSecondTilt)
                                slice[i*owner.columns + j] = 0;
                        else{

                                slice[i*owner.columns + j] = (short) (data[(i - startTilt) * (owner.columns - owner.extraColumns) + j - startSecondTilt] & owner.maskBits);
                        }

        if (signed)
                dataType = 2;
        else
                dataType = 1;
        this.buffer = new DataBufferShort(slice, slice.length);
    }

    // linear interpolation between two slices, at step index of step
    public SliceBuffer(VolumeBuilder owner, short[] before, short[] after, int step, int index, boolean signed){
        int i;
        short[] slice = new short[owner.voxelsPerSlice];
        if (signed){
            // Signed values are used as stored, and the result is narrowed back to short.
            for (i = 0; i < before.length; i++)
                slice[i] = (short) (before[i] + index * ((after[i] - before[i]) / step));
            dataType = 2;
        }else{
            // Unsigned values are widened with & 0xffff before subtracting, so 65000 is not read
            // as negative. The difference is divided by step before it is multiplied: before 10,
            // after 20, step 3, index 1 gives 10 + 1 * (10 / 3) = 13.
            for (i = 0; i < before.length; i++)
                slice[i] = (short) ((before[i]&0xffff) + index * (((after[i]&0xffff) - (before[i]&0xffff)) / step));
            dataType = 1;
        }
        this.buffer = new DataBufferShort(slice, owner.voxelsPerSlice);
    }

    public SliceBuffer(VolumeBuilder owner, byte[] before, byte[] after, int step, int index){
        int i;
        byte[] slice = new byte[owner.voxelsPerSlice];
        for (i = 0; i < owner.voxelsPerSlice; i++){

            // Bytes are widened with & 0xff. Before 200, after 50, step 4, index 2 gives 200 + 2 *
            // (-150 / 4) = 200 - 74 = 126.
            int val = (before[i]&0xff) + index * (((after[i]&0xff) - (before[i]&0xff)) / step);
            slice[i] = (byte) val;
        }
        dataType = 0;
        this.buffer = new DataBufferByte(slice, owner.voxelsPerSlice);
    }

    /**
     * Returns the internal array itself, so a caller that changes it moves the slice.
     */
    public final double[] getPosition(){
        return position;
    }

    /**
     * Copies the three values, so the caller may reuse its array.
     */
    public final void setPosition(double[] newPosition){
        position[0] = newPosition[0];
        position[1] = newPosition[1];
        position[2] = newPosition[2];
    }
}
