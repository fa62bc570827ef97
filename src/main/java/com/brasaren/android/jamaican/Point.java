/*
 * An immutable grid coordinate; equals compares both values and hashCode, x * 31 + y, agrees with
 * it, so points work as map keys.
 */
package com.brasaren.android.jamaican;

public final class Point {

    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }
}
