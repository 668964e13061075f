/*
 * Robocode robot that keeps its radar on one opponent and hands events to a wave surfer (tracker)
 * and a gun targeter. On each scan the tracker runs first, then the gun aims with the tracker's
 * predictedPosition, so that order matters. Bullet events, the win event and the per-tick loop
 * call reach only the tracker.
 */
package aw.Gilgalad;

import targeting.GunTargeter;

import surfing.WaveSurfer;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class Gilgalad extends AdvancedRobot {
	private GunTargeter gunController = new GunTargeter(this);
	private WaveSurfer tracker = new WaveSurfer(this);

	@Override
	public void run() {
		setAdjustRadarForGunTurn(true);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForRobotTurn(true);
		setColors(new Color(0.97f, 0.97f, 0.99f, 0.6f), new Color(0.97f,
				0.97f, 0.99f, 0.7f), new Color(1f, 1f, 1f, 1f), new Color(0.1f,
				0.1f, 1f, 1f), new Color(0f, 0f, 0.4f, 0.3f));
		gunController.drawPredictions(this.getGraphics());
		for (;;) {
			// Zero at the start and whenever a locked turn finishes with no new scan, so the radar
			// spins until a scan sets a finite turn again.
			if (this.getRadarTurnRemainingRadians() == 0.0) {
				setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
			}
			tracker.onScannedRobot(null);
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		// start radar lock stuff.
		double radarOffset;
		// Overshoots the enemy's bearing by 0.3 rad toward the turn so the beam crosses the enemy
		// again; an offset of 0.1 becomes 0.4, and exactly 0 becomes -0.3.
		if ((radarOffset = Utils.normalRelativeAngle(this.getHeadingRadians()
				+ e.getBearingRadians() - this.getRadarHeadingRadians())) > 0) {
			radarOffset += 0.3;
		} else {
			radarOffset -= 0.3;
		}
		setTurnRadarRightRadians(radarOffset);
		double heading = e.getHeadingRadians();
		double velocity = e.getVelocity();
		double distance = e.getDistance();
		double absoluteBearing = e.getBearingRadians()
				+ this.getHeadingRadians();
		double enemyX = this.getX() + distance * Math.sin(absoluteBearing);
		double enemyY = this.getY() + distance * Math.cos(absoluteBearing);
		// end radar lock stuff.
		tracker.onScannedRobot(e);
		gunController.aimGun(e, tracker.predictedPosition);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		tracker.onHitByBullet(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		tracker.onBulletHitBullet(e);
	}

	public void onBulletHit(BulletHitEvent e) {
		tracker.onBulletHit(e);
	}

	public void onWin(WinEvent e) {
		tracker.onFireDetected();
	}

	public void onPaint(Graphics2D g) {
		tracker.paint(this.getGraphics());
	}
}
