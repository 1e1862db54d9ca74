// Stand-in for Fetch's NetworkType (com.tonyodev.fetch2), which no registry serves: the connections a
// download may run on.
package com.tonyodev.fetch2;

public enum NetworkType {
    /** No global restriction: any connection, as ALL. */
    GLOBAL_OFF(-1),
    ALL(0),
    WIFI_ONLY(1),
    UNMETERED(2);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type whose value this is, as a stored setting holds it. */
    public static NetworkType valueOf(int value) {
        for (NetworkType type : values()) {
            if (type.value == value) return type;
        }
        throw new IllegalArgumentException("No network type with value " + value);
    }
}
