package targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.HashMap;

import kdtree.KdTree;
import robocode.util.Utils;
import targeting2.FeatureExtractor;
import targeting2.WaveMath;
import wave.RealWave;

/*
 * Gun that aims at the angle with the highest kernel density
 * over the guess factors of the nearest recorded situations.
 */
public final class KernelGun implements Scorer
{
	private Graphics2D canvas;
	private static boolean drawEnabled = true;
	
	/**
	 * 34 bins of 1/34 each span the full distance from heading to each wave edge.
	 */
	private double angleStep = 1.0/34;
	private int halfBins = 34;
	
	private static FeatureExtractor featureExtractor = new PrimaryFeatures();
	/**
	 * Index and map are static, so all KernelGun instances share one history of situations.
	 */
	private static KdTree neighbourIndex = new KdTree(36, featureExtractor.getWeights().length);
	/**
	 * Keys are the feature arrays themselves, found by identity, so lookups only work with the
	 * same array objects that the tree returns.
	 */
	private static HashMap valuesByPoint = new HashMap();
	
	public final void setCanvas(Graphics2D canvas)
	{
		this.canvas = canvas;
	}

	
	
	
	@Override
	public final void onWaveBroken(RealWave wave, KernelUtil outcome)
	{
		//add a new node describing the situation,
		//and store the value of the outcome with that point
		double[] point;
		point = featureExtractor.extract(wave);
		neighbourIndex.add(point);
		// The map entry has to use the same array as the one inserted into the tree, or later
		// lookups return null.
		valuesByPoint.put(point, outcome.getGuessFactor());
	}
	
