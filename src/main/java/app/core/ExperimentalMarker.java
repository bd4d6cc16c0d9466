/*
 * Empty marker interface annotated experimental multiplatform, available since Kotlin 1.2.
 */
package app.core;

import kotlin.ExperimentalMultiplatform;
import kotlin.SinceKotlin;

@ExperimentalMultiplatform
@SinceKotlin(version = "1.2")
public interface ExperimentalMarker {
}
