package aw.Gilgalad;

import robocode.AdvancedRobot;

/**
 * A robot outside the engine for tests of the robot's parts: it stands where the test puts it on
 * an 800x600 field with a cold gun, and takes the movement's orders without moving.
 */
public class PlacedRobot extends AdvancedRobot {
	/**
	 * The fields are public so tests set the position and state directly. The defaults put the
	 * robot at the centre of the 800x600 field.
	 */
	public double x = 400, y = 300, heading, velocity;
	public long time = 10;

	@Override public double getX() { return x; }
	@Override public double getY() { return y; }
	@Override public double getHeadingRadians() { return heading; }
	@Override public double getVelocity() { return velocity; }
	@Override public long getTime() { return time; }
	@Override public double getBattleFieldWidth() { return 800; }
	@Override public double getBattleFieldHeight() { return 600; }
	/**
	 * With heat 0, the gun always counts as cold.
	 */
	@Override public double getGunHeat() { return 0; }
	@Override public double getGunCoolingRate() { return 0.1; }
	/**
	 * Orders are swallowed, so x, y, heading and velocity change only when a test sets them.
	 */
	@Override public void setTurnRightRadians(double radians) { }
	@Override public void setMaxVelocity(double velocity) { }
	@Override public void setAhead(double distance) { }
}
