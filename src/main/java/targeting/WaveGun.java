/*
 * Builds one RealWave per recordWave call from the latest scan and passes waves to a scorer once
 * they break. recordWave first updates the enemy's position, lateral direction and movement
 * counters, then derives the wave's features (flight time, risk and escape bearing for both
 * directions, gun-heat savings), stores it as lastWave and checks every pending wave for a break.
 * Broken waves feed one static ScorerChain, and getBestScore asks it to score lastWave, so at
 * least one recordWave call must come first.
 */
package targeting;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;
import targeting2.WaveMath;
import wave.RealWave;
import wave.Wave;

public final class WaveGun {
	private AdvancedRobot robot;
	/**
	 * Static, so every WaveGun feeds and queries the same scorers.
	 */
	private static Scorer scorer = new ScorerChain();
	/**
	 * Broken waves are resolved only while this is true; the constructor sets it.
	 */
	private boolean active;
	private RealWave lastWave;
	private ArrayList waves = new ArrayList();
	private double bearing;
	private double absoluteBearing;
	private double heading;
	private double movingHeading;
	private double distance;
	private double velocity;
	private double prevVelocity;
	private double enemyX;
	private double enemyY;
	private Point2D.Double enemyPosition;
	private int ticksSinceDirChange = 0;
	private int ticksSinceDecel = 0;
	private int ticksSinceAccelChange = 0;
	/**
	 * +1 when the enemy travels clockwise around this robot, -1 when counterclockwise.
	 */
	private int direction = 1;
	private int prevDirection = 1;

	public WaveGun(AdvancedRobot robot, boolean c) {
		this.robot = robot;
		this.active = true;
	}

	public static void paint(Graphics2D g) {
		((ScorerChain) WaveGun.scorer).paint(g);
	}

	public final void recordWave(ScannedRobotEvent e, Point2D.Double location, long ticksSinceFire, long fireTime, double firePower) {
		double bearing = this.bearing;
		double heading = this.heading;
		double movingHeading = this.movingHeading;
		double distance = this.distance;
		this.prevVelocity = this.velocity;
		double enemyEnergy = e.getEnergy();
		this.bearing = e.getBearingRadians();
		this.absoluteBearing = this.bearing + this.robot.getHeadingRadians();
		this.heading = e.getHeadingRadians();
		// Turned by pi when backing up, so it points the way the enemy actually travels.
		this.movingHeading = e.getVelocity() >= 0 ? this.heading
				: this.heading + Math.PI;
		this.distance = e.getDistance();
		this.velocity = e.getVelocity();
		this.enemyX = this.robot.getX() + this.distance
				* Math.sin(this.absoluteBearing);
		this.enemyY = this.robot.getY() + this.distance
				* Math.cos(this.absoluteBearing);
		this.enemyPosition = new Point2D.Double(this.enemyX, this.enemyY);
		this.prevDirection = this.direction;
		double relativeMH = Utils.normalRelativeAngle(this.movingHeading
				- this.absoluteBearing);
		// At velocity 0 the old direction is kept, so stopping alone never counts as a direction
		// change.
		if (this.velocity != 0) {
			this.direction = Math.sin(relativeMH) < 0 ? -1 : 1;
		}
		// Counters rise once per call and drop to 0 on the scan where their event happens, e.g. a
		// flip gives 0 now and 1 on the next call.
		this.ticksSinceDirChange++;
		this.ticksSinceAccelChange++;
		this.ticksSinceDecel++;
		if (this.direction != this.prevDirection) {
			this.ticksSinceDirChange = 0;
		}
		// Deceleration means falling speed, e.g. 8 to 6 or -8 to -6.
		if(Math.abs(this.prevVelocity) > Math.abs(this.velocity))
			this.ticksSinceDecel = 0;
		if (this.prevVelocity != this.velocity) {
			this.ticksSinceAccelChange = 0;
			if(Math.abs(this.prevVelocity) < Math.abs(this.velocity)) {
				
			}
		}
		double bv = 20 - 3 * firePower;
		// Ticks for a bullet at speed 20 - 3 * power to cover the current distance, e.g. power 2
		// at 420 away gives 420 / 14 = 30.
		double timeToOrigin = Point2D.distance(location.x, location.y,
				this.enemyPosition.x, this.enemyPosition.y)
				/ bv;
		double lateralAngle = Math.abs(relativeMH);
		double straightRisk = this.waveRisk(this.direction, timeToOrigin, firePower,
				location);
		double invertedRisk = this.waveRisk(-this.direction, timeToOrigin, firePower,
				location);
		// Gun heat.
		double maxSavings = Math
				.min(ticksSinceFire * this.robot.getGunCoolingRate(),
						this.robot.getGunHeat()) * 0.33333333333;
		// Signed change of velocity, so speeding up backward from -6 to -8 gives -2, just like
		// slowing from 8 to 6.
		double acceleration = velocity - prevVelocity;

		double fireAngle = WaveMath.absoluteBearing(location,
				this.enemyPosition);
		double maxAngleStraight = this.maxEscapeAngle(location, 20 - 3
				* firePower, this.direction);
		double maxAngleInverted = this.maxEscapeAngle(location, 20 - 3
				* firePower, -this.direction);
		RealWave wave = new RealWave(e.getTime() + 1, location,
				this.enemyPosition, firePower, timeToOrigin,
				e.getHeadingRadians(), lateralAngle, e.getVelocity(), straightRisk,
				invertedRisk, acceleration, fireAngle, maxAngleStraight,
				maxAngleInverted, this.ticksSinceDirChange, fireTime, maxSavings,
				this.direction);
		this.waves.add(wave);
		this.lastWave = wave;
		this.checkWaveBreaks();
	}

