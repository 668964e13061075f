package targeting;

import targeting2.FeatureExtractor;
import wave.FiredWave;
import wave.RealWave;

/*
 * Weighted feature vector used by the kernel gun.
 */
public final class PrimaryFeatures extends FeatureExtractor
{
	public PrimaryFeatures()
	{
		// The array length sets the kd-tree dimension, so it must match the extractor output.
		weights = new double[10];

		weights[0] = 10.0;	//distance
		weights[1] = 6.75;	//lateral velocity
		weights[2] = 4.12;	//advancing velocity
		weights[3] = 2.35;	//sine of lateral angle
		weights[4] = 8.4;	//cosine of lateral angle
		weights[5] = 2.5;	//acceleration
		weights[6] = 7.5;	//wall distance
		weights[7] = 2.5;	//elapsed ticks relative to distance
		weights[8] = 0.38;	//current wall spacing
		weights[9] = 0.34;	//hit count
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
		// With acceleration at -2 this term is 0, and at 1 it is the full weight.
		features[6] = weights[6]*(wave.getAcceleration() + 2)/3;
		
		// The ratio is capped at 1. A distance of 0 would divide by zero.
		features[7] = weights[7]*Math.min(1, (double) wave.getTicksSinceDirChange()/wave.getDistance());
	
		features[8] = weights[8]*wave.getMaxSavings();

		// Each three ticks of flight time add one weight unit.
		features[9] = weights[9]*wave.getTimeToOrigin()*0.333333333333333;
		return features;
	}
}
