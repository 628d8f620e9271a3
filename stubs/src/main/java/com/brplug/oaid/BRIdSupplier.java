package com.brplug.oaid;

/** Stand-in for the OAID service's id supplier. */
public interface BRIdSupplier {

    /** The OAID, "" when the device has none. */
    String getOaid();
}
