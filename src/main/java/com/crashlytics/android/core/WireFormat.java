package com.crashlytics.android.core;

final class WireFormat {
    // Tags combine a field number with a wire type: 0 varint, 2 length-delimited, 3 start group, 4 end group.
    static final int FIELD_1_START_GROUP_TAG;
    static final int FIELD_1_END_GROUP_TAG;
    static final int FIELD_2_VARINT_TAG;
    static final int FIELD_3_LENGTH_DELIMITED_TAG;

    static {
        FIELD_1_START_GROUP_TAG = makeTag(1, 3);
        FIELD_1_END_GROUP_TAG = makeTag(1, 4);
        FIELD_2_VARINT_TAG = makeTag(2, 0);
        FIELD_3_LENGTH_DELIMITED_TAG = makeTag(3, 2);
    }

    /**
     * The field number goes in the high bits and the wire type in the low three. Example:
     * makeTag(3, 2) = 24 | 2 = 26, and makeTag(1, 3) = 11.
     */
    static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }
}
