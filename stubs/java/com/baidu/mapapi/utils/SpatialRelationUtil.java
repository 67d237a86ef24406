/*
 * Stand-in for Baidu Map SDK's com.baidu.mapapi.utils.SpatialRelationUtil, which is not served.
 * Written from its caller in the app: DistrictEngine.isLatLngInBounds.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /**
     * Ray casting: a ray from the point towards growing longitude crosses the polygon's edges an odd
     * number of times exactly when the point lies inside. Latitude and longitude are treated as
     * plane coordinates, which is sound for areas the size of a city. The ring may or may not repeat
     * its first point at the end. A point on an edge or vertex counts as inside. Null arguments and
     * polygons of fewer than three points contain nothing.
     */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        if (polygon == null || point == null || polygon.size() < 3) {
            return false;
        }
        final double x = point.longitude;
        final double y = point.latitude;
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if (a == null || b == null) {
                continue;
            }
            double xi = a.longitude, yi = a.latitude;
            double xj = b.longitude, yj = b.latitude;

            if (isOnSegment(x, y, xi, yi, xj, yj)) {
                return true;
            }
            // Half-open rule on latitude so a vertex shared by two edges is counted once.
            if ((yi > y) != (yj > y)) {
                double crossX = xi + (y - yi) * (xj - xi) / (yj - yi);
                if (x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static boolean isOnSegment(double x, double y, double x1, double y1, double x2, double y2) {
        double cross = (x - x1) * (y2 - y1) - (y - y1) * (x2 - x1);
        if (Math.abs(cross) > 1e-12) {
            return false;
        }
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2)
                && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }
}
