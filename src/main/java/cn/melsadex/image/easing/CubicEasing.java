/*
 * Cubic easing curves. For easeOut, time 0 gives start and time equal to duration gives start plus
 * change. For easeInOut, half the duration gives start plus half the change.
 */
package cn.melsadex.image.easing;

/**
 * Cubic easing
 * 
 */
public class CubicEasing implements Easing {

	@Override
	public double easeOut(double time, double start, double change,
			double duration) {
		return change * ((time = time / duration - 1) * time * time + 1)
				+ start;
	}

	@Override
	public double easeInOut(double time, double start, double change,
			double duration) {
		if ((time /= duration / 2) < 1)
			return change / 2 * time * time * time + start;
		return change / 2 * ((time -= 2) * time * time + 2) + start;
	}
}
