package targeting;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;
import targeting2.WaveMath;

/*
 * Manages the robot's gun: chooses the bullet power
 * from the situation and aims using the wave tracker.
 */
public final class GunTargeter extends RobotPart
{	
	/**
	 * When false, aimGun does nothing: no predictor update, no aiming and no firing.
	 */
	private boolean enabled;
	private ArrayList predictors = new ArrayList();
	/**
	 * Static, so the count runs across every GunTargeter instance rather than per robot.
	 */
	private static long callCount;
	private long ticksSinceFire;
	
	
	
	public GunTargeter(AdvancedRobot myRobot)
	{
		super(myRobot);
		HashMap testMap = new HashMap();
		// Starting at 10 makes the first update see a gun that has been idle for a while rather
		// than one that just fired.
		ticksSinceFire = 10;
		enabled = true;
		//add predictors to the collection
		WaveGun tracker = new WaveGun(myRobot, true);
		predictors.add(tracker);		
	}
	
	public final void drawPredictions(Graphics2D canvas)
	{
		predictors.get(0);
		WaveGun.paint(canvas);
	}
	
	public final void aimGun(ScannedRobotEvent enemy, Point2D.Double myPosition)
	{
		callCount++;
		ticksSinceFire++;
		if(enabled)
		{
			double distance = enemy.getDistance();
			double enemyEnergy = enemy.getEnergy();
			//set bullet power - scale bullet power based on situational factors!
			if(robot == null)
				throw new RuntimeException("Robot is null");
			double bulletFirepower;
			// Bullet power is set in order: base power, close-range override, then caps from enemy
			// energy, then caps from own energy. For example at energy 12 the base is 12/15 - 0.01
			// = 0.79.
			if(robot.getEnergy() > 20.0)
				bulletFirepower = 1.99;
			else
				bulletFirepower = (robot.getEnergy()/15) - .01;
			// Under 200 this replaces the base value, so close range can fire up to 2.99 even at
			// low energy.
			if(distance < 200.0)
				bulletFirepower = Math.min(robot.getEnergy() - 0.2, 2.99);
			// Caps power at (enemyEnergy+2)/6, e.g. 10 energy gives 2.0.
			if(enemyEnergy < 18.0)
				bulletFirepower = Math.min((enemyEnergy + 2)/6, bulletFirepower);
			if(enemyEnergy < 4.0)
				bulletFirepower = Math.min(enemyEnergy/4, bulletFirepower);
			// Keeps 0.1 energy in reserve; the clamp below can still raise this back to 0.1.
			if(bulletFirepower > robot.getEnergy() - 0.1)
				bulletFirepower = robot.getEnergy() - 0.1;
			// Clamped to Robocode's legal 0.1 to 3.0 bullet power range.
			double finalBulletPower = Math.min(3.0, Math.max(0.1, bulletFirepower));
			//begin by updating the predictor with the current enemy data
			WaveGun predictor = (WaveGun) predictors.get(0);

			//give the predictor the new data
			predictor.recordWave(enemy, myPosition, ticksSinceFire, callCount, finalBulletPower);

			//aim gun at the best angle
			if ((robot.getGunHeat() < 2 * robot.getGunCoolingRate() &&
					robot.getGunHeat() > 0) || robot.getGunTurnRemaining() > .01)
			{
				robot.setTurnGunRightRadians(Utils.normalRelativeAngle(predictor.getBestScore() - robot.getGunHeadingRadians()));
			}
			else if(robot.getGunHeat() == 0)
			{
				//fire once the gun has finished turning
				if(robot.getGunTurnRemaining() < 0.011 && robot.getEnergy() > .11)
				{
					robot.setFire(finalBulletPower);
				}
				// Reset whenever the gun is cold on this tick, even if no shot was fired because
				// the turn or energy check failed.
				ticksSinceFire = 0;
			}
			else
			{
				//just turn towards the best angle
				robot.setTurnGunRightRadians(Utils.normalRelativeAngle(WaveMath.absoluteBearing(myPosition, predictor.getEnemyPosition()) -
						robot.getGunHeadingRadians()));
			}
		}
	}
}
