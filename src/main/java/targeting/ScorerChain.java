package targeting;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import wave.RealWave;

/**
 * Runs every scorer on each wave and returns the score of the highest-weighted one.
 */
public final class ScorerChain implements Scorer {
	private ArrayList scorers = new ArrayList();
	private ArrayList weights = new ArrayList();
	private HashMap scoresByWave = new HashMap();

	ScorerChain() {
		KernelGun gun1 = new KernelGun();
		scorers.add(gun1);
		weights.add(new Double(0));
		NearestGun gun2 = new NearestGun();
		scorers.add(gun2);
		weights.add(new Double(0));
	}

	/**
	 * Casts by position, so the scorer order must stay KernelGun, then NearestGun.
	 */
	public final void paint(Graphics2D g) {
		((KernelGun) scorers.get(0)).setCanvas(g);
		((NearestGun) scorers.get(1)).setCanvas(g);
	}

	public final void onWaveBroken(RealWave wave, KernelUtil analysis) {
		Iterator it = this.scorers.iterator();
		while (it.hasNext()) {
			((Scorer) it.next()).onWaveBroken(wave, analysis);
		}
		this.scoresByWave.remove(wave);
	}

	public final double score(RealWave wave) {
		int maxIndex = 0;
		double maxWeight = -1;

		double[] scores = new double[scorers.size()];

		for (int i = 0; i < scorers.size(); i++) {
			scores[i] = ((Scorer) scorers.get(i)).score(wave);
			// Only a strictly larger weight replaces the choice, so ties go to the lowest index.
			// With both weights 0, KernelGun's score is returned, while all scores are still kept
			// per wave until it breaks.
			if (((Double) weights.get(i)).doubleValue() > maxWeight) {
				maxWeight = ((Double) weights.get(i)).doubleValue();
				maxIndex = i;
			}
		}
		this.scoresByWave.put(wave, scores);
		return scores[maxIndex];
	}

}