	@Override
	public final double score(RealWave wave)
	{
		//choose a predicted aim angle using kernels
		//based on nearest neighbours
		int neighbourCount = Math.min(340, (int) Math.pow(valuesByPoint.size(), 0.7));
		
		
		double eHeading = wave.getFireAngle();
		double rightAngle = Utils.normalRelativeAngle(wave.getMaxEscapeRight() - eHeading);
		double leftAngle = Utils.normalRelativeAngle(wave.getMaxEscapeLeft() - eHeading);
		double[] features = featureExtractor.extract(wave);
		double[][] neighbours = neighbourIndex.nearest(features, neighbourCount);
		
		//Possible bins:
		double[][] bins = new double[2*halfBins + 1][2];
		
		for(int i = halfBins; i > 0; i--)
		{
			//place bins equally to left/right
			bins[i][0] = eHeading + rightAngle*i*angleStep;
			bins[i][1] = 0.0;
			bins[i + halfBins][0] = eHeading + leftAngle*i*angleStep;
			bins[i + halfBins][1] = 0.0;
		}
		bins[0][0] = eHeading;
		bins[0][1] = 0.0;
		
		double[][] neighbourPoints = new double[neighbourCount][2];
		for(int i = 0; i < neighbourCount; i++)
		{
			//for each segment, we have the angle offset and the bandwidth.
			double offset = 0.0;
			// If the lookup fails, the offset stays 0, so that neighbour points at the heading.
			try{ offset = ((Double) valuesByPoint.get((double[]) neighbours[i])).doubleValue();} catch(NullPointerException npe)
			{ System.out.println("Null Pointer Exception at: " + npe.getStackTrace());
			for(double dub: features)
			{
				System.out.print(dub + ", ");
			}
			}
			//since the offset is from a particular angle, select the correct angle to adjust
			//offsets are signed so that they shift towards the right of the system
			if(offset > 0.0)
				neighbourPoints[i][0] = eHeading + offset*rightAngle;
			else
				neighbourPoints[i][0] = eHeading - offset*leftAngle;
				
			//inverse of the Euclidean distance from the point in the kd-tree
			neighbourPoints[i][1] = 1/(Math.sqrt(KdTree.squaredDistance(features, neighbours[i])) + 0.1);
		}
		
		//find the bin with the maximal weight
		double maxValue = 0.0;
		int maxIndex = 0;
		double bestBandwidth = 0.0;
		
		// With the 340 cap, 59 or more neighbours switch to the bounded kernel.
		if(neighbourCount < 59)
		{
			//use a Gaussian kernel when there are not many neighbours
			for(int i = 0; i < 2*halfBins + 1; i++)
			{
				//test each angle bin, choose the bin with the highest value
				
				double bandwidth = 0.6*KernelUtil.bandwidth(wave.getOrigin(), wave.getDistance(), bins[i][0]);
				//get the new value at this bin, with a Gaussian kernel
				for(double[] neighbour : neighbourPoints)
				{
					//distance from this neighbour to the current test angle
					//divided by bandwidth
					double distance = Utils.normalRelativeAngle(bins[i][0] - neighbour[0])/bandwidth;
					
					//Gauss distribution kernel formula
					bins[i][1] += Math.exp(-0.5*distance*distance)*neighbour[1]*neighbour[1];
				}
				
				//store the best angle/bandwidth pair
				if(bins[i][1] > maxValue)
				{
					maxValue = bins[i][1];
					maxIndex = i;
					bestBandwidth = bandwidth;
				}
			}
			
			if(drawEnabled)
			{
				double dist = wave.getDistance()*0.5;
				drawWaveArc(canvas, wave.getOrigin(), dist*1.2, bins[maxIndex][0], 1.0f, 1.0f, 1.0f);
				drawAimLine(canvas, wave.getOrigin(), dist*1.2, bins[maxIndex][0], bestBandwidth);
				for(int i = 0; i < 2*halfBins + 1; i++)
				{
					drawWaveArc(canvas, wave.getOrigin(), dist, bins[i][0], 0.1f, 0.1f, (float) (bins[i][1]/maxValue));
				}
			}
		}
		else
		{
			//use a bounded kernel when there are more neighbours
			for(int i = 0; i < 2*halfBins + 1; i++)
			{
				//test each angle bin, choose the bin with the highest value
				
				double bandwidth = 0.6*KernelUtil.bandwidth(wave.getOrigin(), wave.getDistance(), bins[i][0]);
				//get the new value at this bin, with a bounded kernel
				for(double[] neighbour : neighbourPoints)
				{
					//distance from this neighbour to the current test angle
					//divided by bandwidth
					double distance = Utils.normalRelativeAngle(bins[i][0] - neighbour[0])/bandwidth;
					
					//if distance is less than 1, then it is a valid neighbour
					if(Math.abs(distance) < 1)
					{
						//biweight kernel formula
						bins[i][1] += (1 - 2*distance*distance + distance*distance*distance*distance)*neighbour[1];
					}
				}
				
				//store the best angle/bandwidth pair
				if(bins[i][1] > maxValue)
				{
					maxValue = bins[i][1];
					maxIndex = i;
					bestBandwidth = bandwidth;
				}
			}
			
			if(drawEnabled)
			{
				double dist = wave.getDistance()*0.5;
				drawWaveArc(canvas, wave.getOrigin(), dist*1.2, bins[maxIndex][0], 1.0f, 1.0f, 1.0f);
				drawAimLine(canvas, wave.getOrigin(), dist*1.2, bins[maxIndex][0], bestBandwidth);
				for(int i = 0; i < 2*halfBins + 1; i++)
				{
					drawWaveArc(canvas, wave.getOrigin(), dist, bins[i][0], 0.1f, 0.1f, (float) (bins[i][1]/maxValue));
				}
			}
		}
		
		return bins[maxIndex][0];
	}

	private static void drawWaveArc(Graphics2D canvas, Point2D.Double origin, double dist, double angle,
			float r, float g, float b)
	{
		Point2D.Double pos1 = WaveMath.project(origin, dist, angle);
		// Offsets of about pi±0.3 rad draw the arrowhead barbs back along the line.
		Point2D.Double arrow1 = WaveMath.project(pos1, dist/20, angle + 3.44159);
		Point2D.Double arrow2 = WaveMath.project(pos1, dist/20, angle + 2.84159);
		
		//draw line
		canvas.setColor(new Color(r, g, 1.0f, b));
		canvas.drawLine((int) origin.x, (int) origin.y, (int) pos1.x, (int) pos1.y);
		canvas.drawLine((int) pos1.x, (int) pos1.y, (int) arrow1.x, (int) arrow1.y);
		canvas.drawLine((int) pos1.x, (int) pos1.y, (int) arrow2.x, (int) arrow2.y);
	}
	
	private static void drawAimLine(Graphics2D canvas, Point2D.Double origin, double dist, double angle, double width)
	{
		Point2D.Double aim = WaveMath.project(origin, dist - 20, angle);
		// This turns angular width into a half-length perpendicular to the aim line.
		dist = (dist - 20)*Math.tan(width);
		Point2D.Double left = WaveMath.project(aim, dist, angle + 1.57079632675);
		Point2D.Double right = WaveMath.project(aim, dist, angle - 1.57079632675);
		canvas.drawLine((int) left.x, (int) left.y, (int) right.x, (int) right.y);
	}
}
