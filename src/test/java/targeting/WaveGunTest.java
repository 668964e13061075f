package targeting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import aw.Gilgalad.PlacedRobot;
import robocode.ScannedRobotEvent;
import wave.RealWave;

/** The waves the gun records, one a scan, of an enemy seen from (400, 100); none breaks. */
class WaveGunTest {
	private static final Point2D.Double ME = new Point2D.Double(400, 100);

	/** Scans the enemy at x, y with the given heading once for each velocity; returns the last wave. */
	private static RealWave scans(double x, double y, double heading, double... velocities) throws Exception {
		PlacedRobot robot = new PlacedRobot();
		robot.x = ME.x;
		robot.y = ME.y;
		// The robot heading stays 0, so the absolute bearing below also serves as the relative
		// one.
		WaveGun gun = new WaveGun(robot, true);
		for (double velocity : velocities) {
			gun.recordWave(new ScannedRobotEvent("enemy", 100, Math.atan2(x - ME.x, y - ME.y), ME.distance(x, y),
					heading, velocity, false), ME, 0, 0, 2.0);
		}
		// lastWave is private and read by name.
		Field last = WaveGun.class.getDeclaredField("lastWave");
		last.setAccessible(true);
		return (RealWave) last.get(gun);
	}

	/** Facing north-east straight ahead of us, the enemy backs up: it moves 135 degrees off our bearing. */
	@Test
	void enemyThatReversesMovesTheWayItNowDrives() throws Exception {
		// The wave keeps that angle as its lateral angle.
		assertEquals(3 * Math.PI / 4, scans(400, 300, Math.PI / 4, 1, -0.5).getLateralAngle(), 1e-9);
	}

	/** Stopped near the top wall, the enemy's escape to each side does not hang on which way it last drove. */
	@Test
	void stoppedEnemyEscapesAlikeWhicheverWayItLastDrove() throws Exception {
		// The enemy sits 40 below the top wall, heading east. One case never moved; the other
		// drove back at 8 before stopping. The mirrored escapes must match.
		RealWave lastRight = scans(300, 560, Math.PI / 2, 0);
		RealWave lastLeft = scans(300, 560, Math.PI / 2, -8, 0);
		assertEquals(lastRight.getMaxEscapeLeft(), lastLeft.getMaxEscapeRight(), 1e-9);
		assertEquals(lastRight.getMaxEscapeRight(), lastLeft.getMaxEscapeLeft(), 1e-9);
	}
}
