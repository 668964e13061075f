package wave;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

// A wave fired with known information.
public final class RealWave extends FiredWave {
    private int direction;
    private double maxEscapeRight;
    private double maxEscapeLeft;
    private long hitTime;
    private long fireTime;
    private double hitAngle;
    private double hitVelocity;



    public RealWave(long time, Point2D.Double startLocation, Point2D.Double targetLocation, double power, double startHeading, double startDistance, double startVelocity,
                    double startAcceleration, double startDeceleration, double startMaxVelocity, double startMinVelocity, double startMaxDistance, double startEscapeRight, double startEscapeLeft,
                    long hitTime, long fireTime, double hitAngle, int direction) {
        // The Robocode bullet speed is 20 - 3 * power, so power 2 gives 14 pixels per tick.
        super(time, startLocation, targetLocation, Rules.getBulletSpeed(power), startHeading, startVelocity, startAcceleration, startDeceleration, startMaxVelocity, startMinVelocity, startMaxDistance);
        this.direction = direction;
        maxEscapeRight = startEscapeRight;
        maxEscapeLeft = startEscapeLeft;
        this.hitTime = hitTime;
        this.fireTime = fireTime;
        this.hitAngle = hitAngle;
        // This holds the fire power passed in, not the bullet speed, which is kept in speed.
        this.hitVelocity = power;
    }

    /**
     * Gives a value in -1..1 once the wave has passed location at the given tick. Otherwise it
     * gives 2, which lies outside that range.
     */
    public final double guessFactor(Point2D.Double location, long time) {
        //returns 2 while the wave has not yet travelled past the location
        if (Point2D.distance(getOrigin().x, getOrigin().y, location.x, location.y) < (time - this.time) * this.speed) {
            double offsetAngle = Math.atan2(location.x - getOrigin().x, location.y - getOrigin().y);
            double offset;
            // direction multiplies the offset, so a negative direction swaps which escape side
            // counts as positive. Each side is scaled by its own escape angle and then clamped.
            if ((offset = direction * Utils.normalRelativeAngle(offsetAngle - getMaxDistance())) <= 0) {
                return Math.max(-1, offset / Math.abs(Utils.normalRelativeAngle(maxEscapeLeft - getMaxDistance())));
            } else {
                return Math.min(1, offset / Math.abs(Utils.normalRelativeAngle(maxEscapeRight - getMaxDistance())));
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

    public final long getHitTime() {
        return hitTime;
    }

    public final long getFireTime() {
        return fireTime;
    }

    public final double getHitAngle() {
        return hitAngle;
    }

    public final double getHitVelocity() {
        return hitVelocity;
    }
}
