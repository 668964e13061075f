/*
 * Steers the robot away from predicted enemy bullets (wave surfing), learning from where earlier
 * bullets actually hit. Each scan records the robot's own motion and the enemy's state in two-slot
 * histories and reads an enemy energy drop of 0.1 to 3 as a shot. A shot becomes a SurfWave whose
 * angle table comes from the k nearest recorded hits in the static kd-tree. chooseBestPoint scores
 * predicted path points against the closest wave, and onScannedRobot drives toward the
 * lowest-scoring point. The hit and bullet-collision handlers match the bullet to a wave and add
 * it to the shared training data.
 */
package surfing;

import targeting.KernelUtil;

import wave.SurfWave;
import wave.Wave;

import kdtree.KdTree;

import targeting2.WaveMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * WaveSurfing movement.
 * Candidate points are scored with a kernel density estimate over the k nearest recorded hits.
 */
public final class WaveSurfer extends RobotBase {

    /**
     * Points scored last, either predicted path points or the 36-point ring; candidateDangers is
     * kept parallel to it by index.
     */
    private ArrayList candidatePoints;
    private double[] candidateDangers;
	/**
	 * Where the robot should be one tick after the current orders; findClosestWave measures wave
	 * arrival from here.
	 */
	public Point2D.Double predictedPosition;
    private ArrayList waves = new ArrayList();
    private double[] currentFeatures = new double[9];
    private static double searchRadius = 550;
    /**
     * Static, so it counts scans across all instances; each recorded hit is stamped with it, and
     * the stamp later weights recent hits higher.
     */
    private static int scanCount = 0;
	/**
	 * Flips between 0 and 1 each scan; after the flip it names the slot written on the previous
	 * scan, which holds state captured two scans earlier.
	 */
	private int historyIndex = 0;
	private int pointIndex = 0;
	private static KdTree kdTree = new KdTree(24,9);
	/**
	 * Maps each stored feature array to {guess factor, scan stamp}; arrays hash by identity, so
	 * lookups only succeed with the same array objects that were stored.
	 */
	private static HashMap dataPoints = new HashMap();
	private Point2D.Double[] enemyPositions = new Point2D.Double[2];
	private Point2D.Double[] myPositions = new Point2D.Double[2];
	private Point2D.Double[] myPositionHistory = new Point2D.Double[12];
	private int[] directions = new int[2];
	private double[] velocities = new double[2];
	private double[] headings = new double[2];
	private double[] accelerations = new double[2];
	private int[] ticksSinceVelocityChange = new int[2];
	private double enemyEnergy;
	private Point2D.Double enemyPosition;
	private Point2D.Double myPosition;
	private int ticksSinceDirectionChange = 0;
	private int ticksSinceDecel = 0;
	private int lateralDirection = 1;
	private int prevLateralDirection = 1;
	private double myHeading = 0;
	private double myVelocity = 0;
	private double myAcceleration = 0;
    private Point2D.Double safestPoint = null;
    private double minDanger;

	public WaveSurfer(AdvancedRobot robot) {
		super(robot);
		
		this.candidatePoints = new ArrayList();
		this.candidateDangers = new double[0]; 
	}

