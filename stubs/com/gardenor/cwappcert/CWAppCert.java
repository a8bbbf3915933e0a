package com.gardenor.cwappcert;

/**
 * Stand-in for the maker's device-certification library, which is not available here. No device
 * outside the maker's line is certified, so this always answers no.
 */
public final class CWAppCert {
	private CWAppCert() {
	}

	public static boolean isCertifiedDevice() {
		return false;
	}
}
