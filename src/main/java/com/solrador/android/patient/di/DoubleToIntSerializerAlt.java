/*
 * Gson serializer that turns a Double into a JSON integer by rounding, so 7.6 is written as 8 and
 * 7.4 as 7.
 */
package com.solrador.android.patient.di;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class DoubleToIntSerializerAlt implements JsonSerializer<Double> {

    final PatientPreferences owner;

    DoubleToIntSerializerAlt(PatientPreferences owner) { this.owner = owner; }

    public JsonElement toJsonInt(Double src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Math.round adds one half and takes the floor, so -0.5 gives 0; its long result is then
        // cast down to int before wrapping.
        Integer intVal = (int) Math.round(src.doubleValue());
        return new JsonPrimitive(intVal);
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return toJsonInt(src, typeOfSrc, context);
    }

}
