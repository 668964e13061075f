/*
 * Checks how waves turn a point into a guess factor: the real wave measures against its escape
 * edges, and the surf wave's factor undoes its factor-to-angle mapping.
 */
package wave;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import targeting2.WaveMath;

class GuessFactorTest {
	private static final Point2D.Double ORIGIN = new Point2D.Double(400, 100);

	/** Power 2 (speed 14) from ORIGIN at tick 0; head-on bearing 0, escape edges 0.6 right and 0.4 left. */
	private static RealWave realWave(int direction) {
		return new RealWave(0, ORIGIN, new Point2D.Double(400, 300), 2.0, 0, 0, 0, 0, 0, 0, 0, 0, 0.6, -0.4, 0, 0, 0,
				direction);
	}

	@Test
	void realWaveGuessFactor() {
		Point2D.Double right = WaveMath.project(ORIGIN, 200, 0.3);
		// Bearing 0.3 is half the 0.6 right edge, so the factor is 0.5 at 15; with direction -1
		// the same bearing is 0.3 over the 0.4 edge, negated to -0.75; at 14 the result is 2,
		// outside that range.
		assertEquals(2, realWave(1).guessFactor(right, 14));
		assertEquals(0.5, realWave(1).guessFactor(right, 15), 1e-9);
		assertEquals(-0.75, realWave(-1).guessFactor(right, 15), 1e-9);
		// Bearings past either edge clamp to 1 and -1.
		assertEquals(1, realWave(1).guessFactor(WaveMath.project(ORIGIN, 200, 1.0), 15));
		assertEquals(-1, realWave(1).guessFactor(WaveMath.project(ORIGIN, 200, -1.0), 15));
	}

	@Test
	void surfWaveFactorAndAngleTurnIntoEachOther() {
		for (int direction = -1; direction <= 1; direction += 2) {
			SurfWave wave = new SurfWave(0, ORIGIN, 14, direction, 0.5, null);
			for (double factor : new double[] {-0.7, 0.3}) {
				Point2D.Double at = WaveMath.project(ORIGIN, 100, wave.getAngleFromFactor(factor));
				assertEquals(factor, wave.getGuessFactor(at.x, at.y), 1e-9);
			}
			// An angle 1.2 past 0.5 reads as a factor equal to the direction, the edge on that
			// side.
			Point2D.Double beyond = WaveMath.project(ORIGIN, 100, 0.5 + 1.2);
			assertEquals(direction, wave.getGuessFactor(beyond.x, beyond.y));
		}
	}
}
