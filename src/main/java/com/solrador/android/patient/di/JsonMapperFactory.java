/*
 * Injection factory that returns JsonModule's mapper. The module creates that mapper once and
 * configures it in its constructor, so every get() hands out the same shared, already configured
 * instance.
 */
package com.solrador.android.patient.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonMapperFactory implements Factory {
    private final JsonModule module;

    public JsonMapperFactory(JsonModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory create(JsonModule module) {
        return new JsonMapperFactory(module);
    }

    public Object get() {
        return provideMapper();
    }

    public ObjectMapper provideMapper() {
        return (ObjectMapper) Preconditions.checkNotNull(this.module.getMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
