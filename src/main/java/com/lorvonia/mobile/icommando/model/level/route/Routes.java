/*
 * Holds the private and boss route lists and, for each, a map from a key to unique combat position
 * types. Callers draw private routes with getNextRoute and the single boss route with
 * getBossRoute, and return them with freeRoute. The lists must be set before any of these run.
 */
package com.lorvonia.mobile.icommando.model.level.route;

import java.util.List;
import java.util.Map;

public class Routes
{
    private List<Route> privateRoutes;
    private List<Route> bossRoutes;
    private Map<String, List<CombatPositionType>> uniquePrivateCombatPositions;
    private Map<String, List<CombatPositionType>> uniqueBossCombatPositions;

    public void setUniquePrivateCombatPositions(
            Map<String, List<CombatPositionType>> uniquePrivateCombatPositions)
    {
        this.uniquePrivateCombatPositions = uniquePrivateCombatPositions;
    }

    public void setUniqueBossCombatPositions(
            Map<String, List<CombatPositionType>> uniqueBossCombatPositions)
    {
        this.uniqueBossCombatPositions = uniqueBossCombatPositions;
    }

    public Map<String, List<CombatPositionType>> getUniquePrivateCombatPositions()
    {
        return uniquePrivateCombatPositions;
    }

    public Map<String, List<CombatPositionType>> getUniqueBossCombatPositions()
    {
        return uniqueBossCombatPositions;
    }

    /**
     * Initialises only private routes; boss routes are not initialised here.
     */
    public void initRoutes()
    {
        for (Route route : privateRoutes)
        {
            route.init();
        }
    }

    public List<Route> getPrivateRoutes()
    {
        return privateRoutes;
    }

    public void setPrivateRoutes(List<Route> privateRoutes)
    {
        this.privateRoutes = privateRoutes;
    }

    public List<Route> getBossRoutes()
    {
        return bossRoutes;
    }

    public Route getBossRoute()
    {
        // An empty boss list throws from get(0) before the size check runs.
        Route bossRoute = bossRoutes.get(0);

        if (bossRoutes.size() > 1)
        {
            throw new IllegalStateException("Only one boss route is allowed! Check if the xml configuration file contains valid data!");
        }

        // Each call occupies the boss route and lowers its usage count by one without checking the
        // count first.
        bossRoute.occupy();

        int usageCount = bossRoute.getUsageCount();
        usageCount--;
        bossRoute.setUsageCount(usageCount);

        return bossRoute;
    }

    public void setBossRoutes(List<Route> bossRoutes)
    {
        this.bossRoutes = bossRoutes;
    }

    public void freeRoute(Route route)
    {
        route.free();
    }

    /**
     * Picks the first route whose usage count is positive and whose state is 0, lowers that count
     * by one and occupies it. It returns null if no route qualifies.
     */
    public Route getNextRoute()
    {
        Route route = null;
        boolean found = false;

        for (Route currentRoute : privateRoutes)
        {
            int usageCount = currentRoute.getUsageCount();
            if (usageCount > 0)
            {
                int state = currentRoute.getState();
                // The loop does not stop at a match, so every state-1 route with a positive count
                // loses one waiting turn on each call.
                if (state == 1)
                {
                    currentRoute.decreaseNumberOfWaitingTurns();
                }
                if (state == 0 && !found)
                {
                    route = currentRoute;
                    usageCount--;
                    currentRoute.setUsageCount(usageCount);
                    currentRoute.occupy();
                    found = true;
                }
            }
        }

        return route;
    }

}
