/*
 * Holds a point (x, y), a repeat count that starts at -1, and the combat positions placed there.
 */
package com.lorvonia.mobile.icommando.model.level.route;

import java.util.ArrayList;
import java.util.List;

public class RouteNode
{
    public int x;
    public int y;
    public int repeat = -1;

    public List<CombatPosition> combatPositions = new ArrayList<CombatPosition>();
}
