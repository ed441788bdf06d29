/*
 * One object serves two interfaces and reads the same target field differently in each. As a
 * ReaderSource it treats target as a template name string and opens a reader through
 * TemplateCache. As a ScrollPosSetter it treats target as a ScrollPosInfo and forwards the five
 * values to it. The cast in whichever method is called must match target's actual type, or a
 * ClassCastException is thrown.
 */
package se.synenia.media.reader.utils;

import java.io.Reader;

import unnamed.ReaderSource;

public final class ScrollPosAdapter implements ScrollTracker.ScrollPosSetter, ReaderSource {

    public final Object target;
    public final int mode;

    public ScrollPosAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Reader openReader(String str) {
        return TemplateCache.openTemplateReader((String) this.target, str);
    }

    @Override
    public void set(double d, double d2, double d3, double d4, double d5) {
        // Mode 0 routes the values to the X setter, and every other mode value routes them to the
        // Y setter.
        switch (this.mode) {
            case 0:

                ScrollTracker.ScrollPosInfo.setXValues((ScrollTracker.ScrollPosInfo) this.target, d, d2, d3, d4, d5);
                return;
            default:
                ScrollTracker.ScrollPosInfo.setYValues((ScrollTracker.ScrollPosInfo) this.target, d, d2, d3, d4, d5);
                return;

        }
    }
}
