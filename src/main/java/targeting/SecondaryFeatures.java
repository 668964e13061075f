package targeting;

import targeting2.FeatureExtractor;
import wave.FiredWave;
import wave.RealWave;

/*
 * Weighted feature vector used by the nearest neighbour gun.
 */
public final class SecondaryFeatures extends FeatureExtractor
{
	public SecondaryFeatures()
	{
		// Nine features, with no hit count, set the kd-tree dimension for NearestGun.
		weights = new double[9];

		weights[0] = 10.0;	//distance
		weights[1] = 8.75;	//lateral velocity
		weights[2] = 5.12;	//advancing velocity
		weights[3] = 2.35;	//sine of lateral angle
		weights[4] = 8.4;	//cosine of lateral angle
		weights[5] = 1.5;	//acceleration
		weights[6] = 3.5;	//wall distance
		weights[7] = 4.5;	//elapsed ticks relative to distance
		weights[8] = 1.0;	//current wall spacing
	}
	
	@Override
	public final double[] extract(FiredWave battleSituation)
	{
		RealWave wave = (RealWave) battleSituation;
		double[] features = new double[weights.length];
		
		//different features
		features[0] = weights[0]*wave.getDistance()*0.009166667;
		
		features[1] = weights[1]*wave.getStraightRisk();
		
		features[2] = weights[2]*wave.getInvertedRisk();
	
		features[3] = weights[3]*Math.sin(wave.getLateralAngle());
		// This maps cos into the range 0..1.
		features[4] = weights[4]*(Math.cos(wave.getLateralAngle()) + 1)/2;
		features[5] = weights[5]*Math.abs(wave.getVelocity())/8;
		features[6] = weights[6]*(wave.getAcceleration() + 2)/3;
		
		// The ratio is capped at 1. A distance of 0 would divide by zero.
		features[7] = weights[7]*Math.min(1, (double) wave.getTicksSinceDirChange()/wave.getDistance());
	
		features[8] = weights[8]*wave.getMaxSavings();

		return features;
	}
}
