package com.brasaren.android.jamaican;

public interface Layoutable
{
    int getViewWidth();
    void setViewWidth(int width);
    int getViewHeight();
    void setViewHeight(int height);
    void setPosition(int x, int y);
    boolean isVisibleState();
}
