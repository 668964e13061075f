/*
 * Surfing wave that maps points to guess factors in [-1, 1] and back. It scales the angle from
 * headingOffset by a maximum escape angle of asin(8 / speed), and direction flips the sign.
 */
package wave;

import java.awt.geom.Point2D;

import robocode.util.Utils;

public final class SurfWave extends Wave {
    public double headingOffset;
    private double maxEscapeAngle;
    private double[] segment;
    public double[][] dataTable;
    private int direction;

    public SurfWave(long time, Point2D.Double startLocation, double speed, int direction, double headingOffset, double[] segment) {
        super(time, startLocation, speed);
        this.direction = direction;
        this.headingOffset = headingOffset;
        this.segment = segment;
        // For example, speed 11 gives asin(0.727), about 0.81 radians.
        this.maxEscapeAngle = Math.asin(8 / speed);
    }

    public final double getGuessFactor(double locationX, double locationY) {
        double offsetAngle = Utils.normalRelativeAngle(Math.atan2(locationX - getOrigin().x, locationY - getOrigin().y) - headingOffset);

        return (Math.min(1, Math.max(-1, direction * offsetAngle / maxEscapeAngle)));

    }


    public final double getAngleFromFactor(double guessFactor) {
        // This is the inverse of getGuessFactor, without clamping, for direction 1 or -1.
        return headingOffset + guessFactor * direction * maxEscapeAngle;
    }

    public final double[] getSegment() {
        return segment;
    }

}