	public final void onScannedRobot(ScannedRobotEvent e) {
		scanCount++;
        // Saves the previous scan's state before it is overwritten below, so historyIndex's other
        // slot keeps the state from one scan further back.
        directions[historyIndex] = lateralDirection;
		velocities[historyIndex] = myVelocity;
		accelerations[historyIndex] = myAcceleration;
		headings[historyIndex] = myHeading;
		enemyPositions[historyIndex] = enemyPosition;
		myPositions[historyIndex] = myPosition;
		ticksSinceVelocityChange[historyIndex] = ticksSinceDecel;
		historyIndex = historyIndex == 0 ? 1 : 0;
		// Twelve-slot ring of own positions, from the first known one, so slot 0 is filled before
		// any wave; pointIndex is the next slot to overwrite.
		if (myPosition != null)
			myPositionHistory[pointIndex++] = myPosition;
		if (pointIndex >= 12)
			pointIndex = 0;
		// Counts scans since the speed last changed at all, not only on braking: 8, 8, 6 resets it
		// to 0 on the third scan.
		ticksSinceDecel++;
		if (myVelocity != robot.getVelocity())
			ticksSinceDecel = 0;
		ticksSinceDirectionChange++;
		if (prevLateralDirection != lateralDirection)
			ticksSinceDirectionChange = 0;

		myAcceleration = robot.getVelocity() - myVelocity;
		myVelocity = robot.getVelocity();
		myHeading = robot.getHeadingRadians();
		myPosition = new Point2D.Double(robot.getX(), robot.getY());
			
        if (e != null) { 
			// When the robot is stopped, the previous lateral direction is kept.
			prevLateralDirection = lateralDirection;
			if (robot.getVelocity() != 0)
				if (Math.sin(e.getBearingRadians()) * robot.getVelocity() > 0)
					lateralDirection = 1;
				else
					lateralDirection = -1;
	        //we can't generate a wave until we have two observations
	        //first calculate the enemy bullet power
	        if (enemyEnergy > e.getEnergy() && (enemyEnergy - e.getEnergy()) < 3.01 & enemyEnergy - e.getEnergy() > 0.099) {
	            // A drop of 2 gives a bullet speed of 20 - 3*2 = 14, and the wave starts one tick
	            // back at the enemy position from the previous scan.
	            currentFeatures = extractFeatures(enemyEnergy-e.getEnergy());
	            SurfWave w = new SurfWave(robot.getTime()-1, enemyPosition, 20.0-3*(enemyEnergy-e.getEnergy()), directions[historyIndex], WaveMath.absoluteBearing(enemyPosition, myPositions[historyIndex]), currentFeatures); 
	            w.dataTable = computeWeightedPoints(w);
                waves.add(w);
                chooseBestPoint();
	        }

			// Updated only after any wave is built, so the wave origin stays where the enemy stood
			// when it fired.
			double absBearing = e.getBearingRadians() + robot.getHeadingRadians();
			enemyPosition = new Point2D.Double(robot.getX() + Math.sin(absBearing) * e.getDistance(), 
												robot.getY() + Math.cos(absBearing) * e.getDistance());
			if (e.getEnergy() >= 0)
	        	enemyEnergy = e.getEnergy();
        }

        // With no wave to surf, a ring of points ranked by wall and enemy distance picks the
        // target instead.
        if (waves.size() == 0) {
			generateCandidates();
		}
        double desiredSpeed = 0;
        double desiredAngle = 0;
		//calculate escape point
		double distance;
		double robotVelocity;
		double relativeBearing = 0;
		Point2D.Double oPoint = safestPoint;
        // The distance assigned here also sets the sign passed to setAhead below, even in the
        // stopped branch.
        if ((distance = Point2D.distance(myPosition.x, myPosition.y, oPoint.x, oPoint.y)) > 0.9 || robot.getVelocity() > 2) {
			double bearing = WaveMath.absoluteBearing(myPosition, oPoint);
			// Targets more than 90 degrees off the heading are reached in reverse: a relative
			// bearing of 2.5 becomes 2.5 - PI ≈ -0.64 with a negative distance.
			if (Math.abs(relativeBearing = Utils.normalRelativeAngle(bearing - robot.getHeadingRadians())) > Math.PI / 2) {
				distance = -distance;
				if (relativeBearing > Math.PI / 2)
					relativeBearing -= Math.PI;
				else
					relativeBearing += Math.PI;
			}
			// Moving against the wanted direction: above speed 2 it brakes by 2 per tick;
			// otherwise it creeps at most 1 - |v|/2 toward the point.
			if (Math.signum(robot.getVelocity()) != Math.signum(distance)) {
				if (Math.abs(robot.getVelocity()) > 2) {
					robotVelocity = Math.signum(robot.getVelocity()) * (Math.abs(robot.getVelocity()) - 2.0);
				} else {
					robotVelocity = Math.signum(distance) * Math.min(Math.abs(distance), 1.0 - (Math.abs(robot.getVelocity()) / 2.0));
				}
			} else {
				// The speed limit shrinks with the remaining distance so the robot can stop on the
				// point: 28 gives 8, 14 gives 0.25*20 = 5, 7 gives 9/3 = 3, and 1.5 gives 1.5.
				robotVelocity = Math.signum(distance) * (
					((Math.abs(distance) > 18) ? Math.min(8.0, 0.2 * (Math.abs(distance) + 12.0)) :
					((Math.abs(distance) <= 2.0) ? Math.abs(distance) : 
					((Math.abs(distance) > 10.0) ? (0.25 * (Math.abs(distance) + 6.0)) : (0.3333333333 * (Math.abs(distance) + 2.0))))));
			}
			desiredSpeed = robotVelocity;
        } else {
            //stopped at the point: only turn towards the wall-smoothed travel heading
            double travelHeading = robot.getHeadingRadians();
            if (myVelocity < 0)
                travelHeading += Math.PI;
            if (Math.abs(relativeBearing = Utils.normalRelativeAngle(WaveMath.wallSmoothedAngle(myPosition, travelHeading, lateralDirection, 160.0) - robot.getHeadingRadians())) > Math.PI / 2) {
                if (relativeBearing > Math.PI / 2)
                    relativeBearing -= Math.PI;
                else
                    relativeBearing += Math.PI;
            }
		}
 		// Turn per tick is capped at 10 - 0.75|v| degrees, converted to radians: at speed 8 that
 		// is 4 degrees.
 		if (relativeBearing > 0)
			desiredAngle = robot.getHeadingRadians() + Math.min((10.0 - 0.75 * Math.abs(robot.getVelocity())) * 0.017453292519943278, relativeBearing);
		else
			desiredAngle = robot.getHeadingRadians() + Math.max(-((10.0 - 0.75 * Math.abs(robot.getVelocity())) * 0.017453292519943278), relativeBearing);
		
	    robot.setTurnRightRadians(desiredAngle - robot.getHeadingRadians());
        robot.setMaxVelocity(desiredSpeed);
        double d = 40.0;
        // Always asks for 40 pixels in the chosen direction, so the max velocity set above is what
        // limits the speed.
        robot.setAhead(Math.signum(distance) * d);

		this.predictedPosition = WaveMath.project(myPosition, desiredSpeed, desiredAngle);

        pruneWaves();

    }

