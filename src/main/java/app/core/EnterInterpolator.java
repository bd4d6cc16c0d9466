package app.core;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Curve for a view coming in: starts at full speed and slows to a stop.
 */
public class EnterInterpolator extends LinearOutSlowInInterpolator {
}
