/*
 * Abstract base that holds the controlled robot for subclasses.
 */
package surfing;

import robocode.AdvancedRobot;

abstract class RobotBase {
	AdvancedRobot robot;
	public RobotBase(AdvancedRobot robot) {
		this.robot = robot;
	}
}
