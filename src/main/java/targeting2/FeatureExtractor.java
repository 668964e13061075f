package targeting2;

import wave.FiredWave;

/**
 * getFeatures returns whatever a subclass last stored in features, and null until one does.
 */
public abstract class FeatureExtractor {
    protected double[] features;

    public abstract double[] extract(FiredWave firedWave);

    public final double[] getFeatures() {
        return features;
    }
}
