/*
 * Computes build-variant flags once, when the class loads, by testing the suffix of this class's
 * package name, and captures the runtime's maximum heap size in bytes.
 */
package com.peltatix.magickeyboardfree;

public class BuildFlags {
    public static final long maxMemory = Runtime.getRuntime().maxMemory();

    /**
     * The package shown ends in "ee", so all three suffix tests are false here and every derived
     * flag except isNotVariantRo is false.
     */
    private static final boolean isVariantRd = BuildFlags.class.getPackage().getName().endsWith("rd");
    private static final boolean isVariantRo = BuildFlags.class.getPackage().getName().endsWith("ro");
    public static final boolean isVariantAl = BuildFlags.class.getPackage().getName().endsWith("al");

    public static final boolean isRestrictedVariant = isVariantRd || isVariantRo || isVariantAl;

    public static final boolean isLimitedVariant = isVariantRd || isVariantRo || isVariantAl;
    public static final boolean isTrialVariant = isVariantRd || isVariantRo || isVariantAl;
    public static final boolean isPaidVariant = isVariantRd || isVariantRo || isVariantAl;
    public static final boolean isNotVariantRo = !isVariantRo;
}