	public final double getBestScore() {
		double score = scorer.score(this.lastWave);
		return score;
	}

	public final Point2D.Double getEnemyPosition() {
		return this.enemyPosition;
	}

	private void checkWaveBreaks() {
		for (int i = 0; i < this.waves.size(); i++) {
			RealWave wave = (RealWave) this.waves.get(i);
			double gf;
			// A guessFactor result of 2 leaves the wave pending; any other value is taken as the
			// factor at which it broke.
			if (this.active && (gf = wave.guessFactor(this.enemyPosition, this.robot.getTime())) != 2) {
				KernelUtil analysis = new KernelUtil(wave,
						this.enemyPosition, gf);

				scorer.onWaveBroken(wave, analysis);
				// Stepping i back keeps the wave that shifts into slot i from being skipped.
				this.waves.remove(i);
				i--;
			}
		}
	}

	/**
	 * Predicts where the enemy gets to in the given direction, then refines twice by steering
	 * along the apparent heading to the last prediction, and returns the absolute bearing from
	 * location to whichever point strays furthest from the enemy's current bearing, not the offset
	 * itself.
	 */
	private double maxEscapeAngle(Point2D.Double location, double bv, int direction) {
		Wave w = new Wave(this.robot.getTime() + 1, location, bv);
		double direction2 = this.direction;
		double headingPoint = WaveMath.absoluteBearing(location,
				this.enemyPosition);
		double angle = headingPoint;
		Point2D.Double loc = WaveMath.predictPosition(this.enemyX, this.enemyY,
				this.heading, this.velocity, w, this.robot.getTime(), 100,
				direction);
		double apparentHeading = Utils.normalAbsoluteAngle(WaveMath
				.absoluteBearing(this.enemyPosition, loc));
		double angle1 = WaveMath.absoluteBearing(location, loc);
		double max = Math.abs(Utils.normalRelativeAngle(angle1 - angle));
		loc = WaveMath.predictPositionAtAngle(this.enemyX, this.enemyY,
				this.heading, this.velocity, apparentHeading, w,
				this.robot.getTime(), direction);
		apparentHeading = Utils.normalAbsoluteAngle(WaveMath.absoluteBearing(
				this.enemyPosition, loc));
		if (Math.abs(Utils.normalRelativeAngle(WaveMath.absoluteBearing(
				location, loc) - angle)) > max) {
			angle1 = WaveMath.absoluteBearing(location, loc);
			max = Math.abs(Utils.normalRelativeAngle(angle1 - angle));
		}
		loc = WaveMath.predictPositionAtAngle(this.enemyX, this.enemyY,
				this.heading, this.velocity, apparentHeading, w,
				this.robot.getTime(), direction);
		apparentHeading = Utils.normalAbsoluteAngle(WaveMath.absoluteBearing(
				this.enemyPosition, loc));
		if (Math.abs(Utils.normalRelativeAngle(WaveMath.absoluteBearing(
				location, loc) - angle)) > max) {
			angle1 = WaveMath.absoluteBearing(location, loc);
			max = Math.abs(Utils.normalRelativeAngle(angle1 - angle));
		}
		return angle1;
	}

	/**
	 * Risk is how much closer to location the predicted point is than the enemy now, floored at 0,
	 * divided by the distance a speed-8 robot could cover before meeting the bullet: at 420 away
	 * with bullet speed 14 that is 420 / 22 * 8 ≈ 153, so coming 30 closer gives about 0.2.
	 */
	private double waveRisk(int direction, double timeToOrigin, double firePower, Point2D.Double location) {
		Wave test = new Wave(this.robot.getTime() - 1, location,
				20 - 3 * firePower);
		double risk = 0;
		Point2D.Double loc = WaveMath.predictPosition(this.enemyPosition.x,
				this.enemyPosition.y, this.heading, this.velocity, test,
				this.robot.getTime(), 160, direction);
		double bv = 20 - 3 * firePower;
		double avoidedDistance = Math.max(
				0,
				Point2D.distance(this.enemyPosition.x, this.enemyPosition.y,
						location.x, location.y)
						- Point2D.distance(loc.x, loc.y, location.x, location.y));
		double escapeMultiplier = timeToOrigin * bv / (bv + 8) * 8;
		risk = avoidedDistance / escapeMultiplier;
		return risk;
	}

}
