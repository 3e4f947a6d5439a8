package com.lorvonia.mobile.icommando.model.level.route;

import java.util.List;

/**
 * A path of nodes that one actor walks. Routes hands a route out while it is free (state 0) and has
 * uses left, and the actor holds it (state 2) until its dying animation ends. The freed route then
 * waits (state 1) a few hand-out turns before it is free again, so that the next private does not
 * appear where the last one fell.
 */
public class Route
{
    private static final int FREE = 0;
    private static final int WAITING = 1;
    private static final int OCCUPIED = 2;
    private static final int WAITING_TURNS = 2;

    private String type;
    private int usageCount;
    private List<RouteNode> routeNodes;
    private int state = FREE;
    private int numberOfWaitingTurns;

    public void init()
    {
        state = FREE;
        numberOfWaitingTurns = 0;
    }

    public void occupy()
    {
        state = OCCUPIED;
    }

    public void free()
    {
        state = WAITING;
        numberOfWaitingTurns = WAITING_TURNS;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Counts down one turn of a waiting route; the route is free once no turns are left.
     */
    public void decreaseNumberOfWaitingTurns()
    {
        numberOfWaitingTurns--;
        if (numberOfWaitingTurns <= 0)
        {
            init();
        }
    }

    public int getUsageCount()
    {
        return usageCount;
    }

    public void setUsageCount(int usageCount)
    {
        this.usageCount = usageCount;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public List<RouteNode> getRouteNodes()
    {
        return routeNodes;
    }

    public void setRouteNodes(List<RouteNode> routeNodes)
    {
        this.routeNodes = routeNodes;
    }
}
