package com.dorlarix.utils.math;

import geotransform.coords.Gcc_Coord_3d;
import geotransform.coords.Gdc_Coord_3d;
import geotransform.ellipsoids.Ellipsoid;
import geotransform.ellipsoids.WE_Ellipsoid;
import geotransform.transforms.Gcc_To_Gdc_Converter;

/**
 * Utilities for great-circle distances, degree-length estimates and unit conversions between
 * meters, kilometers, miles, nautical miles, degrees and radians.
 */
public class DistanceUtils {
    static {
        // The static block runs on first use of the class, so the converter is initialised before
        // any Gcc overload calls Convert.
        Ellipsoid we = new WE_Ellipsoid();
        Gcc_To_Gdc_Converter.Init(we);
    }
    
    protected static final double LAT_M1 = 111132.92;
    protected static final double LAT_M2 = -559.82;
    protected static final double LAT_M3 = 1.175;
    protected static final double LAT_M4 = -0.0023;
    
    protected static final double LON_P1 = 111412.84;
    protected static final double LON_P2 = -93.5;
    protected static final double LON_P3 = 0.118;
    
    
    /**
     * Finding the great circle distance between two Gdc coordinates using the spherical law of cosines.
     * 
     * @param gdc1
     * @param gdc2
     * @return the great circle distance between the two points in kilometers
     */
    public static double getDistance2d(Gdc_Coord_3d gdc1, Gdc_Coord_3d gdc2) {
        return getDistance2d(gdc1.latitude, gdc1.longitude, gdc2.latitude, gdc2.longitude);
    }
    
    /**
     * Finding the great circle distance between two Gcc coordinates, converting them to Gdc first.
     * 
     * @param gcc1
     * @param gcc2
     * @return the great circle distance between the two gcc coordinates in kilometers
     */
    public static double getDistance2d(Gcc_Coord_3d gcc1, Gcc_Coord_3d gcc2) {
        Gdc_Coord_3d gdc1 = new Gdc_Coord_3d();
        Gdc_Coord_3d gdc2 = new Gdc_Coord_3d();
        
        // Each Gcc point is converted to a fresh Gdc object, and only latitude and longitude are
        // used afterwards, so height has no effect on the result.
        Gcc_To_Gdc_Converter.Convert(gcc1, gdc1);
        Gcc_To_Gdc_Converter.Convert(gcc2, gdc2);
        
        return getDistance2d(gdc1, gdc2);
    }
    
    /**
     * Finding the great circle distance between two Gcc coordinates given as x/y/z values, using Gcc to Gdc conversion.
     * 
     * @param x1
     * @param y1
     * @param z1
     * @param x2
     * @param y2
     * @param z2
     * @return the great circle distance between the two points in kilometers
     */
    public static double getDistance2d(double x1, double y1, double z1, double x2, double y2, double z2) {
        Gcc_Coord_3d gcc1 = new Gcc_Coord_3d(x1, y1, z1);
        Gcc_Coord_3d gcc2 = new Gcc_Coord_3d(x2, y2, z2);
        
        return getDistance2d(gcc1, gcc2);
    }
    
    /**
     * Finding the great circle distance between two lat/lon points given in degrees.
     * 
     * @param latitude1
     * @param longitude1
     * @param latitude2
     * @param longitude2
     * @return the great circle distance between two lon/lat points in kilometers
     */
    public static double getDistance2d(double latitude1, double longitude1, double latitude2, double longitude2) {
        
        // Kilometers is the default unit for the degree-based overloads.
        return getDistance2d(latitude1, longitude1, latitude2, longitude2, 'K');
        
    }
    
