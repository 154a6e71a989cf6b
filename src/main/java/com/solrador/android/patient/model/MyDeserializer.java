/*
 * Jackson JsonDeserializer whose deserialize is typed to return a BaseEnum; it reads nothing from
 * the parser and returns null.
 */
package com.solrador.android.patient.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

class MyDeserializer extends JsonDeserializer {

	@Override
	public BaseEnum deserialize(JsonParser jp, DeserializationContext ctxt) {
		return null;
	}
}
