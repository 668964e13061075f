/*
 * Simulates a robot's movement tick by tick until a wave reaches it, following Robocode's
 * acceleration, braking, turn-rate and speed limits, and bends the wanted direction along the
 * walls of a fixed rectangle. Each step asks wallSmoothedAngle for a direction, turns toward it
 * within the allowed rate, chooses forward or reverse, updates velocity and moves with project.
 * predictPosition and predictPositionAtAngle return only the end point, while predictPath returns
 * every point. Angles follow absoluteBearing: zero along +y, pi/2 along +x.
 */
package targeting2;

import wave.Wave;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public final class WaveMath {
    /**
     * The allowed area runs from (18, 18) to (782, 582), and wallSmoothedAngle keeps projected
     * points inside it.
     */
    private static Rectangle2D battlefield = new Rectangle(18, 18, 764, 564);

    /**
     * Moves at a right angle to the line from the wave origin, on the side direction picks, with a
     * wall-smoothing stick of the given length. It stops when the wave reaches the robot or after
     * at most 499 steps.
     */
    public static Point2D.Double predictPosition(double startX, double startY, double startHeading, double startVelocity, Wave wave, long simulationStartTime, double distance, int direction) {
        Point2D.Double destination = new Point2D.Double(startX, startY);

        double heading = startHeading;
        double velocity = startVelocity;
        double tempVelocity;
        double moveAngle;

        // Continues while next tick's wave radius, (time + 1 - wave.time) * speed, is below the
        // distance from the origin: for a wave fired at 10 with speed 14, time 19 checks a radius
        // of 140.
        for (long time = simulationStartTime; ((time + 1) - wave.time) * wave.speed < Point2D.distance(destination.x, destination.y, wave.getOrigin().x, wave.getOrigin().y) && time + 1 < simulationStartTime + 500; time++) {
            moveAngle = wallSmoothedAngle(destination, absoluteBearing(wave.getOrigin(), destination) + direction * 1.57079632679, direction, distance) - heading;
            double driveDirection = 1;
            // A target behind the robot is reached by reversing, so the turn needed is at most a
            // quarter turn.
            if (Math.cos(moveAngle) < 0) {
                moveAngle += 3.1415926535;
                driveDirection = -1;
            }

            moveAngle = Utils.normalRelativeAngle(moveAngle);

            if (moveAngle > 0) {
                // Turning is capped at 10 - 0.75 * |velocity| degrees per tick, converted to
                // radians; at velocity 8 that is 4 degrees.
                heading += Math.min((10 - 0.75 * Math.abs(velocity)) * 0.017453292519943278, moveAngle);
            } else {
                heading += Math.max(-((10 - 0.75 * Math.abs(velocity)) * 0.017453292519943278), moveAngle);
            }

            heading = Utils.normalRelativeAngle(heading);

            // Against the current velocity it brakes by 2, and once |velocity| is at most 2 the
            // tick ends moving the new way, so velocity 1 reversing gives -0.5. Otherwise it
            // speeds up by 1, and from 0 it starts at 1.
            if (driveDirection * velocity < 0) {
                if (velocity > 2) {
                    tempVelocity = velocity - 2;
                } else if (velocity < -2) {
                    tempVelocity = velocity + 2;
                } else {
                    tempVelocity = driveDirection * (1 - Math.abs(velocity) / 2);
                }
            } else {
                tempVelocity = velocity + driveDirection;
            }

            // A negative velocity makes project move backwards along the heading.
            velocity = Math.max(-8, Math.min(tempVelocity, 8));
            destination = project(destination, velocity, heading);
        }

        return destination;
    }

    /**
     * Runs the same simulation toward a fixed absolute angle with a stick of 100, so only wall
     * smoothing bends the path; direction only sets which way it bends.
     */
    public static Point2D.Double predictPositionAtAngle(double startX, double startY, double startHeading, double startVelocity, double absoluteAngle, Wave wave, long simulationStartTime, int direction) {
        Point2D.Double destination = new Point2D.Double(startX, startY);

        double heading = startHeading;
        double velocity = startVelocity;
        double tempVelocity;
        double moveAngle;

        for (long time = simulationStartTime; ((time + 1) - wave.time) * wave.speed < Point2D.distance(destination.x, destination.y, wave.getOrigin().x, wave.getOrigin().y) && time + 1 < simulationStartTime + 500; time++) {

            moveAngle = wallSmoothedAngle(destination, absoluteAngle, direction, 100) - heading;
            double driveDirection = 1;
            if (Math.cos(moveAngle) < 0) {
                moveAngle += 3.1415926535;
                driveDirection = -1;
            }

            moveAngle = Utils.normalRelativeAngle(moveAngle);

            if (moveAngle > 0) {
                heading += Math.min((10 - 0.75 * Math.abs(velocity)) * 0.017453292519943278, moveAngle);
            } else {
                heading += Math.max(-((10 - 0.75 * Math.abs(velocity)) * 0.017453292519943278), moveAngle);
            }

            heading = Utils.normalRelativeAngle(heading);

            if (driveDirection * velocity < 0) {
                if (velocity > 2) {
                    tempVelocity = velocity - 2;

                } else if (velocity < -2) {
                    tempVelocity = velocity + 2;
                } else {
                    tempVelocity = driveDirection * (1 - Math.abs(velocity) / 2);
                }

            } else {
                tempVelocity = velocity + driveDirection;
            }

            velocity = Math.max(-8, Math.min(tempVelocity, 8));

            destination = project(destination, velocity, heading);
        }

        return destination;

    }

    /**
     * Runs the same simulation from the robot's current position, heading, velocity and time with
     * a stick of 160, collecting each tick's new point in order; the start point is left out.
     */
    public static ArrayList predictPath(AdvancedRobot robot, Wave wave, int direction, double weight) {
        Point2D.Double destination = new Point2D.Double(robot.getX(), robot.getY());
        ArrayList path = new ArrayList();

        double heading = robot.getHeadingRadians();
        double velocity = robot.getVelocity();
        long startTime = robot.getTime();
        double newVelocity;
        double detourAngle;
        double offsetAngle = 0;

        for (long time = startTime; ((time + 1) - wave.time) * wave.speed < Point2D.distance(destination.x, destination.y, wave.getOrigin().x, wave.getOrigin().y) && time + 1 < startTime + 500; time++) {
            if (weight == 0) {
                detourAngle = wallSmoothedAngle(destination, absoluteBearing(wave.getOrigin(), destination) + direction * 1.57079632679, direction, 160) - heading;
            } else {
                // With a nonzero weight, the angle from the origin line is pi/2 - 1 plus squared
                // distance over weight squared. At distance 200 and weight 200 it is pi/2; closer
                // gives less and steers away from the origin, and farther gives more and closes
                // in.
                offsetAngle = .57079632679 + Point2D.distanceSq(destination.x, destination.y, wave.getOrigin().x, wave.getOrigin().y) / (weight * weight);
                detourAngle = wallSmoothedAngle(destination, absoluteBearing(wave.getOrigin(), destination) + direction * offsetAngle, direction, 160) - heading;
            }
            double driveDirection = 1;
            if (Math.cos(detourAngle) < 0) {
                detourAngle += 3.1415926535;
                driveDirection = -1;
            }

            detourAngle = Utils.normalRelativeAngle(detourAngle);

            if (detourAngle > 0) {
                heading += Math.min((10 - 0.75 * Math.abs(velocity)) * 0.017453292519943278, detourAngle);
            } else {
                heading += Math.max(-((10 - 0.75 * Math.abs(velocity)) * 0.017453292519943278), detourAngle);
            }
            heading = Utils.normalRelativeAngle(heading);

            if (driveDirection * velocity < 0) {
                if (velocity > 2) {
                    newVelocity = velocity - 2;

                } else if (velocity < -2) {
                    newVelocity = velocity + 2;
                } else {
                    newVelocity = driveDirection * (1 - Math.abs(velocity) / 2);
                }

            } else {
                newVelocity = velocity + driveDirection;
            }

            velocity = Math.max(-8, Math.min(newVelocity, 8));

            destination = project(destination, velocity, heading);
            path.add(destination);
        }

        return path;
    }


    /**
     * Zero points along +y and pi/2 along +x, matching project's use of sin for x and cos for y.
     */
    public static double absoluteBearing(Point2D.Double source, Point2D.Double target) {
        return Math.atan2(target.x - source.x, target.y - source.y);
    }

    public static Point2D.Double project(Point2D.Double sourceLocation, double length, double angle) {
        return new Point2D.Double(sourceLocation.x + Math.sin(angle) * length, sourceLocation.y + Math.cos(angle) * length);
    }

    /**
     * Returns angle unchanged if a stick of this length from start ends inside the battlefield.
     * Otherwise it turns the angle so the stick's tip lies on a nearby wall, on the side
     * orientation picks.
     */
    public static double wallSmoothedAngle(Point2D.Double start, double angle, double orientation, double distance) {
        Point2D.Double destination = null;
        int rightCount = 0;
        int leftCount = 0;


        destination = project(start, distance, angle);
        if (battlefield.outcode(destination) == 0) {
            return angle;
        } else {
            // rightCount marks an x wall (1 near max x, -1 near min x) and leftCount a y wall,
            // each only when start is within distance of that wall.
            if (start.x > (battlefield.getMaxX() - distance)) {
                rightCount = 1;
            } else if (start.x < (battlefield.getMinX() + distance)) {
                rightCount = -1;
            }

            if (start.y > (battlefield.getMaxY() - distance)) {
                leftCount = 1;
            } else if (start.y < (battlefield.getMinY() + distance)) {
                leftCount = -1;
            }

            // In a corner, orientation keeps one wall: with 1, it keeps the x wall at the (max,
            // max) and (min, min) corners and the y wall at the others; any other value keeps the
            // opposite one.
            if (rightCount != 0 && leftCount != 0) {
                if (orientation == 1) {
                    if (rightCount == 1) {
                        if (leftCount == 1) {
                            leftCount = 0;
                        } else {
                            rightCount = 0;
                        }
                    } else {
                        if (leftCount == 1) {
                            rightCount = 0;
                        } else {
                            leftCount = 0;
                        }
                    }
                } else {
                    if (rightCount == 1) {
                        if (leftCount == 1) {
                            rightCount = 0;
                        } else {
                            leftCount = 0;
                        }
                    } else {
                        if (leftCount == 1) {
                            leftCount = 0;
                        } else {
                            rightCount = 0;
                        }
                    }
                }

            }

            // acos of the gap over distance is the stick's angle from the line to the wall at
            // which its tip touches the wall: near max y with a gap of 50 and distance 100 it is
            // ±pi/3, and cos(pi/3) * 100 = 50. The bases 0, pi, pi/2 and 3pi/2 point at the max y,
            // min y, max x and min x walls.
            if (leftCount == 1) {
                return orientation * (Math.acos((battlefield.getMaxY() - start.y) / distance));
            } else if (leftCount == -1) {
                return 3.1415926535 + (orientation * Math.acos((start.y - battlefield.getMinY()) / distance));
            } else if (rightCount == 1) {
                return 1.5707963267949 + (orientation * Math.acos((battlefield.getMaxX() - start.x) / distance));
            } else if (rightCount == -1) {
                return 4.7123889803847 + (orientation * Math.acos((start.x - battlefield.getMinX()) / distance));
            } else {
                throw new RuntimeException("This code should be unreachable.");
            }
        }

    }

}