    /**
     * If no wave is still incoming, the old target is kept unchanged.
     */
    private void chooseBestPoint() {
        SurfWave closest;
        if ((closest = findClosestWave()) == null)
			return;
        ArrayList pts = findCandidates(1, closest);
		// The last point of each direction's path is dropped before the two paths are merged.
		if (pts.size() > 0) pts.remove(pts.size() - 1);
        pts.addAll(findCandidates(-1, findClosestWave()));
		if (pts.size() > 0) pts.remove(pts.size() - 1);
		this.candidatePoints = pts;
		this.candidateDangers = new double[candidatePoints.size()];
		// If both paths come back empty, safestPoint stays as it was and minDanger becomes
		// infinite.
		double dMin = Double.POSITIVE_INFINITY;
        Point2D.Double target = safestPoint;
	    for (int j = 0; j < candidatePoints.size(); j ++) {
			Point2D.Double t = (Point2D.Double)candidatePoints.get(j);
			SurfWave closestWave = findClosestWave();
			double totalWeight = 0;
 			// Each table entry adds a Gaussian of its angle offset in half-bandwidth units times
 			// its weight; an entry one unit away contributes exp(-0.5) ≈ 0.61 of its weight.
 			double bandwidth = 0.5*KernelUtil.bandwidth(closestWave.getOrigin(), Point2D.distance(closestWave.getOrigin().x, closestWave.getOrigin().y, t.x, t.y), WaveMath.absoluteBearing(closestWave.getOrigin(), t));
			double gfRelativeAngle = WaveMath.absoluteBearing(closestWave.getOrigin(), t);
			for (int i = 0; i < closestWave.dataTable.length; i ++) {
				double angularDistance = Utils.normalRelativeAngle(closestWave.dataTable[i][0] - gfRelativeAngle)/bandwidth;
				double value = Math.exp(-0.5*angularDistance * angularDistance)*closestWave.dataTable[i][1];
				totalWeight += value;
			}
			
			double danger = totalWeight;
            // The strict comparison keeps the earlier point on a tie, so forward-path points win
            // over reverse-path ones.
            if (danger < dMin) {
				dMin = danger;
                target = (Point2D.Double)candidatePoints.get(j); 
			}
			candidateDangers[j] = danger;
		}
		this.minDanger = dMin;
        this.safestPoint = target;
    }
	
