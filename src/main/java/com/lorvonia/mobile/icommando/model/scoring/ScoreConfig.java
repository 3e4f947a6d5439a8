/*
 * Holds scoring parameters: scalar factors, small arrays indexed by the public ID constants, a
 * rank per private enemy type, and two 51-slot tables filled in call order. Values are written
 * through public fields or the setters and add methods, and read back by the same IDs.
 */
package com.lorvonia.mobile.icommando.model.scoring;

import java.util.HashMap;
import java.util.Map;

public class ScoreConfig
{
    /**
     * The constants in each group are indexes into the matching array, so their values must stay
     * below that array's length.
     */
    public static final int STANCE_RANK_STANDING = 0;
    public static final int STANCE_RANK_KNEELING = 1;
    public static final int STANCE_RANK_LAYING = 2;
    public static final int STANCE_RANK_MOVING = 3;

    public static final int SHOT_TYPE_HEAD = 0;
    public static final int SHOT_TYPE_BODY = 1;
    public static final int SHOT_TYPE_LEG = 2;

    public static final int MOVEMENT_DIRECTION_NONE = 0;
    public static final int MOVEMENT_DIRECTION_FORWARD = 1;
    public static final int MOVEMENT_DIRECTION_SIDEWAYS = 2;

    public static final int TIME_BONUS_COEFF_A = 0;
    public static final int TIME_BONUS_COEFF_B = 1;
    public static final int TIME_BONUS_COEFF_C = 2;

    /**
     * These are the next free slots for the add methods and are never reset.
     */
    int bonusGrowingLevelIndex = 0;
    int distanceRankValuesIndex = 0;

    public float difficultyRank;
    public float speedFactor;
    public float expectedKillScore;
    public float expectedKillScoreCalibrationFactor;
    public float killRankCalibrationFactor;
    public float levelMedLoFactor;
    public float levelMedHiFactor;
    public float levelMinimumScore;
    public float levelMaximumScore;
    public float maximumScaleValue;
    public float minimumScaleValue;
    public float sharpBonus;
    public float levelRank;

    public float[] stanceRanks = new float[4];
    public float[] shotTypes = new float[3];
    public float[] movementDirections = new float[3];

    public Map<String, Float> privateEnemyRank = new HashMap<String, Float>();
    /**
     * Holds up to 51 values; a 52nd add throws ArrayIndexOutOfBoundsException.
     */
    public float[] bonusGrowingLevel = new float[51];
    public float[] distanceRankValues = new float[51];
    public float[] timeBonuses = new float[3];

    public ScoreConfig()
    {
        // The moving stance rank and the no-movement direction default to 1; all other entries
        // start at 0.
        stanceRanks[STANCE_RANK_MOVING] = 1;
        movementDirections[MOVEMENT_DIRECTION_NONE] = 1;
    }

    public void setStanceRank(int stanceID, float value)
    {
        stanceRanks[stanceID] = value;
    }

    public float getStanceRank(int stanceID)
    {
        return stanceRanks[stanceID];
    }

    public void setShotType(int shotID, float value)
    {
        shotTypes[shotID] = value;
    }

    public float getShotType(int shotID)
    {
        return shotTypes[shotID];
    }

    public void setMovementDirection(int movementDirectionID, float value)
    {
        movementDirections[movementDirectionID] = value;
    }

    public float getMovementDirection(int movementDirectionID)
    {
        return movementDirections[movementDirectionID];
    }

    public void setPrivateEnemyRank(String privateType, float value)
    {
        privateEnemyRank.put(privateType, value);
    }

    public float getPrivateEnemyRank(String privateType)
    {
        // A type never set has no entry, and unboxing the null result throws NullPointerException.
        return privateEnemyRank.get(privateType);
    }

    public void setTimeBonus(int timeBonusID, float value)
    {
        timeBonuses[timeBonusID] = value;
    }

    public float getTimeBonus(int timeBonusID)
    {
        return timeBonuses[timeBonusID];
    }

    public void addBonusGrowingLevel(float value)
    {
        // Appends at the next slot; for example, the first call writes index 0 and the second
        // writes index 1.
        bonusGrowingLevel[bonusGrowingLevelIndex++] = value;
    }

    public void addDistanceRankValues(float value)
    {
        // Fills distanceRankValues in call order, using a counter separate from bonusGrowingLevel.
        distanceRankValues[distanceRankValuesIndex++] = value;
    }


}
