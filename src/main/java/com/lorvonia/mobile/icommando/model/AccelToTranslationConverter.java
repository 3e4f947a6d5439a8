package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.engine.AccelerometerEvent;

/**
 * Action: 1. performs initialization support for the translation procedure
 *         2. converts the accelerometer data into scene translations
 */
public class AccelToTranslationConverter {

    private float sign;
    private float realAccelReference;
    private float translationX;
    private float translationY;
        
    private float[] translationFactors = new float[2];

    /**
     * responsible with computing the translation factors along the axes
     * for the scene translation
     */
    private void processAccelEvents(AccelerometerEvent accelEvent) {

        // The sign of the current z reading is used only in the low-y branch below.
        sign = Math.signum(accelEvent.z);

        if (Math.abs(realAccelReference) > 8) {
            // the y reference reading is large, so the z readings
            // drive the scene moving along the X axis
            translationX = (accelEvent.z - accelEvent.accelReferenceY)
                * 3.5F;
            // Each unit of difference from the reference moves the scene 3.5; a reading 2 above
            // its reference moves it 7.
            translationY = (accelEvent.x - accelEvent.accelReferenceX) 
                * 3.5F;
        } else {       
            // otherwise the y readings are used, with the sign of the
            // z reference reading
            translationX = (accelEvent.y - accelEvent.accelReferenceY) *
                accelEvent.zSignReference * 3.5F;
            translationY = (accelEvent.x - accelEvent.accelReferenceX) 
                * sign * 3.5F;
        }
    }
    
    /**
     * Must run before convertAccelIntoTranslation. The references are stored on the given event,
     * and later events must carry them. The y reading kept here picks the branch in
     * processAccelEvents.
     */
    public void initializeReferences(AccelerometerEvent accelEvent) {

        // the X reading is the reference for one axis; for the other,
        // the Z reading is the reference if the absolute Y reading is
        // greater than 8, otherwise the Y reading is
        accelEvent.accelReferenceX = accelEvent.x;
        accelEvent.zSignReference = Math.signum(accelEvent.z);
        realAccelReference = accelEvent.y;
        if (Math.abs(realAccelReference) > 8) {
            accelEvent.accelReferenceY = accelEvent.z;
        } else {
            accelEvent.accelReferenceY = accelEvent.y;
        }
    }
    
    /**
     * Totals accumulate across calls in one array, returned as the same instance every time. Index
     * 0 sums translationY and index 1 sums translationX. A step that would carry an edge past its
     * margin is dropped whole, not clamped.
     */
    private float[] computeTranslationFactors(float bgTop, float bgBottom, float bgLeft, float bgRight) {
        
        // the translation is only accumulated while the background edges
        // stay within the crosshair margins
        
        if (translationY < 0) {
            if (translationY + bgRight > Crosshair.CROSSHAIR_RIGHT_MARGIN) {
                translationFactors[0] += translationY;
            }
        } else {
            if (translationY + bgLeft < Crosshair.CROSSHAIR_LEFT_MARGIN) {
                translationFactors[0] += translationY;
            }
        }
        if (translationX < 0) {
            if (translationX + bgBottom > Crosshair.CROSSHAIR_BOTTOM_MARGIN) {
                translationFactors[1] += translationX;
            }
        } else {
            if (translationX + bgTop < Crosshair.CROSSHAIR_TOP_MARGIN) {
                translationFactors[1] += translationX;
            }
        }

        return translationFactors;
    }

    /**
     * Returns the running totals, not this event's step.
     */
    public float[] convertAccelIntoTranslation(AccelerometerEvent accelEvent, 
            float bgTop, float bgBottom, float bgLeft, float bgRight) {
        processAccelEvents(accelEvent);
        return computeTranslationFactors(bgTop, bgBottom, bgLeft, bgRight);
    }
}