    private ArrayList findCandidates(int direction, Wave wave) {
		return WaveMath.predictPath(robot, wave, direction, searchRadius);
    }

    private double[] extractFeatures(double bulletPower) {
        double[] features = new double[9];

        // State from two scans earlier, the slot chosen by historyIndex after its flip, matching
        // the wave's aim time.
        double velocity = Math.abs(velocities[historyIndex])/8.0;
		double acceleration = (accelerations[historyIndex] + 2)/3.0;
		double normalizedDistance = Point2D.distance(myPositions[historyIndex].x, myPositions[historyIndex].y, enemyPositions[historyIndex].x, enemyPositions[historyIndex].y)/bulletPower/109.09090909091;
		// The pixel distance divided by bullet power; decelerationTime below is
		// scans-since-speed-change over it, so 400 px at power 2 with 50 scans gives min(1,
		// 50/200) = 0.25.
		double distance = normalizedDistance * 109.09090909091;
		// Uses the current enemy position, unlike the other history-based terms.
		double relativeHeading = Utils.normalRelativeAngle(headings[historyIndex] - WaveMath.absoluteBearing(enemyPosition, myPositions[historyIndex]));
		double decelerationTime = Math.min(1.0,ticksSinceVelocityChange[historyIndex]/distance);

		// The tenth most recent ring slot: with pointIndex 3 it is 3 - 10 + 12 = 5.
		int prevIndex = pointIndex - 10;
		if (prevIndex < 0)
			prevIndex += 12;
		double distTravelled;
		// Before ten positions exist, slot 0, the oldest, is used and the result scaled by 12.
		if (myPositionHistory[prevIndex] == null) {
			distTravelled = 12*Point2D.distance(myPositions[historyIndex].x, myPositions[historyIndex].y, myPositionHistory[0].x, myPositionHistory[0].y)/(8*10);
		} else {
			distTravelled = Point2D.distance(myPositions[historyIndex].x, myPositions[historyIndex].y, myPositionHistory[prevIndex].x, myPositionHistory[prevIndex].y)/(8*10);
		}
		distTravelled = distTravelled / 80.0;
		
		// The multipliers set how much each feature counts in kd-tree distance; the escape angles
		// weigh most.
		features[0] = normalizedDistance * 10;
 		features[1] = 8 * simulateEscapeAngle(bulletPower, directions[historyIndex]);
 		features[2] = 5 * simulateEscapeAngle(bulletPower, -directions[historyIndex]);
        features[3] = 7 *  (Math.cos(relativeHeading) + 1)/2.0;
		features[4] = 2 * Math.sin(relativeHeading);
		features[5] = velocity * 3;
 		features[6] = acceleration * 7;
		features[7] = decelerationTime * 3;
		features[8] = distTravelled * 3;
		
        return features;
    }

