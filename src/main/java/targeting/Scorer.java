/*
 * Learns from each broken wave with its guess factor, and scores new waves.
 */
package targeting;

import wave.RealWave;

public interface Scorer {
	public void onWaveBroken(RealWave wave, KernelUtil analysis);

	public double score(RealWave wave);
}
