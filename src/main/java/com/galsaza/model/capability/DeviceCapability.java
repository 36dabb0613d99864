package com.galsaza.model.capability;

/**
 * A speaker's capability mask, read from the hex string of its status ("0x20200000"). The
 * play-medium and stream masks come along but no check reads them.
 */
public class DeviceCapability {
    final long capability;

    public DeviceCapability(String capability, String plmSupport, String streams) {
        long mask;
        try {
            mask = Long.decode(capability);
        } catch (RuntimeException e) {
            mask = 0;
        }
        this.capability = mask;
    }
}
