/*
 * Computes forward and inverse discrete Fourier transforms of one power-of-two length with the
 * iterative radix-2 method, and can also compute a single frequency bin of a short array. Callers
 * create Buffers from the same FFT so their lengths match. The usual path is to run compute on
 * 16-bit samples, optionally blend two spectra with setInterpolated, run computeInverse into
 * another Buffer, and read the rounded real parts with getReal. Every transform writes through
 * this instance's scratch fields, so one FFT must not run two transforms at once.
 */
package se.synenia.tts;

public class FFT {
    private final int       logN;
    private final int       bufferSize;

    private final ComplexNumber prev = new ComplexNumber();
    /**
     * These scratch values are reused by every butterfly so no objects are allocated.
     * computeSingleFrequency returns evenValue itself, so its result is overwritten by the next
     * call on this FFT.
     */
    private final ComplexNumber evenValue = new ComplexNumber();
    private final ComplexNumber twiddleProduct = new ComplexNumber();

    /**
     * As an inner class, a Buffer takes its length from the owning FFT's bufferSize. Transforms
     * overwrite its ComplexNumber slots in place.
     */
    public class Buffer {
        /** array for storing intermediate values */
        private final ComplexNumber[]   array;
        
        public Buffer() {
            array = new ComplexNumber[bufferSize];
            
            for (int i = 0; i < array.length; ++i) {
                array[i] = new ComplexNumber();
            }
        }

        public void getReal(short[] out) {
            if (out.length != array.length) {
                throw new IllegalArgumentException();
            }

            for (int i = 0; i < out.length; ++i) {
                // Math.round returns an int and the cast to short keeps only the low 16 bits, so a
                // real part of 40000 comes out as -25536.
                out[i] = (short) Math.round(array[i].getReal());
            }
        }

        public void setInterpolated(Buffer between1, Buffer between2, float fraction) {
            if (between1.array.length != this.array.length || between2.array.length != this.array.length) {
                throw new IllegalArgumentException();
            }

            for (int i = 0; i < this.array.length; ++i) {
                this.array[i].setLerp(between1.array[i], between2.array[i], fraction);
            }
        }
    }
    
    public Buffer createBuffer() {
        return new Buffer();
    }

    /**
     * log2 rounds down, so a size that is not a power of two produces a smaller bufferSize and is
     * rejected: 12 gives logN 3 and bufferSize 8. Zero and negative sizes give bufferSize 1, so
     * they fail as well.
     */
    public FFT(int size) {
        logN = log2(size);
        bufferSize = 1 << logN;
        if (size != bufferSize) {
            throw new IllegalArgumentException("Buffer size must be a power of two! Was " + size);
        }
    }

    /** Return the number with flipped bits. */
    private int bitReverse(int index) {
        // Only the low logN bits are reversed: with logN 3, index 1 (001) becomes 4 (100) and
        // index 6 (110) becomes 3 (011).
        int result = 0;
        for (int i = 0; i < logN; ++i) {
            result <<= 1;
            result |= (index & 1);
            index >>= 1;
        }
        return result;
    }

    /** Return log base 2 floored to nearest integer. */
    private int log2(int index) {
        int result = 0;
        if (index <= 0) {
            return 0;
        }
        while (index > 1) {
            ++result;
            index >>= 1;
        }
        return result;
    }

    public void compute(short[] in, Buffer buffer) {
        if (in.length != bufferSize || buffer.array.length != bufferSize) {
            throw new IllegalArgumentException();
        }

        // Put input data into permuted order.
        for (int i = 0; i < in.length; ++i) {
            // Placing the input in bit-reversed order lets the butterflies run in place and leaves
            // the output in natural order.
            int perm = bitReverse(i);
            buffer.array[perm].set(in[i], 0);
        }

        // Each pass merges pairs of transforms of length m/2 into transforms of length m. For m =
        // 4 the stride is -pi/2, so j = 0 and j = 1 use the angles 0 and -pi/2.
        for (int m = 2; m <= bufferSize; m *= 2) {
            int mOver2 = m / 2;
            float thetaStride = -2 * (float) Math.PI / m;

            for (int k = 0; k < bufferSize; k += m) {
                float theta = 0;
                for (int j = 0; j < mOver2; ++j) {
                    ComplexNumber u = buffer.array[k + j];
                    ComplexNumber t = buffer.array[mOver2 + k + j];
                    // u is saved before it is overwritten, because t must then become the old u
                    // minus the twiddled value.
                    this.evenValue.set(u);
                    this.twiddleProduct.set(t);
                    this.twiddleProduct.mul(
                            (float)Math.cos(theta),
                            (float)Math.sin(theta));
                    u.add(this.twiddleProduct);
                    t.set(this.evenValue);
                    t.sub(this.twiddleProduct);
                    theta += thetaStride;
                }
            }
        }
    }

    public void computeInverse(Buffer in, Buffer buffer) {
        if (in.array.length != bufferSize || buffer.array.length != bufferSize) {
            throw new IllegalArgumentException();
        }

        // Put input data into permuted (out) order.
        for (int i = 0; i < this.bufferSize; ++i) {
            int perm = bitReverse(i);
            buffer.array[perm].set(in.array[i]);
        }

        for (int m = 2; m <= bufferSize; m *= 2) {
            int mOver2 = m / 2;
            // Positive angles give the inverse rotation. Apart from this and the final scaling,
            // the method repeats compute.
            float thetaStride = 2 * (float) Math.PI / m;

            for (int k = 0; k < bufferSize; k += m) {
                float theta = 0;
                for (int j = 0; j < mOver2; ++j) {
                    ComplexNumber u = buffer.array[k + j];
                    ComplexNumber t = buffer.array[mOver2 + k + j];
                    this.evenValue.set(u);
                    this.twiddleProduct.set(t);
                    this.twiddleProduct.mul(
                            (float)Math.cos(theta),
                            (float)Math.sin(theta));
                    u.add(this.twiddleProduct);
                    t.set(this.evenValue);
                    t.sub(this.twiddleProduct);
                    theta += thetaStride;
                }
            }
        }

        // Dividing by the length removes the factor N that the two unscaled passes add together,
        // so running compute and then computeInverse gives back the input, up to float error.
        for (ComplexNumber r : buffer.array) {
            r.mul(1 / (float)bufferSize);
        }
    }


    /**
     * Compute a single frequency
     * @param frequency Number of wave cycles over the whole buffer
     */
    public ComplexNumber computeSingleFrequency(short[] buffer, int frequency) {
        this.evenValue.set(0, 0);

        // The angle moves by -2 pi times frequency divided by the length at each sample; with 8
        // samples and frequency 2 it moves by -pi/2. The sum is that one DFT bin. The array length
        // is not checked against bufferSize.
        float step = frequency * (-2 * (float) Math.PI) / buffer.length;
        float stepNumber = 0;

        for (int i  = 0; i < buffer.length; ++i) {
            double value = buffer[i];
            float real = (float) (value * Math.cos(stepNumber));
            float imaginary = (float) (value * Math.sin(stepNumber));
            this.evenValue.add(real, imaginary);
            stepNumber += step;
        }

        return this.evenValue;
    }
}
