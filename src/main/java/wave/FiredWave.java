package wave;

import java.awt.geom.Point2D;

/**
 * A wave together with the target's movement state at the moment of firing. Every field is set
 * once, in the constructor.
 */
public abstract class FiredWave extends Wave {
    private double distance;//distance at time of fire
    private double heading;
    private double velocity;
    private double acceleration;
    private double deceleration;
    private double maxVelocity;
    private double minVelocity;
    private double maxDistance;

    public FiredWave(long time, Point2D.Double origin, Point2D.Double target, double speed, double heading, double velocity,
                     double acceleration, double deceleration, double maxVelocity, double minVelocity, double maxDistance) {
        super(time, origin, speed);
        // Computed once here. The target point is not stored, so later moves of the target never
        // change getDistance.
        this.distance = Point2D.distance(origin.x, origin.y, target.x, target.y);
        this.heading = heading;
        this.velocity = velocity;
        this.acceleration = acceleration;
        this.deceleration = deceleration;
        this.maxVelocity = maxVelocity;
        this.minVelocity = minVelocity;
        this.maxDistance = maxDistance;
    }

    //in pixels
    public final double getDistance() {
        return distance;
    }


    public final double getHeading() {
        return heading;
    }

    public final double getVelocity() {
        return velocity;
    }

    public final double getAcceleration() {
        return acceleration;
    }

    public final double getDeceleration() {
        return deceleration;
    }

    public final double getMaxVelocity() {
        return maxVelocity;
    }

    public final double getMinVelocity() {
        return minVelocity;
    }

    public final double getMaxDistance() {
        return maxDistance;
    }
}
