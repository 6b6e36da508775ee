/*
 * Immutable name holder listed by a run's getOutputFiles; callers pass getName() back to read the
 * file.
 */
package com.renritor.tm.model;

import org.jkiss.code.NotNull;

/**
 * One output file of a task run. Its name is what readTaskOutputFile takes as fileName.
 */
public class TMTaskOutputFile {

    private final String name;

    public TMTaskOutputFile(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
