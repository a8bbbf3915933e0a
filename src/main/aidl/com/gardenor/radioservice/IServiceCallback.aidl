package com.gardenor.radioservice;

/** What the radio engine service reports back to the player. */
interface IServiceCallback {
    void onRecordStateChanged(int event);
    void onRecordStopped();
    void onPowerOn();
    void onOperationComplete();
}
