/*
 * Holds one grid point's row, column and screen coordinates. Both constructors start row and
 * column at zero, and the second also sets the coordinates.
 */
package com.lorlebex.android.pattern;

public final class LocusPoint
{

    public LocusPoint()
    {
        row = 0;
        column = 0;
    }

    public LocusPoint(float pointX, float pointY)
    {
        row = 0;
        column = 0;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public static int STATE_NORMAL = 0;
    public static int STATE_CHECK = 1;
    public static int STATE_ERROR = 2;

    public int row;
    public int column;

    public float pointX;
    public float pointY;
}
