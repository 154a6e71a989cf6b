package com.solrador.android.patient.di;

import a.a.b_2;
import a.a.c;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Always hands out the module's single mapper instance.
 */
public final class JsonMapperFactory implements b_2 {
    private final JsonModule module;

    public JsonMapperFactory(JsonModule module) {
        assert module != null;
        this.module = module;
    }

    public static b_2 create(JsonModule module) {
        return new JsonMapperFactory(module);
    }

    public Object b() {
        return provideMapper();
    }

    /**
     * Returns the same instance every time, so configuration changes affect all users.
     */
    public ObjectMapper provideMapper() {
        return (ObjectMapper) c.a(this.module.getMapper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
