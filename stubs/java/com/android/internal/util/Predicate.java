package com.android.internal.util;

/**
 * Stand-in for the hidden framework interface that Fresco 0.9 links against
 * (ImagePipeline, CountingMemoryCache, AndroidPredicates). The SDK 35 jar that
 * Robolectric runs no longer has it, so Fresco.initialize() would fail without it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
