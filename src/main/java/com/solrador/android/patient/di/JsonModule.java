package com.solrador.android.patient.di;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds one ObjectMapper, configured once in the constructor and shared by every caller.
 */
public class JsonModule {
    ObjectMapper mapper = new ObjectMapper();

    public JsonModule() {
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // The models keep their JSON values in plain fields, many of them without accessors.
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    }

    public ObjectMapper getMapper() {
        return this.mapper;
    }
}
