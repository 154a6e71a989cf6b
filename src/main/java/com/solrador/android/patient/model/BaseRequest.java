package com.solrador.android.patient.model;

/**
 * Base class for API requests. Carries the API version, 3 by default.
 */
public class BaseRequest {
    /**
     * Every request sends this field; subclasses may override it.
     */
    protected int api_version = 3;
}
