package targeting2;

import wave.FiredWave;

/**
 * getWeights returns whatever a subclass last stored in weights, and null until one does.
 */
public abstract class FeatureExtractor {
    protected double[] weights;

    public abstract double[] extract(FiredWave firedWave);

    public final double[] getWeights() {
        return weights;
    }
}
