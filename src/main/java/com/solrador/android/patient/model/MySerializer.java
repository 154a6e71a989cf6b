/*
 * Jackson serializer that writes a BaseEnum as the bare JSON value returned by its value(), either
 * a string or a number.
 */
package com.solrador.android.patient.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

class MySerializer extends JsonSerializer {

	@Override
	public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// The untyped override casts and forwards to the BaseEnum overload, so every value passed
		// in must be a BaseEnum.
		serialize((BaseEnum) value, jgen, provider);
	}

	public void serialize(BaseEnum value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// A String becomes a JSON string; anything else is cast to Integer, so value() must return
		// a String or an Integer.
		if (value.value() instanceof String) {
			jgen.writeString((String) value.value());
		} else {
			jgen.writeNumber((Integer) value.value());
		}
	}
}
