package com.aws.me.lib.math;

/**
* Basic mathematical functios.
*/
public class JMFMath
{
	/**
	 * Rounds any double.
	 */ 
	public static int round(double d)
	{
		// Fractional part keeps the sign of d, e.g. -2.5 gives -0.5 and rounds to -3.
		double temp = d - (int)d;
		if(temp >= 0.5)
			return (int)(d + 1);
		else if(temp <= -0.5)
			return (int)(d - 1);
		return (int)d;
	}
}
