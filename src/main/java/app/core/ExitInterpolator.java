package app.core;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

/**
 * Curve for a view going out: starts slowly and speeds up until it leaves.
 */
public class ExitInterpolator extends FastOutLinearInInterpolator {
}
