package com.gardenor.service;

import com.gardenor.radioservice.IRadioService;

/**
 * Base of the radio engine's binder; its asInterface turns a bound binder into IRadioService.
 */
public abstract class RadioServiceStub extends IRadioService.Stub {
}