    //K nearest neighbours method
    private double[][] computeWeightedPoints(SurfWave wave) {
	
		double[][] weightedPoints;
 		// k is the smallest of size, size/2+1 and 30: 1 stored hit gives 1, 10 give 6, 100 give
 		// 30.
 		int k = Math.min(dataPoints.size(), Math.min(dataPoints.size()/2 + 1, 30)); //max 30 neighbours.
			
		if (dataPoints.size() != 0) {
			//use k nearest neighbor
			
			double[][] trainingFeatures = kdTree.nearest(wave.getSegment(), k);
			weightedPoints = new double[k][2];
			double[][] nearestNeighbours = new double[k][2];
			
			//grab the dataPoints associated with each of the features.
			nearestNeighbours[0] = (double[])dataPoints.get(trainingFeatures[0]);
			// Only prints diagnostics when the first neighbour has no stored entry.
			if (nearestNeighbours[0] == null) {
				robot.out.println("Null entry");
				if (trainingFeatures[0] == null)
					robot.out.println("search returned null point");
				if (wave.getSegment() == null)
					robot.out.println("wave datapoint = null");
				for (double d : wave.getSegment()) {
					robot.out.println(d);
				}
			}
			double maxWeight = nearestNeighbours[0][1];
			// Starting the minimum one below the first stamp keeps max - min at least 1; when
			// every stamp is equal, each entry gets a recency factor of 1.
			double minWeight = nearestNeighbours[0][1] - 1;
			for (int j = 1; j < weightedPoints.length; j++) {
				nearestNeighbours[j] = (double[])dataPoints.get(trainingFeatures[j]);
				if (nearestNeighbours[j][1] > maxWeight)
					maxWeight = nearestNeighbours[j][1];
				else if (nearestNeighbours[j][1] < minWeight)
					minWeight = nearestNeighbours[j][1];
			}
			
			//store the factors and weights.
			for (int j = 0; j < weightedPoints.length; j++) {
				weightedPoints[j][0] = wave.getAngleFromFactor(nearestNeighbours[j][0]);
				// Weight is recency^0.2 over feature distance + 0.1: stamps 100, 140, 80 give min
				// 80, max 140, so factors ≈0.80, 1 and 0, the oldest hit counting nothing.
				weightedPoints[j][1] = Math.pow((nearestNeighbours[j][1]-minWeight)/(maxWeight - minWeight), 0.2)/(Math.sqrt(KdTree.squaredDistance(trainingFeatures[j], wave.getSegment()))+0.1);
			}
		} else {
			//start with an initial guess.
			weightedPoints = new double[1][2];
			weightedPoints[0][0] = wave.getAngleFromFactor(0.0);
			weightedPoints[0][1] = 1.0;
		}
		
        return weightedPoints;
    }

    //find the closest wave to the bot's PREDICTED location
    private SurfWave findClosestWave() {
        double closestDistance = Double.POSITIVE_INFINITY;
        SurfWave surfWave = null;
        Iterator it = waves.iterator();
		double distance;
		SurfWave sWave;
        //check each active wave
        while (it.hasNext()) {
            sWave = (SurfWave)it.next();
            //calculate the distance between the active wave, and where the
            //robot will be when the wave passes it
            //if this distance is smaller than the current smallest
            if (((distance = sWave.getOrigin().distance(predictedPosition) - (robot.getTime() - sWave.time) * sWave.speed)) 
				/ sWave.speed < closestDistance && distance/sWave.speed > 0) {
                //make this the smallest
                closestDistance = distance / sWave.speed;
                surfWave = sWave;
            }
        }
        return surfWave;
    }

	private void matchWaveHit(Point2D.Double hitLocation, double velocity) {	
 		for (int i = 0; i < waves.size(); i++) {
 			SurfWave sw = (SurfWave)waves.get(i);
  			// A hit matches a wave when it lies between last tick's radius minus 26 and this
  			// tick's radius plus 26, and the wave speed equals the bullet's speed within 0.001.
  			if (hitLocation.distance(sw.getOrigin()) >= (robot.getTime()-sw.time - 1) * sw.speed - 26 && 
 				hitLocation.distance(sw.getOrigin()) <= (robot.getTime()-sw.time) * sw.speed + 26 &&
 				(sw.speed + 0.001) > velocity && (sw.speed - 0.001) < velocity) {
				kdTree.add(sw.getSegment());
				double[] d = new double[2];
				d[0] = sw.getGuessFactor(hitLocation.x, hitLocation.y);
				d[1] = scanCount;
				dataPoints.put(sw.getSegment(), d);
 				// The matched wave is removed and every remaining wave's table rebuilt, so waves
 				// in flight use the new hit at once; only the first match is recorded.
 				waves.remove(i);
				Iterator it = waves.iterator();
				SurfWave sWave;
				//update the weights of all the waves
				while (it.hasNext()) {
					sWave = (SurfWave)it.next();
					sWave.dataTable = computeWeightedPoints(sWave);
				}
				break;
 			}
 		}
         // Runs whether or not a wave matched.
         chooseBestPoint();
    }
	
    public final void onHitByBullet(HitByBulletEvent e) {
		Point2D.Double hitLocation = new Point2D.Double(e.getBullet().getX(), e.getBullet().getY());
		double velocity = e.getBullet().getVelocity();e.getBullet().getPower();
		matchWaveHit(hitLocation, velocity);
        // The enemy regains energy when its bullet hits, so this keeps the next scan's energy drop
        // from being missed or misjudged as a shot.
        enemyEnergy += Rules.getBulletHitBonus(e.getBullet().getPower());
    }

