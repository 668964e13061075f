/*
 * Wave with known firing data that converts a point the wave has passed into a guess factor. The
 * factor is the point's angle from the fire angle, signed by direction, as a fraction of the
 * escape range on that side and clamped to [-1, 1]. Speed comes from the bullet power, and the
 * escape limits, timing and savings values are stored as passed and only read back.
 */
package wave;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

// A wave fired with known information.
public final class RealWave extends FiredWave {
    private int direction;
    private double maxEscapeRight;
    private double maxEscapeLeft;
    private long ticksSinceDirChange;
    private long fireTime;
    private double maxSavings;
    private double power;



    public RealWave(long time, Point2D.Double startLocation, Point2D.Double targetLocation, double power, double timeToOrigin, double heading, double lateralAngle,
                    double velocity, double straightRisk, double invertedRisk, double acceleration, double fireAngle, double startEscapeRight, double startEscapeLeft,
                    long ticksSinceDirChange, long fireTime, double maxSavings, int direction) {
        // Rules.getBulletSpeed gives 20 - 3 * power, so power 1 gives speed 17.
        super(time, startLocation, targetLocation, Rules.getBulletSpeed(power), timeToOrigin, lateralAngle, velocity, straightRisk, invertedRisk, acceleration, fireAngle);
        this.direction = direction;
        maxEscapeRight = startEscapeRight;
        maxEscapeLeft = startEscapeLeft;
        this.ticksSinceDirChange = ticksSinceDirChange;
        this.fireTime = fireTime;
        this.maxSavings = maxSavings;
        this.power = power;
    }

    public final double guessFactor(Point2D.Double location, long time) {
        //returns 2 while the wave has not yet travelled past the location
        if (Point2D.distance(getOrigin().x, getOrigin().y, location.x, location.y) < (time - this.time) * this.speed) {
            double offsetAngle = Math.atan2(location.x - getOrigin().x, location.y - getOrigin().y);
            double offset;
            // Non-positive offsets use the left escape limit and positive ones the right, each
            // measured as an angle from the fire angle. With fire angle 0, right limit 0.4,
            // direction 1 and bearing 0.2 the result is 0.5, and bearing 0.6 is clamped to 1.
            if ((offset = direction * Utils.normalRelativeAngle(offsetAngle - getFireAngle())) <= 0) {
                return Math.max(-1, offset / Math.abs(Utils.normalRelativeAngle(maxEscapeLeft - getFireAngle())));
            } else {
                return Math.min(1, offset / Math.abs(Utils.normalRelativeAngle(maxEscapeRight - getFireAngle())));
            }
        } else {
            return 2;
        }
    }

    public final double getMaxEscapeRight() {
        return maxEscapeRight;
    }

    public final double getMaxEscapeLeft() {
        return maxEscapeLeft;
    }

    public final long getTicksSinceDirChange() {
        return ticksSinceDirChange;
    }

    public final long getFireTime() {
        return fireTime;
    }

    public final double getMaxSavings() {
        return maxSavings;
    }

    public final double getPower() {
        return power;
    }
}
