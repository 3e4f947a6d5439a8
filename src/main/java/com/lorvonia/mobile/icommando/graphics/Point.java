/*
 * Mutable float coordinate pair with an in-place shift from an anchor position to a drawing
 * corner.
 */
package com.lorvonia.mobile.icommando.graphics;

import com.lorvonia.mobile.icommando.model.Background;

public class Point {
    public float x;
    public float y;

    public Point() {
        this.x = 0;
        this.y = 0;
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * x loses half the scaled width and y the whole scaled height, then both lose the Background
     * initial offsets; e.g. x 100, width 40, scale 1 gives 80 minus the x offset.
     */
    public void translateFromCenterToCorner(float width, float height, float scaleX, float scaleY) {
        x = x - width * scaleX / 2 - Background.INITIAL_OFFSET_X;
        y = y - height * scaleY - Background.INITIAL_OFFSET_Y;
    }

     @Override
     public String toString() {
         return "(" + x + ", " + y + ") ";
     }
 }
