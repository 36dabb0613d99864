package com.galsaza.model.capability;

/**
 * Tells whether a speaker has a feature, by its bit in the capability mask (21: alarm).
 */
public class CapabilityChecker {
    public static boolean isSupported(DeviceCapability capability, int bit) {
        return (capability.capability >> bit & 1) == 1;
    }
}
