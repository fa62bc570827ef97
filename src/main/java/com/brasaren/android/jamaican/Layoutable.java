/*
 * Contract for views sized and placed in scaled layout units.
 */
package com.brasaren.android.jamaican;

public interface Layoutable
{
    int getScaledWidth();
    void setScaledWidth(int width);
    int getScaledHeight();
    void setScaledHeight(int height);
    void setPosition(int x, int y);
    boolean isSizeValid();
}
