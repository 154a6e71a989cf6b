package com.solrador.android.patient.model;

/**
 * Two whole numbers, e.g. an appointment slot as (start in Unix seconds, length). The bounds let
 * raw uses compare and pass the values on as Integers.
 */
public class Pair<F extends Integer, S extends Integer> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
