// Stand-in for the Baidu map SDK (map): a heat layer built from weighted points. The map
// keeps it until removeHeatMap.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HeatMap {
    private final List<WeightedLatLng> data;
    private final Gradient gradient;
    BaiduMap map;

    private HeatMap(Builder b) {
        data = Collections.unmodifiableList(new ArrayList<>(b.data));
        gradient = b.gradient;
    }

    public List<WeightedLatLng> getData() {
        return data;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void removeHeatMap() {
        if (map != null) {
            map.removeHeatMap(this);
            map = null;
        }
    }

    public static class Builder {
        private Collection<WeightedLatLng> data;
        private Gradient gradient;

        public Builder weightedData(Collection<WeightedLatLng> data) {
            if (data == null || data.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            this.data = data;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatMap build() {
            if (data == null) {
                throw new IllegalStateException("No input data: call weightedData first");
            }
            return new HeatMap(this);
        }
    }
}
