/*
 * Maps input t to sqrt(1 - (1 - t)²): 0 gives 0, 0.5 gives about 0.866, and 1 gives 1.
 */
package com.pelrotra.sfreader.shelf;

import android.view.animation.Interpolator;

/**
 * Eases out along a quarter circle: fast at the start, slowing to a stop at the end.
 */
public class RoundInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float t = 1f - input;
		return (float) Math.sqrt(1f - t * t);
	}
}
