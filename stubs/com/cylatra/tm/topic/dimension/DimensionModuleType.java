// Stand-in for the outside text-mining library (not to be had here).
package com.cylatra.tm.topic.dimension;

public enum DimensionModuleType {
	Advertisement
}
