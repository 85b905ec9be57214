/*
 * Holds two fixed 25-tap FIR coefficient sets and a routine that runs such a set over a sample
 * array. Callers take a kernel from lowPassKernel or bandPassKernel and pass it with the signal to
 * convolve, which returns a new array of the same length. No state is shared between calls,
 * because each kernel method builds a fresh array.
 */
package pl.rentazo.netraad.diagraad.ecgprint;

/**
 * Filtr FIR.
 * 
 * Zaimplementowane filtry: dolnoprzepustowy, środkowo-przepustowy
 */
public final class FirFilter {
    /**
     * Both kernels are built with this length and convolve loops up to it, so any kernel passed to
     * convolve needs at least this many entries.
     */
    private static int tapCount = 25;

    /**
     * Współczynniki dolnoprzepustowego filtra FIR.
     */
    public static float[] lowPassKernel() {
        // The coefficients mirror around index 12 (kernel[i] equals kernel[24 - i]), so every
        // frequency is delayed equally, by 12 samples.
        float[] kernel = new float[tapCount];
        kernel[0] = 6.6977394e-05f;
        kernel[1] = 0.0003179812f;
        kernel[2] = -2.639289e-06f;
        kernel[3] = -0.0015909579f;
        kernel[4] = -0.0025492194f;
        kernel[5] = -0.0006735756f;
        kernel[6] = -0.0007202255f;
        kernel[7] = -0.01007718f;
        kernel[8] = -0.016437372f;
        kernel[9] = 0.018967096f;
        kernel[10] = 0.11968663f;
        kernel[11] = 0.24306378f;
        kernel[12] = 0.29989737f;
        kernel[13] = 0.24306378f;
        kernel[14] = 0.11968663f;
        kernel[15] = 0.018967096f;
        kernel[16] = -0.016437372f;
        kernel[17] = -0.01007718f;
        kernel[18] = -0.0007202255f;
        kernel[19] = -0.0006735756f;
        kernel[20] = -0.0025492194f;
        kernel[21] = -0.0015909579f;
        kernel[22] = -2.639289e-06f;
        kernel[23] = 0.0003179812f;
        kernel[24] = 6.6977394e-05f;
        return kernel;
    }

    /**
     * Współczynniki środkowo-przepustowego filtra FIR.
     */
    public static float[] bandPassKernel() {
        // These coefficients are symmetric like the low-pass set, so the output likewise lags the
        // input by 12 samples.
        float[] kernel = new float[tapCount];
        kernel[0] = 1.5084499e-05f;
        kernel[1] = -6.522578e-06f;
        kernel[2] = -2.6394955e-06f;
        kernel[3] = 0.00046196883f;
        kernel[4] = 0.000924547f;
        kernel[5] = -0.0017845752f;
        kernel[6] = -0.010886957f;
        kernel[7] = -0.020584574f;
        kernel[8] = -0.010481756f;
        kernel[9] = 0.04212768f;
        kernel[10] = 0.13549326f;
        kernel[11] = 0.22978699f;
        kernel[12] = 0.26987508f;
        kernel[13] = 0.22978699f;
        kernel[14] = 0.13549326f;
        kernel[15] = 0.04212768f;
        kernel[16] = -0.010481756f;
        kernel[17] = -0.020584574f;
        kernel[18] = -0.010886957f;
        kernel[19] = -0.0017845752f;
        kernel[20] = 0.000924547f;
        kernel[21] = 0.00046196883f;
        kernel[22] = -2.6394955e-06f;
        kernel[23] = -6.522578e-06f;
        kernel[24] = 1.5084499e-05f;
        return kernel;
    }

    /**
     * Splot danych wejściowych z filtrem FIR.
     * 
     * @param input dana wejściowa w postaci tablicy liczb
     * @param kernel filtr FIR
     * @return dane wyjściowe, splecione z funkcją filtrującą
     */
    public static float[] convolve(float[] input, float[] kernel) {
        final int inputLength = input.length;
        // regs works as a shift register: regs[t] holds the sample t steps back, and positions
        // before the start of input read as zero.
        float[] regs = new float[kernel.length];
        float[] output = new float[inputLength];

        for (int i = 1; i < tapCount; i++)
            regs[i] = 0;

        for (int i = 0; i < inputLength; i++) {
            regs[0] = input[i];

            float accum = 0.0f;

            // Computes output[i] as the sum of kernel[t] * input[i - t]. For example, a unit
            // impulse [1, 0, 0, ...] gives output[i] = kernel[i] for the first 25 samples.
            for (int t = 0; t < tapCount; t++) {
                accum += kernel[t] * regs[t];
            }

            output[i] = accum;

            // Przewiń filtr
            for (int k = tapCount - 1; k > 0; k--) {
                // Shifting from the top down moves each value before it is overwritten, and the
                // oldest sample drops off the end.
                regs[k] = regs[k - 1];
            }
        }

        // An empty input yields an empty array.
        return output;
    }
}
