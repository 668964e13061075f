package targeting;

import java.awt.geom.Point2D;

import robocode.util.Utils;
import targeting2.WaveMath;
import wave.RealWave;

public final class KernelUtil {
	private double angle;

	/**
	 * The guess factor is stored as the angle, and getAngle returns it unchanged.
	 */
	public KernelUtil(RealWave wave, Point2D.Double enemyAtBreak, double guessFactor) {
		super();
		this.angle = 0.0;
		this.angle = guessFactor;
		RealWave wave2 = wave;
		// Bearing from the wave origin to the enemy; the result is not used.
		Math.atan2(enemyAtBreak.x - wave2.getOrigin().x,
				enemyAtBreak.y - wave2.getOrigin().y);
	}

	public final double getAngle() {
		return this.angle;
	}

	/**
	 * Leaves angle at 0.
	 */
	public KernelUtil() {
	}

	// Angular width of the 36x36 bot box at the projected point, seen from location.
	public static double maxEscapeAngle(Point2D.Double location, double theta, double absoluteBearing) {
		Point2D.Double l4wbp = WaveMath.project(location, theta, absoluteBearing);
		// Corners sit 18 px off the projected point on each axis.
		Point2D.Double l4wbpul = new Point2D.Double(l4wbp.x - 18, l4wbp.y + 18);
		Point2D.Double l4wbpur = new Point2D.Double(l4wbp.x + 18, l4wbp.y + 18);
		Point2D.Double l4wbpll = new Point2D.Double(l4wbp.x - 18, l4wbp.y - 18);
		Point2D.Double l4wbplr = new Point2D.Double(l4wbp.x + 18, l4wbp.y - 18);
		double maxAngle = 0;
		double maxAngle2 = 0;
		// Each corner's offset from absoluteBearing is normalized to [-pi, pi). maxAngle collects
		// the largest positive offset and maxAngle2 the most negative. A zero offset changes
		// neither.
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbpul)
				- absoluteBearing) > 0) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbpul)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbpul)
				- absoluteBearing) < 0) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbpul)
					- absoluteBearing);
		}
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbpur)
				- absoluteBearing) > maxAngle) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbpur)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbpur)
				- absoluteBearing) < maxAngle2) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbpur)
					- absoluteBearing);
		}
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbpll)
				- absoluteBearing) > maxAngle) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbpll)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbpll) - absoluteBearing) < maxAngle2) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbpll)
					- absoluteBearing);
		}
		if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbplr)
				- absoluteBearing) > maxAngle) {
			maxAngle = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbplr)
					- absoluteBearing);
		} else if (Utils.normalRelativeAngle(WaveMath.absoluteBearing(location,
				l4wbplr) - absoluteBearing) < maxAngle2) {
			maxAngle2 = Utils.normalRelativeAngle(WaveMath.absoluteBearing(
					location, l4wbplr)
					- absoluteBearing);
		}
		// The width is the spread of the two extremes; offsets of +0.05 and -0.04 give 0.09 rad.
		// If all corners fall on one side, the other extreme stays 0.
		return Math.abs(Utils.normalRelativeAngle(maxAngle - maxAngle2));
	}
}