    /**
     * Finding the great circle distance between two lat/lon points given in degrees, using the spherical law of cosines.
     * 
     * @param latitude1
     * @param longitude1
     * @param latitude2
     * @param longitude2
     * @param unit
     *            'D' for degrees, 'K' for kilometers, 'N' for nautical miles, anything else for miles
     * @return the great circle distance between two lon/lat points in the given unit
     */
    public static double getDistance2d(double latitude1, double longitude1, double latitude2, double longitude2,
            char unit) {
        double theta = longitude1 - longitude2;
        // This is the cosine of the central angle from the spherical law of cosines. Rounding can
        // push it just past +/-1, so it is clamped before acos gives an angle from 0 to 180 degrees.
        double dist = Math.sin(deg2rad(latitude1)) * Math.sin(deg2rad(latitude2)) + Math.cos(deg2rad(latitude1))
                * Math.cos(deg2rad(latitude2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.max(-1d, Math.min(1d, dist)));
        dist = rad2deg(dist);
        
        // 'D' or 'd' returns the angle itself. Any other character goes to degToDistance, where
        // unknown letters mean miles.
        if (unit != 'D' && unit != 'd') {
            dist = degToDistance(dist, unit);
        }
        
        return (dist);
    }
    
    /**
     * Takes a degree and returns a distance in other units, miles unless specified.
     * 
     * @param deg
     * @param unit
     * @return the equivalent dist in the measurement specified, miles by default
     */
    public static double degToDistance(double deg, char unit) {
        // One degree is 60 * 1.1515 = 69.09 miles. Times 1.609344 that is about 111.19 km.
        double dist = deg * 60 * 1.1515;
        if (unit == 'K' || unit == 'k') {
            dist = dist * 1.609344;
        } else if (unit == 'N' || unit == 'n') {
            dist = dist * 0.868976242;
        }
        return dist;
    }
    
    /**
     * This function converts decimal degrees to radians
     * 
     * @param deg
     * @return radian representation of the given degree
     */
    public static double deg2rad(double deg) {
        return (Math.toRadians(deg));
    }
    
    /**
     * This function converts radians to decimal degrees
     * 
     * @param rad
     * @return degree representation of the given radian
     */
    public static double rad2deg(double rad) {
        return (Math.toDegrees(rad));
    }
    
    /**
     * returns the new latitude and longitude moved East/West and North/South in meters
     * 
     * @param latitude1
     * @param longitude1
     * @param distanceEW
     * @param distanceNS
     * @return array of the new latitude and the new longitude
     */
    public static double[] calculateLatitudeLongitudeFromPoint(double latitude1, double longitude1, double distanceEW,
            double distanceNS) {
        double newLat = calculateLatitudeORLongitudeFromPoint(latitude1, longitude1, distanceNS, false);
        double newLon = calculateLatitudeORLongitudeFromPoint(latitude1, longitude1, distanceEW, true);
        
        return new double[] { newLat, newLon };
    }
    
    /**
     * Moves one coordinate by a signed distance in meters. Positive means north or east, negative
     * means south or west. A zero distance returns the input unchanged. No wrapping at +/-180 or
     * clamping at +/-90 is applied.
     */
    public static double calculateLatitudeORLongitudeFromPoint(double latitude, double longitude, double distance,
            boolean calcLon) {
        double newLatLon = 0d;
        if (distance != 0d) {
            // The longitude degree length is taken once at the starting latitude. At +/-90 it
            // rounds to 0, so the division below becomes infinite.
            double lenDeg = calcLon ? calculateLengthOfDegreeOfLongitude(latitude)
                    : calculateLengthOfDegreeOfLatitude(latitude);
            boolean negative = distance < 0d;
            double dist = Math.abs(distance);
            double totalDeg = 0;
            // Latitude is consumed one whole degree at a time, using each degree's own length, and
            // the remainder becomes a fraction. For example, 150000 m from 0: 110574 m is used for
            // the first degree, leaving 39426 / 110575 = 0.357, so the total is 1.357 degrees.
            if (!calcLon) {
                // For latitude, take into account fluctuations in meters in latitude degree
                while (dist > lenDeg) {
                    dist -= lenDeg;
                    totalDeg++;
                    lenDeg = calculateLengthOfDegreeOfLatitude(negative ? latitude - totalDeg : latitude + totalDeg);
                }
            }
            if (dist > 0) {
                double factor = dist / lenDeg;
                totalDeg += factor;
            }
            if (negative) {
                totalDeg *= -1;
            }
            if (calcLon) {
                newLatLon = longitude + totalDeg;
            } else {
                newLatLon = latitude + totalDeg;
            }
        } else {
            newLatLon = calcLon ? longitude : latitude;
        }
        return newLatLon;
    }
    
    public static double getDistance2dAccurate(double latitude1, double longitude1, double latitude2, double longitude2,
            double accuracy) {
        
        return getDistance2dAccurate(latitude1, longitude1, latitude2, longitude2, accuracy, 'K');
    }
    
    /**
     * accuracy is the step size in degrees and must be positive. With zero or a negative step, the
     * loop never ends for distinct points. 'D' skips the walk and returns the spherical angle.
     */
    public static double getDistance2dAccurate(double latitude1, double longitude1, double latitude2, double longitude2,
            double accuracy, char unit) {
        double distDeg = getDistance2d(latitude1, longitude1, latitude2, longitude2, 'D');
        if (unit == 'D' || unit == 'd') {
            return distDeg;
        }
        double dist = 0;
        double latDegRemain = Math.abs(latitude2 - latitude1);
        double lonDegRemain = Math.abs(longitude2 - longitude1);
        lonDegRemain = Math.min(lonDegRemain, 360 - lonDegRemain);
        double currentLat = latitude1;
        double currentLon = longitude1;
        double lenOfLat, lenOfLon, latDist = 0, lonDist = 0;
        // Walk towards the target in steps of at most 'accuracy' degrees, summing the local degree
        // lengths; latitude steps cover |lat2-lat1| and longitude steps the short way round
        while (latDegRemain > accuracy || lonDegRemain > accuracy) {
            lenOfLat = calculateLengthOfDegreeOfLatitude(currentLat);
            lenOfLon = calculateLengthOfDegreeOfLongitude(currentLat);
            double latStep = Math.min(accuracy, latDegRemain);
            double lonStep = Math.min(accuracy, lonDegRemain);
            
            latDist += lenOfLat * latStep;
            lonDist += lenOfLon * lonStep;
            
            // The step direction is fixed once from the endpoints.
            if (latitude1 < latitude2) {
                currentLat += latStep;
            } else {
                currentLat -= latStep;
            }
            if (longitude1 < longitude2) {
                currentLon += lonStep;
            } else {
                currentLon -= lonStep;
            }
            latDegRemain -= latStep;
            lonDegRemain -= lonStep;
        }
        if (latDegRemain > 0 || lonDegRemain > 0) {
            // Last point
            lenOfLat = calculateLengthOfDegreeOfLatitude(currentLat);
            lenOfLon = calculateLengthOfDegreeOfLongitude(currentLat);
            latDist += lenOfLat * latDegRemain;
            lonDist += lenOfLon * lonDegRemain;
        }
        // Calc dist as hypotenuse of latitude and longitude distances
        dist = Math.sqrt(latDist * latDist + lonDist * lonDist);
        // The summed lengths are in meters because the degree-length helpers return meters.
        return convertFromMeters(dist, unit);
    }
    
    /**
     * Converts the distance in meters to measurement specified, kilometers by default
     * 
     * @param meters
     * @param unit
     *            'D' for degrees, 'R' for radians, 'M' for miles, 'N' for nautical miles, anything else for kilometers
     * @return the distance in the given unit
     */
    public static double convertFromMeters(double meters, char unit) {
        // This is the inverse of degToDistance: meters / 1000 gives km, / 1.609344 gives miles,
        // and / 1.1515 / 60 gives degrees. For example, 111189.6 m is about 1 degree.
        if (unit == 'd' || unit == 'D' || unit == 'r' || unit == 'R') {
            double deg = meters / 60 / 1.1515 / 1.609344 / 1000;
            return (unit == 'r' || unit == 'R') ? deg2rad(deg) : deg;
        }
        
        if (unit == 'M' || unit == 'm') {
            return meters * 0.000621371192;
        } else if (unit == 'N' || unit == 'n') {
            return meters * 0.000539956803;
        } else {
            return meters * 0.001;
        }
    }
    
    /**
     * Convert from the unit specified to meters
     * 
     * @param dist
     * @param unit
     * @return the distance in meters
     */
    public static double convertToMeters(double dist, char unit) {
        // ret keeps the caller's original value for the linear units. Radians are first turned
        // into degrees and then take the degree path. Unknown units return the input unchanged, so
        // it is treated as meters already.
        double ret = dist;
        if (unit == 'r' || unit == 'R') {
            dist = DistanceUtils.rad2deg(dist);
            unit = 'd';
        }
        if (unit == 'd' || unit == 'D') {
            // For example, 1 degree gives 111.1896 km, which is 111189.6 m.
            double degInKm = DistanceUtils.degToDistance(dist, 'K');
            return degInKm * 1000;
        }
        if (unit == 'M' || unit == 'm') {
            return ret / 0.000621371192;
        } else if (unit == 'N' || unit == 'n') {
            return ret / 0.000539956803;
        } else if (unit == 'K' || unit == 'k') {
            return ret / 0.001;
        }
        return ret;
    }
    
    /**
     * Length of one degree of latitude at the given latitude
     * 
     * @param fromLatitudeDegrees
     * @return latitude degree length (in meters)
     */
    public static double calculateLengthOfDegreeOfLatitude(double fromLatitudeDegrees) {
        // The series is in cosines of even multiples of the latitude. At 0 it gives 110574.27,
        // rounded to 110574 m; at 90 it gives 111693.92, rounded to 111694 m. Rounding makes every
        // result a whole number of meters.
        double lat = DistanceUtils.deg2rad(fromLatitudeDegrees);
        
        double latLen = LAT_M1 + LAT_M2 * Math.cos(2 * lat) + LAT_M3 * Math.cos(4 * lat) + LAT_M4
                * Math.cos(6 * lat);
        return Math.round(latLen);
    }
    
    /**
     * Length of one degree of longitude at the given latitude
     * 
     * @param fromLatitudeDegrees
     * @return longitude degree length (in meters)
     */
    public static double calculateLengthOfDegreeOfLongitude(double fromLatitudeDegrees) {
        double lat = DistanceUtils.deg2rad(fromLatitudeDegrees);
        
        // At 0 this gives 111319.458, rounded to 111319 m. At 31 it gives 95504 m.
        double lonLen = LON_P1 * Math.cos(lat) + LON_P2 * Math.cos(3 * lat) + LON_P3 * Math.cos(5 * lat);
        return Math.round(lonLen);
    }

    /**
     * calculates the angle between two points on a sphere and returns it in radians
     */
    public static final double getSphericalDistance(double phi1, double lambda1, double phi2, double lambda2) {
        // Clamp input
        phi1 = MathUtils.clamp(phi1, -Math.PI, Math.PI);
        lambda1 = MathUtils.clamp(lambda1, -Math.PI, Math.PI);
        phi2 = MathUtils.clamp(phi2, -Math.PI, Math.PI);
        lambda2 = MathUtils.clamp(lambda2, -Math.PI, Math.PI);

        // some basic math:
        double pdiff = Math.pow(Math.sin((phi2 - phi1) / 2.0), 2);

        double ldiff = Math.pow(Math.sin((lambda2 - lambda1) / 2.0), 2);

        double rval = Math.sqrt(pdiff + Math.cos(phi1) * Math.cos(phi2) * ldiff);

        return 2 * Math.asin(rval);
    }

    /**
     * Takes two points on the Earth given with latitude and longitude in degrees and returns the spherical distance
     * between them in radians.
     * 
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return the angle between the two points in radians
     */
    public static final double getAzimuth(double lat1, double lon1, double lat2, double lon2) {
        // Inputs are degrees. They are converted here so getSphericalDistance receives radians.
        double phi1 = deg2rad(lat1);
        double lambda1 = deg2rad(lon1);

        double phi2 = deg2rad(lat2);
        double lambda2 = deg2rad(lon2);
        
        return getSphericalDistance(phi1, lambda1, phi2, lambda2);
    }

    public static void main(String[] args) {
        double startLat = 31;
        double startLon = 31;
        
        // 221738 m is just under the 110869 + 110887 m of the degrees starting at 31 and 32,
        // giving about 32.9998.
        double ll[] = DistanceUtils.calculateLatitudeLongitudeFromPoint(startLat, startLon, 0, 221738);
        System.out.println("Move ~ two degree North: new lat: " + ll[0] + " new lon: " + ll[1]);
        
        ll = DistanceUtils.calculateLatitudeLongitudeFromPoint(startLat, startLon, 0, -332607);
        System.out.println("Move ~ three degree South: new lat: " + ll[0] + " new lon: " + ll[1]);
        
        // 95504 m is the rounded length of one longitude degree at latitude 31, so this moves
        // exactly 1 degree.
        ll = DistanceUtils.calculateLatitudeLongitudeFromPoint(startLat, startLon, 1 * 95504, 0);
        System.out.println("Move ~ one degree East: new lat: " + ll[0] + " new lon: " + ll[1]);
        
        ll = DistanceUtils.calculateLatitudeLongitudeFromPoint(startLat, startLon, -1 * 95504, 0);
        System.out.println("Move ~ one degree West: new lat: " + ll[0] + " new lon: " + ll[1]);
        
        System.out.println("getDistance2d(31,31,32,32) = " + DistanceUtils.getDistance2d(31, 31, 32, 32));
        System.out.println("getDistance2dAccurate(31,31,32,32,1)="
                + DistanceUtils.getDistance2dAccurate(31, 31, 32, 32, 1));
    }

}
