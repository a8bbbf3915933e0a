/*
 * Declares an empty public final class with no members.
 */
package com.gardenor.fmradioplayer;

public final class UtilityStub
{
}
