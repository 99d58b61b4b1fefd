/* Stand-in data for the map and location SDK (not served): the device's position, a small table of
 * places that reverse geocoding, nearby search and the device's city answer from, and the bus lines
 * that the mass-transit route search names. Not part of the SDK: the other stand-ins read it.
 *
 * The position comes from the Java system property "hotelmobile.location", "lat,lng" in the map's
 * coordinates (e.g. -Dhotelmobile.location=22.1987,113.5439); unset or unreadable, it is
 * DEFAULT_LOCATION, in the middle of Macau's old town. */
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInMapData {

    public static final String PROPERTY_LOCATION = "hotelmobile.location";

    public static final LatLng DEFAULT_LOCATION = new LatLng(22.1940, 113.5400);

    /** A place of the table. */
    public static final class Place {
        public final String uid;
        public final String name;
        public final String address;
        public final String city;
        public final LatLng location;

        Place(String uid, String name, String address, String city, double lat, double lng) {
            this.uid = uid;
            this.name = name;
            this.address = address;
            this.city = city;
            this.location = new LatLng(lat, lng);
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }
    }

    public static final List<Place> PLACES;

    static {
        List<Place> places = new ArrayList<>();
        places.add(new Place("p01", "议事亭前地", "澳门新马路议事亭前地", "澳门", 22.1937, 113.5393));
        places.add(new Place("p02", "议事亭商业大厦", "澳门议事亭前地12号", "澳门", 22.1946, 113.5398));
        places.add(new Place("p03", "新马路中心大厦", "澳门新马路63号", "澳门", 22.1932, 113.5385));
        places.add(new Place("p04", "南湾商业大厦", "澳门南湾大马路512号", "澳门", 22.1925, 113.5410));
        places.add(new Place("p05", "板樟堂大厦", "澳门板樟堂街8号", "澳门", 22.1955, 113.5405));
        places.add(new Place("p06", "大三巴牌坊", "澳门大三巴街", "澳门", 22.1976, 113.5408));
        places.add(new Place("p07", "大炮台", "澳门炮台山", "澳门", 22.1973, 113.5425));
        places.add(new Place("p08", "澳门旅游塔", "澳门西湾新街", "澳门", 22.1800, 113.5432));
        places.add(new Place("p09", "妈阁庙", "澳门妈阁上街", "澳门", 22.1862, 113.5310));
        places.add(new Place("p10", "渔人码头", "澳门友谊大马路", "澳门", 22.1930, 113.5570));
        places.add(new Place("p11", "官也街", "澳门氹仔官也街", "澳门", 22.1533, 113.5565));
        places.add(new Place("p12", "拱北口岸", "珠海市香洲区迎宾南路", "珠海", 22.2170, 113.5560));
        places.add(new Place("p13", "珠海渔女", "珠海市香洲区情侣中路", "珠海", 22.2690, 113.5890));
        PLACES = Collections.unmodifiableList(places);
    }

    /** Bus lines the route search puts on its routes, one route per line. */
    public static final String[] BUS_LINES = {"3路", "10A路", "26A路"};

    private StandInMapData() {
    }

    /** The device's position: the system property, else DEFAULT_LOCATION. */
    public static LatLng currentLocation() {
        String value = System.getProperty(PROPERTY_LOCATION);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                } catch (NumberFormatException e) {
                    // falls back to the default below
                }
            }
        }
        return DEFAULT_LOCATION;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = 6378137.0;
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The nearest place no farther than maxMetres, or null. */
    public static Place nearest(LatLng point, double maxMetres) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distance(point, place.location);
            if (d <= maxMetres && d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The places no farther than radius metres, nearest first. */
    public static List<Place> within(final LatLng point, double radius) {
        List<Place> result = new ArrayList<>();
        for (Place place : PLACES) {
            if (distance(point, place.location) <= radius) {
                result.add(place);
            }
        }
        Collections.sort(result, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return result;
    }
}
