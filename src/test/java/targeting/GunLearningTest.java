package targeting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import wave.RealWave;

/**
 * The guns keep their learning in statics, so each test learns in its own situation: the enemy at
 * its own distance, far apart in the feature space.
 */
class GunLearningTest {
	private static final Point2D.Double ORIGIN = new Point2D.Double(400, 100);

	private static Graphics2D canvas() {
		return new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB).createGraphics();
	}

	/** A wave at an enemy distance pixels north: head-on bearing 0, escape edges 0.6 right and 0.4 left. */
	private static RealWave wave(double distance, long fireTime) {
		// The enemy is straight north. Flight time is distance / 14, the speed of power 2.
		return new RealWave(0, ORIGIN, new Point2D.Double(400, 100 + distance), 2.0, distance / 14, 0, 1.2, 8, 0.5,
				0.3, 0, 0, 0.6, -0.4, 5, fireTime, 0, 1);
	}

	private static void learn(Scorer scorer, double distance, double guessFactor, int waves, long firstFireTime) {
		for (int i = 0; i < waves; i++) {
			RealWave w = wave(distance, firstFireTime + i);
			scorer.onWaveBroken(w, new KernelUtil(w, new Point2D.Double(400, 100 + distance), guessFactor));
		}
	}

	@Test
	void kernelGunAimsAtTheLearnedFactorWithTheBoundedKernel() {
		KernelGun gun = new KernelGun();
		gun.setCanvas(canvas());
		// The distances 150 and 400 keep the two situations apart. Factor -0.5 times the 0.4 left
		// edge gives -0.2. Factor 0.5 times the 0.6 right edge gives 0.3.
		learn(gun, 150, -0.5, 200, 0);
		learn(gun, 400, 0.5, 200, 0);
		assertEquals(-0.2, gun.score(wave(150, 0)), 1e-9);
		assertEquals(0.3, gun.score(wave(400, 0)), 1e-9);
	}

	@Test
	void nearestGunAimsAtTheLearnedFactor() {
		NearestGun gun = new NearestGun();
		gun.setCanvas(canvas());
		learn(gun, 150, 0.5, 10, 0);
		learn(gun, 400, -0.5, 10, 0);
		assertEquals(0.3, gun.score(wave(150, 0)), 1e-9);
		assertEquals(-0.2, gun.score(wave(400, 0)), 1e-9);
	}

	@Test
	void secondaryFeaturesScaleTheDistanceAndKeepTheirWeights() {
		SecondaryFeatures extractor = new SecondaryFeatures();
		extractor.extract(wave(150, 0));
		// Weight 10 times distance 400 times 0.009166667 is about 36.67. The weight itself must
		// stay 10 after extraction.
		assertEquals(10 * 400 * 0.009166667, extractor.extract(wave(400, 0))[0], 1e-9);
		assertEquals(10.0, extractor.getWeights()[0]);
	}

	@Test
	void scorerChainReturnsKernelGunsAngle() {
		ScorerChain chain = new ScorerChain();
		chain.paint(canvas());
		// The chain learns +0.5 at 650, which aims at 0.5 * 0.6 = 0.3.
		learn(chain, 650, 0.5, 10, 0);
		// NearestGun alone learns newer waves at the other side, so the two guns disagree.
		NearestGun nearest = new NearestGun();
		nearest.setCanvas(canvas());
		// Fire times 100 to 129 make these waves newer than the chain's. Because learning is
		// static, they reach the chain's guns as well.
		learn(nearest, 650, -0.5, 30, 100);
		assertEquals(-0.2, nearest.score(wave(650, 0)), 1e-9);
		assertEquals(0.3, chain.score(wave(650, 0)), 1e-9);
	}
}
