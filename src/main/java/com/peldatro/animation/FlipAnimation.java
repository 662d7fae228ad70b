package com.peldatro.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This class animates the rotation of two overlapping views over the y-axis (flip).
 */
public final class FlipAnimation extends Animation {

	/**
	 * Created in initialize, so applyTransformation relies on initialize having run first.
	 */
	private Camera camera;

	private View backView;
	private View frontView;

	private float centerX;
	private float centerY;

	private boolean flipToBack;
	private boolean flipped;

	/**
	 * Creates a new flip animation.
	 * 
	 * @param fromView The view that should be visible in the beginning of the animation.
	 * @param toView The view that should be visible in the end of the animation.
	 * @param centerX X center of the animation. The X value is an absolute value - not a percentage.
	 * @param centerY Y center of the animation. The Y value is an absolute value - not a percentage.
	 * @param flipToBack True, if the animation to flip the back; otherwise False.
	 */
	public FlipAnimation(final View fromView, final View toView, final int centerX, final int centerY,
			final boolean flipToBack) {

		this.frontView = fromView;
		this.backView = toView;
		this.centerX = centerX;
		this.centerY = centerY;
		this.flipToBack = flipToBack;

		// fillAfter keeps the end state after the 650 ms run.
		setDuration(650);
		setFillAfter(true);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation t) {

		final double val = Math.PI * interpolatedTime;
		// Progress 0..1 maps to 0..180 degrees.
		final double valDeg = 180.0d * val / Math.PI;

		float degrees = (float) valDeg;

		// From halfway on, 180 is subtracted so the second view turns from -90 back to 0 and is
		// not shown mirrored. At 0.75, 135 becomes -45.
		if (interpolatedTime >= 0.5f) {
			degrees -= 180.f;

			// Visibility is swapped only once, at the edge-on point.
			if (!flipped) {

				if (flipToBack) {

					frontView.setVisibility(View.GONE);
					backView.setVisibility(View.VISIBLE);

				} else {

					backView.setVisibility(View.GONE);
					frontView.setVisibility(View.VISIBLE);
				}

				flipped = true;
			}
		}

		// Without flipToBack the turn runs the other way, and the front view is the one shown at
		// the end.
		if (!flipToBack) {
			degrees = -degrees;
		}

		final Matrix matrix = t.getMatrix();
		camera.save();
		// Pushes the view back by up to 310 at halfway, returning to 0 at both ends.
		final float z = (float) (310.0d * Math.sin(val));
		camera.translate(0f, 0f, z);

		camera.rotateY(degrees);

		camera.getMatrix(matrix);
		camera.restore();

		// Moves the pivot to (centerX, centerY) instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public final void initialize(final int width, final int height, final int parentWidth,
			final int parentHeight) {

		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

}
