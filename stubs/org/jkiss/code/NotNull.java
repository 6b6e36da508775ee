// Stand-in for the org.jkiss NotNull annotation, which no registry serves.
package org.jkiss.code;

/**
 * Marks a value that is never null.
 */
public @interface NotNull {
}
