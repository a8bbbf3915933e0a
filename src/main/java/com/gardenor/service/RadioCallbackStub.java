package com.gardenor.service;

import com.gardenor.radioservice.IServiceCallback;

/**
 * Base of the player's callback binder that the radio engine reports to.
 */
public abstract class RadioCallbackStub extends IServiceCallback.Stub {
}
