/*
 * Base wave holding the fire time, origin and distance travelled per tick; the wave math reads the
 * public time and speed fields directly.
 */
package wave;

import java.awt.geom.Point2D;

public class Wave {

    private Point2D.Double origin;
    public long time;
    public double speed;

    public Wave(long time, Point2D.Double origin, double speed) {
        this.time = time;
        this.origin = origin;
        this.speed = speed;

    }

    public final Point2D.Double getOrigin() {
        return this.origin;
    }

}