	public final void onBulletHitBullet(BulletHitBulletEvent e) {
		Point2D.Double hitLocation = new Point2D.Double(e.getHitBullet().getX(), e.getHitBullet().getY());
		double velocity = e.getHitBullet().getVelocity();e.getHitBullet().getPower();
		matchWaveHit(hitLocation, velocity);
    }
	
    public final void onBulletHit(BulletHitEvent e) {
		double energyDrop;
		// Energy is lowered by the damage only if it stays non-negative; otherwise the old value
		// is kept.
		if ((energyDrop = (enemyEnergy - Rules.getBulletDamage(e.getBullet().getPower()))) >= 0)
        	enemyEnergy = energyDrop;
    }

    public final void onFireDetected() {
            // The enemy's last energy, all of which it lost, is read as a shot of at most power 3.
            double bulletPower = Math.min(enemyEnergy, Rules.MAX_BULLET_POWER);
            currentFeatures = extractFeatures(bulletPower);
            // Aims from the enemy position in the history slot rather than the current one, unlike
            // the scan path.
            SurfWave w = new SurfWave(robot.getTime()-1, enemyPosition, 20.0-3*bulletPower, directions[historyIndex], WaveMath.absoluteBearing(enemyPositions[historyIndex], myPositions[historyIndex]), currentFeatures); 
            w.dataTable = computeWeightedPoints(w);
            waves.add(w);
            chooseBestPoint(); 
    }

    //get rid of waves that are past us
    private void pruneWaves() {
        boolean newclosest = false;
        Wave sw;
        for (int i = 0; i < waves.size(); i++) {
            sw = (Wave)waves.get(i);
            // Waves more than 50 pixels past the robot's centre are dropped; remove(i--) keeps the
            // loop from skipping the next wave.
            if (Point2D.distance((sw.getOrigin()).x, (sw.getOrigin()).y, robot.getX(), robot.getY()) < sw.speed * (robot.getTime() - sw.time) - 50) {
                waves.remove(i--);
            } else if (Point2D.distance((sw.getOrigin()).x, (sw.getOrigin()).y, robot.getX(), robot.getY()) < sw.speed * (robot.getTime() - sw.time)) {
                newclosest = true;
            }
        }
        if (newclosest)	
            chooseBestPoint();
    }

	private void generateCandidates() {
		ArrayList pts = new ArrayList();
		double dx;
		double dy;
		// 36 points at 10-degree steps, 100 pixels out, clamped to stay 18 pixels inside each
		// wall.
		for (int i = 0; i < 36; i ++) {
			double angle = (i/18.0) * Math.PI;
			if ((dx = (myPosition.x + Math.sin(angle) * 100)) > (robot.getBattleFieldWidth() - 18))
				dx = (robot.getBattleFieldWidth() - 18);
			else if (dx < 18)
				dx = 18;
			if ((dy = (myPosition.y + Math.cos(angle) * 100)) > (robot.getBattleFieldHeight() - 18))
				dy = (robot.getBattleFieldHeight() - 18);
			else if (dy < 18)
				dy = 18;
			pts.add(new Point2D.Double(dx, dy));
		}
		candidatePoints = pts;	
		candidateDangers = new double[pts.size()];
		minDanger = (calculateDanger((Point2D.Double)pts.get(0)));
		candidateDangers[0] = calculateDanger((Point2D.Double)pts.get(0));
       	safestPoint = ((Point2D.Double)pts.get(0));
		for (int i = 1; i < pts.size(); i ++) {
			candidateDangers[i] = (calculateDanger((Point2D.Double)pts.get(i)));
 			if (candidateDangers[i] < minDanger) {
				minDanger = candidateDangers[i];
		        safestPoint = ((Point2D.Double)pts.get(i));
			}
		}
	}
	
