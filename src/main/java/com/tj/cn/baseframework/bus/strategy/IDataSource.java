package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * The piles the strategy, the map and the pile lists work on. North is the design X and east the
 * design Y.
 */
public interface IDataSource {

    /**
     * Returns the loaded pile nearest to the point, or null when none is loaded.
     */
    PilePointModel searchNearest(double north, double east);

    /**
     * The loaded piles; never null.
     */
    List<PilePointModel> getPilesInZone();

    /**
     * Loads the piles of grid cell (gridX north, gridY east), with the cells around it when isAround.
     */
    void loadAllData(boolean isAround, int gridX, int gridY);

    /**
     * Loads one zone's piles in the background.
     */
    void asynLoadData(String siteIntervalId);
}
