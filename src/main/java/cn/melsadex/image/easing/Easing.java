package cn.melsadex.image.easing;

/**
 * Easing function of time, start value, change in value and duration
 * 
 */
public interface Easing {

	/**
	 * Returns start at time 0 and start + change at time == duration.
	 */
	double easeOut(double time, double start, double change, double duration);

	double easeInOut(double time, double start, double change, double duration);
}
