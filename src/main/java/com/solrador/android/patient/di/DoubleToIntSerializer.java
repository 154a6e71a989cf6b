/*
 * Gson serializer that writes each Double as a JSON integer by rounding it to the nearest whole
 * number, so 2.4 is written as 2 and 2.5 as 3.
 */
package com.solrador.android.patient.di;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class DoubleToIntSerializer implements JsonSerializer<Double> {

    final PatientPreferences owner;

    DoubleToIntSerializer(PatientPreferences owner) { this.owner = owner; }

    public JsonElement toJsonInt(Double src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // Math.round returns a long that is then narrowed to int; halves round upward, so -2.5
        // becomes -2 rather than -3.
        Integer intVal = (int) Math.round(src.doubleValue());
        return new JsonPrimitive(intVal);
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return toJsonInt(src, typeOfSrc, context);
    }

}
