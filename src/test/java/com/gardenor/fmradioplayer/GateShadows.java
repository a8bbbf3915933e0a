/*
 * Robolectric shadows that make CWAppCert.isCertifiedDevice and CWFMRadioPlayer.isGardenorHardware
 * both return true, so a test whose configuration installs them gets past both checks. GateTest
 * shows what the player does when they return nothing of the kind.
 */
package com.gardenor.fmradioplayer;

import com.gardenor.cwappcert.CWAppCert;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The tests' own answers to the certification gate: yes, behind the gate. */
public class GateShadows {
	@Implements(CWAppCert.class)
	public static class Cert {
		@Implementation
		public static boolean isCertifiedDevice() {
			return true;
		}
	}

	/**
	 * Extends ShadowActivity because the shadowed class is an Activity, and its usual activity
	 * shadow behaviour must stay in place.
	 */
	@Implements(CWFMRadioPlayer.class)
	public static class Hardware extends ShadowActivity {
		@Implementation
		public static boolean isGardenorHardware() {
			return true;
		}
	}
}
