/*
 * AudioConverter writes the percent on the main thread, and ConvertProgressFragment registers
 * onChange to redraw its text after each write.
 */
package com.cutter.audio.core.model;

/**
 * The percent a conversion has reached; the view that shows it is told of each change.
 */
public class ConvertState {
    private int percent;
    /**
     * Null until a view registers; changes made before then are only stored.
     */
    private Runnable onChange;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
        if (onChange != null) {
            onChange.run();
        }
    }

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }
}
