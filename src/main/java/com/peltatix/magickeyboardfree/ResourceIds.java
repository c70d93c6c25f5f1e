/*
 * Empty final class with no members, so it declares nothing to use.
 */
package com.peltatix.magickeyboardfree;

public final class ResourceIds {

}
