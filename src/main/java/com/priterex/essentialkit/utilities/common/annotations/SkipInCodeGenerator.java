package com.priterex.essentialkit.utilities.common.annotations;

/**
 * Marks a public method that the game's script bindings leave out.
 */
public @interface SkipInCodeGenerator {
}
