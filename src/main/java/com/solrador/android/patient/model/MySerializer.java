package com.solrador.android.patient.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.h;
import com.fasterxml.jackson.databind.k;

class MySerializer extends h {

	@Override
	public void serialize(Object value, JsonGenerator jgen, k provider) {
		serialize((BaseEnum) value, jgen, provider);
	}

	public void serialize(BaseEnum value, JsonGenerator jgen, k provider) {
		// Any value that is not a String must be an Integer, or the cast throws.
		if (value.value() instanceof String) {
			jgen.b((String) value.value());
		} else {
			jgen.b((Integer) value.value());
		}
	}
}
