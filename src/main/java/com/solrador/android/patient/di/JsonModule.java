package com.solrador.android.patient.di;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds one ObjectMapper, configured once in the constructor and shared by every caller.
 */
public class JsonModule {
    ObjectMapper mapper = new ObjectMapper();

    public JsonModule() {
        mapper.a(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public ObjectMapper getMapper() {
        return this.mapper;
    }
}