	private double calculateDanger(Point2D.Double dangerPoint) {
		// Adds inverse-square wall terms and 20 over squared enemy distance; a point clamped
		// exactly onto the 18-pixel margin divides by zero and scores infinite, so it loses to any
		// finite point.
		double dangerLevel = 1E-5;
		dangerLevel += 1.0 / ((dangerPoint.x - 18) * (dangerPoint.x - 18));
		dangerLevel += 1.0 / ((robot.getBattleFieldWidth() - dangerPoint.x - 18) * (robot.getBattleFieldWidth() - dangerPoint.x - 18));
		dangerLevel += 1.0 / ((dangerPoint.y - 18) * (dangerPoint.y - 18));
		dangerLevel += 1.0 / ((robot.getBattleFieldHeight() - dangerPoint.y - 18) * (robot.getBattleFieldHeight() - dangerPoint.y - 18));
		
		if (enemyPosition != null)
			dangerLevel += 20.0 / (Point2D.distanceSq(dangerPoint.x, dangerPoint.y, enemyPosition.x, enemyPosition.y));
		
		return dangerLevel;
	}

    public final void paint(Graphics2D g) {

        SurfWave wa;
		double distance;
        for (Iterator it = waves.iterator(); it.hasNext();) {
            wa = (SurfWave)it.next();
			distance = wa.speed * (robot.getTime() - wa.time);
			g.setColor(Color.GRAY);
            g.drawOval((int)(wa.getOrigin().x - distance), (int)(wa.getOrigin().y - distance), (int)(distance*2), (int)(distance*2));
            Point2D.Double d = WaveMath.project(wa.getOrigin(), distance, wa.headingOffset);	
            g.drawLine((int)wa.getOrigin().x, (int) wa.getOrigin().y, (int)d.x, (int)d.y);	
			g.fillOval((int)wa.getOrigin().x - 4, (int) wa.getOrigin().y - 4,8, 8);
			g.drawOval((int)d.x - 4, (int) d.y - 4, 8, 8);

			// Starting just above zero avoids dividing by zero, and every alpha below is at most
			// 1.
			float highest = (float)1E-13;
			for (double[] a : wa.dataTable) {
				if (a[1] > highest)
					highest = (float)a[1];
			}
			for (double[] dd : wa.dataTable) {
				d = WaveMath.project(wa.getOrigin(), distance, dd[0]);
				g.setColor(new Color(0.7f, 0.1f, 0.1f, (float)dd[1]/highest));
				g.drawOval((int)d.x - 4, (int) d.y - 4, 8, 8);
			}
		
        }
        paintCandidates(g);
		if (safestPoint != null) {
			g.setColor(Color.white);
			g.drawRect((int)safestPoint.x - 5, (int)safestPoint.y - 5, 10,10);
		}
    }
	
	private void paintCandidates(Graphics2D g) {
		for (int i = 0; i < candidatePoints.size(); i ++) {
			// Color rejects alpha outside 0 to 1, so ratios beyond that range are printed first.
			if ((float)(minDanger/candidateDangers[i]) > 1.0f || (float)(minDanger/candidateDangers[i]) < 0) {
				robot.out.println((float)(minDanger/candidateDangers[i]));
				robot.out.println(minDanger);
				robot.out.println(candidateDangers[i]);
			}
			// The safest point is drawn opaque; a point twice as dangerous gets 0.1 + 0.45 = 0.55.
			g.setColor(new Color(0.1f, 0.7f, 0f, 0.1f + 0.9f*(float)(minDanger/candidateDangers[i])));
			g.drawRect((int)((Point2D.Double)candidatePoints.get(i)).x - 3, (int)((Point2D.Double)candidatePoints.get(i)).y - 3, 6,6);
		}
	}
	
	private double simulateEscapeAngle(double bulletPower, int direction) {

		// A virtual wave launched next tick from the enemy; the robot's position is predicted for
		// when this wave reaches it while moving in the given direction with a 160 wall stick.
		Wave virtualWave = new Wave(robot.getTime()+1, enemyPosition, 20.0-3*bulletPower);
		double angle = WaveMath.absoluteBearing(enemyPosition, myPosition);
		Point2D.Double pVal = WaveMath.predictPosition(robot.getX(), robot.getY(), robot.getHeadingRadians(), robot.getVelocity(), virtualWave, robot.getTime(), 160.0, direction);
		//return the guessfactor for where a wave should hit based on the current position, and the desired direction
		return Math.abs(Utils.normalRelativeAngle(WaveMath.absoluteBearing(enemyPosition, pVal) - angle));
	}
}
