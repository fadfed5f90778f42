package com.tj.cn.baseframework.bus.strategy;

/**
 * The same piles as the manual source; StrategySource picks, opens and closes piles by itself
 * when its source is of this type.
 */
public class AutoDataSource extends ManualDataSource {
}
