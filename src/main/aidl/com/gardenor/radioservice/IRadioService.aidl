package com.gardenor.radioservice;

import com.gardenor.radioservice.IServiceCallback;

/** What the player asks of the radio engine service. */
interface IRadioService {
    void registerCallback(IServiceCallback callback);
    void unregisterCallback(IServiceCallback callback);
    boolean isPowerOn();
    String getRecordFileName();
    void setFrequency(int frequency);
    void handleVolumeKey();
}
