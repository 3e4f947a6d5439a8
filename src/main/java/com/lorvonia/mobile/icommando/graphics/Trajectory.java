/*
 * Moves a point along the straight segment from initialPoint to finalPoint as a function of
 * elapsed time, and stops it at finalPoint. reset caches the direction on each axis and which axis
 * has the larger span. getPointAtTime steps that axis by speed, time and a per-case factor, then
 * solves the line equation for the other axis. reset must run again after either endpoint changes,
 * and the returned Point is one shared instance that every call overwrites.
 */
package com.lorvonia.mobile.icommando.graphics;

public class Trajectory {
    private static final float X_MOVEMENT_FACTOR_ON_X = 0.9f;

    private static final float X_MOVEMENT_FACTOR_ON_XY = 0.2f;
    private static final float Y_MOVEMENT_FACTOR_ON_XY = 0.4f;
    private static final float X_MOVE_FACTOR_RELATIVE_AMPLITUDE_ON_XY = 4f;

    private static final float Y_MOVEMENT_FACTOR_ON_Y = 0.2f;

    /**
     * Elapsed time is divided by this; e.g. speed 3 at time 300 gives 3*300/30 = 30 units before
     * the axis factor.
     */
    private static long timeFactor = 30L;

    public Point initialPoint;
    public Point finalPoint;
    public float speed;

    /**
     * Reused as the return value of getPointAtTime; callers that keep a position must copy x and y
     * before the next call.
     */
    private Point worker = new Point();

    private boolean fwdX;
    private boolean fwdY;

    private boolean greaterMoveAmplitudeOnX;
    private boolean applyXMovementFactor;

    public Trajectory(Point initialPoint, Point finalPoint, float speed) {
        this.initialPoint = initialPoint;
        this.finalPoint = finalPoint;
        this.speed = speed;
        reset();
    }

    public void reset() {
        float xMove = Math.abs(initialPoint.x - finalPoint.x);
        float yMove = Math.abs(initialPoint.y - finalPoint.y);

        greaterMoveAmplitudeOnX = xMove > yMove;
        // True when the x span is under four times the y span; e.g. spans 100 and 30 give 100 <
        // 120, so x-dominant motion uses the 0.2 factor instead of 1.
        applyXMovementFactor = xMove < X_MOVE_FACTOR_RELATIVE_AMPLITUDE_ON_XY * yMove;

        fwdX = initialPoint.x <= finalPoint.x;
        fwdY = initialPoint.y <= finalPoint.y;

        worker.x = initialPoint.x;
        worker.y = initialPoint.y;
    }


    public Point getPointAtTime(long time) {
        float x1, x2, y1, y2, xFactor;

        worker.x = 0;
        worker.y = 0;
        x1 = initialPoint.x;
        y1 = initialPoint.y;
        x2 = finalPoint.x;
        y2 = finalPoint.y;

        // Vertical segment: only y moves. Identical endpoints also land here, and the clamp below
        // pins the point to finalPoint.
        if (x1 == x2) {
            if (fwdY) {
                worker.y = initialPoint.y +
                        speed * time / timeFactor * Y_MOVEMENT_FACTOR_ON_Y;
            } else {
                worker.y = initialPoint.y -
                        speed * time / timeFactor * Y_MOVEMENT_FACTOR_ON_Y;
            }
            worker.x = x1;
        } else if (y1 == y2) {
            if (fwdX) {
                worker.x = initialPoint.x +
                        speed * time / timeFactor * X_MOVEMENT_FACTOR_ON_X;
            } else {
                worker.x = initialPoint.x -
                        speed * time / timeFactor * X_MOVEMENT_FACTOR_ON_X;
            }
            worker.y = y1;
        } else {
            // x1 != x2 here, so the division below is defined; e.g. (0,0) to (100,50) at speed 3,
            // time 300 gives x = 6 and y = 50*6/100 = 3.
            if (greaterMoveAmplitudeOnX) {
                if (applyXMovementFactor) {
                    xFactor = X_MOVEMENT_FACTOR_ON_XY;
                } else {
                    xFactor = 1;
                }
                if (fwdX) {
                    worker.x = initialPoint.x +
                            speed * time / timeFactor * xFactor;
                } else {
                    worker.x = initialPoint.x -
                            speed * time / timeFactor * xFactor;
                }
                worker.y = ((y2 - y1) * worker.x + y1 * x2 - x1 * y2) / (x2 - x1);
            } else {
                if (fwdY) {
                    worker.y = initialPoint.y +
                            speed * time / timeFactor * Y_MOVEMENT_FACTOR_ON_XY;
                } else {
                    worker.y = initialPoint.y -
                            speed * time / timeFactor * Y_MOVEMENT_FACTOR_ON_XY;
                }
                // The same line equation solved for x; y1 != y2 holds because the equal-y case was
                // taken above.
                worker.x = ((x2 - x1) * worker.y + y2 * x1 - x2 * y1) / (y2 - y1);
            }
        }

        // Clamp the point so that it never passes the final point
        if (initialPoint.x >= finalPoint.x) {
            if (worker.x < finalPoint.x)
                worker.x = finalPoint.x;
        } else {
            if (worker.x > finalPoint.x)
                worker.x = finalPoint.x;
        }
        if (initialPoint.y >= finalPoint.y) {
            if (worker.y < finalPoint.y)
                worker.y = finalPoint.y;
        } else {
            if (worker.y > finalPoint.y)
                worker.y = finalPoint.y;
        }
        return worker;

    }
}
