package surfing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import aw.Gilgalad.PlacedRobot;
import robocode.ScannedRobotEvent;
import wave.SurfWave;

/**
 * The waves the movement reads, with the robot at (400, 300) driving north at full speed and the
 * enemy 300 east of it; no wave hits, so nothing is learned.
 */
class WaveSurferTest {
	private final PlacedRobot robot = new PlacedRobot();
	/**
	 * The robot stands at (400, 300) facing north, heading 0.
	 */
	private final WaveSurfer surfer = new WaveSurfer(robot);

	/** Scans the enemy once for each energy, a tick apart, after the robot's first turn; returns the waves in the air. */
	private List<?> scans(double... enemyEnergies) throws Exception {
		robot.velocity = 8;
		// The first call passes no event, as on the robot's first turn, so the surfer must accept
		// null.
		surfer.onScannedRobot(null);
		for (double energy : enemyEnergies) {
			robot.time++;
			// Bearing pi/2 from heading 0 puts the enemy due east, 300 away, heading south and
			// stopped.
			surfer.onScannedRobot(new ScannedRobotEvent("enemy", energy, Math.PI / 2, 300, Math.PI, 0, false));
		}
		// waves is private and read by name, so renaming the field breaks these tests.
		Field waves = WaveSurfer.class.getDeclaredField("waves");
		waves.setAccessible(true);
		return (List<?>) waves.get(surfer);
	}

	/** A shot of power 2: as seen from the enemy, each way the robot can turn by at most asin(8/14) before it arrives. */
	@Test
	void escapeFeaturesStayWithinTheMaxEscapeAngle() throws Exception {
		double[] features = ((SurfWave) scans(100, 100, 100, 98).get(0)).getSegment();
		// The drop from 100 to 98 is power 2, which gives a speed of 20 - 3 * 2 = 14 and
		// asin(8/14) of about 0.608 rad.
		double maxEscape = Math.asin(8 / 14.0);
		assertTrue(features[1] / 8 > 0 && features[1] / 8 <= maxEscape, "ahead: " + features[1] / 8);
		assertTrue(features[2] / 5 > 0 && features[2] / 5 <= maxEscape, "back: " + features[2] / 5);
	}

	/** A shot read from an enemy with 98 energy left still flies at a bullet's speed. */
	@Test
	void detectedFireFliesAtABulletsSpeed() throws Exception {
		List<?> waves = scans(100, 100, 98);
		surfer.onFireDetected();
		double speed = ((SurfWave) waves.get(waves.size() - 1)).speed;
		// Bullet powers 0.1 to 3 give speeds of 19.7 down to 11.
		assertTrue(speed >= 11 && speed <= 19.7, "speed: " + speed);
	}
}
