/*
 * Abstract base keeping the AdvancedRobot given at construction in a public field.
 */
package targeting;

import robocode.AdvancedRobot;

abstract class RobotPart {

	public RobotPart(AdvancedRobot robot) {
		this.robot = robot;
	}

	public AdvancedRobot robot;
}
