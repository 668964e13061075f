/*
 * Extends Wave with values captured when a wave is fired. The origin-to-target distance is
 * computed once in the constructor, and the timing, motion, risk and angle values are stored as
 * passed; the target point itself is not kept. The fields are private and only read by final
 * getters, so they keep their constructed values.
 */
package wave;

import java.awt.geom.Point2D;

public abstract class FiredWave extends Wave {
    private double distance;//distance at time of fire
    private double timeToOrigin;
    private double lateralAngle;
    private double velocity;
    private double straightRisk;
    private double invertedRisk;
    private double acceleration;
    private double fireAngle;

    public FiredWave(long time, Point2D.Double origin, Point2D.Double target, double speed, double timeToOrigin, double lateralAngle,
                     double velocity, double straightRisk, double invertedRisk, double acceleration, double fireAngle) {
        super(time, origin, speed);
        // This is the straight-line distance: origin (0, 0) and target (300, 400) give 500.
        this.distance = Point2D.distance(origin.x, origin.y, target.x, target.y);
        this.timeToOrigin = timeToOrigin;
        this.lateralAngle = lateralAngle;
        this.velocity = velocity;
        this.straightRisk = straightRisk;
        this.invertedRisk = invertedRisk;
        this.acceleration = acceleration;
        this.fireAngle = fireAngle;
    }

    //in pixels
    public final double getDistance() {
        return distance;
    }


    public final double getTimeToOrigin() {
        return timeToOrigin;
    }

    public final double getLateralAngle() {
        return lateralAngle;
    }

    public final double getVelocity() {
        return velocity;
    }

    public final double getStraightRisk() {
        return straightRisk;
    }

    public final double getInvertedRisk() {
        return invertedRisk;
    }

    public final double getAcceleration() {
        return acceleration;
    }

    public final double getFireAngle() {
        // RealWave.guessFactor measures offsets from this angle.
        return fireAngle;
    }
}
