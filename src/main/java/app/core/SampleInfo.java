package app.core;

/**
 * How a sample is encrypted. Buffers here only carry clear samples, so it holds nothing.
 */
public final class SampleInfo {
}
