/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served here): the base of the kits handed
 * to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {

    /**
     * The class name here, unlike Fabric, where each kit supplies its own identifier.
     */
    public String getIdentifier() {
        return getClass().getName();
    }
}
