// Stand-in for the org.jkiss Nullable annotation, which no registry serves.
package org.jkiss.code;

/**
 * Marks a value that may be null.
 */
public @interface Nullable {
}
