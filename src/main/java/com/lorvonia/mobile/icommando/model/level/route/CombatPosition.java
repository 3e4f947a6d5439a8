/*
 * Pairs a duration with a CombatPositionType, which starts as a fresh empty instance, so it is
 * non-null unless a caller sets null. Equality and hash use both fields, so the type's own equals,
 * which compares only type and actor type, decides the match.
 */
package com.lorvonia.mobile.icommando.model.level.route;

public class CombatPosition
{
    private int duration;
    private CombatPositionType combatPositionType = new CombatPositionType();

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public CombatPositionType getCombatPositionType()
    {
        return combatPositionType;
    }

    public void setCombatPositionType(CombatPositionType combatPositionType)
    {
        this.combatPositionType = combatPositionType;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CombatPosition that = (CombatPosition) o;

        // A null type equals only another null type; otherwise the type's equals decides.
        if (combatPositionType != null ? !combatPositionType.equals(that.combatPositionType) : that.combatPositionType != null)
            return false;
        if (duration != that.duration)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = duration;
        // Same fields as equals, so equal positions hash alike; a null type adds 0.
        result = 31 * result + (combatPositionType != null ? combatPositionType.hashCode() : 0);
        return result;
    }
}
