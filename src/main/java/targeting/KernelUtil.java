/*
 * Holds the guess factor at which a wave broke, and offers a static measure of how wide an angle a
 * robot-sized box covers from a given point.
 */
package targeting;

import java.awt.geom.Point2D;

import robocode.util.Utils;
import targeting2.WaveMath;
import wave.RealWave;

public final class KernelUtil {
	/**
	 * Set by the three-argument constructor; the no-argument constructor leaves it 0.
	 */
	private double guessFactor;

	/**
	 * The guess factor at which the wave broke.
	 */
	public KernelUtil(RealWave wave, Point2D.Double enemyAtBreak, double guessFactor) {
		super();
		this.guessFactor = guessFactor;
		RealWave wave2 = wave;
		// Bearing from the wave origin to the enemy; the result is not used.
		Math.atan2(enemyAtBreak.x - wave2.getOrigin().x,
				enemyAtBreak.y - wave2.getOrigin().y);
	}

	public final double getGuessFactor() {
		return this.guessFactor;
	}

	/**
	 * Leaves the guess factor at 0.
	 */
	public KernelUtil() {
	}

	// Angular width of the 36x36 bot box at the projected point, seen from location.
	public static double bandwidth(Point2D.Double location, double distance, double absoluteBearing) {
		Point2D.Double center = WaveMath.project(location, distance, absoluteBearing);
		// Corners sit 18 units, half the box's 36, from the center in x and y.
		Point2D.Double upperLeft = new Point2D.Double(center.x - 18, center.y + 18);
		Point2D.Double upperRight = new Point2D.Double(center.x + 18, center.y + 18);
		Point2D.Double lowerLeft = new Point2D.Double(center.x - 18, center.y - 18);
		Point2D.Double lowerRight = new Point2D.Double(center.x + 18, center.y - 18);
		// Both extremes start at 0, so the range always contains absoluteBearing itself; maxAngle
		// collects the largest positive corner offset, maxAngle2 the most negative.
		double maxAngle = 0;
		double maxAngle2 = 0;
		// For the first corner a positive offset goes to maxAngle and a negative one to maxAngle2;
		// an offset of exactly 0 changes neither.
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				upperLeft)
				- absoluteBearing) > 0) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, upperLeft)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				upperLeft)
				- absoluteBearing) < 0) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, upperLeft)
					- absoluteBearing);
		}
		// The else-if skips no case: maxAngle is at least 0 and maxAngle2 at most 0, so no corner
		// can beat both.
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				upperRight)
				- absoluteBearing) > maxAngle) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, upperRight)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				upperRight)
				- absoluteBearing) < maxAngle2) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, upperRight)
					- absoluteBearing);
		}
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				lowerLeft)
				- absoluteBearing) > maxAngle) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, lowerLeft)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				lowerLeft) - absoluteBearing) < maxAngle2) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, lowerLeft)
					- absoluteBearing);
		}
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				lowerRight)
				- absoluteBearing) > maxAngle) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, lowerRight)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				lowerRight) - absoluteBearing) < maxAngle2) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, lowerRight)
					- absoluteBearing);
		}
		// Width is the spread between the extremes, e.g. corners at +0.05, +0.03, -0.02 and -0.04
		// rad give 0.05 - (-0.04) = 0.09.
		return Math.abs(Utils.normalRelativeAngle(maxAngle - maxAngle2));
	}
}
