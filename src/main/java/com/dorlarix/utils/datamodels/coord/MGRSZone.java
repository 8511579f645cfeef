package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.collection.CollectionUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>The MGRS Zone
 * as described in Document USAWC/I3 MIL-STD-2525B section E-4
 * </p>
 * <p>
 * <pre>
 *         Zone     Letter  Latitude
 *     -----------------------------
 *                    C     -80 to -72
 *                    D     -72 to -64
 *                    E     -64 to -56
 *                    F     -56 to -48
 *                    G     -48 to -40
 *                    H     -40 to -32
 *                    J     -32 to -24
 *                    K     -24 to -16
 *                    L     -16 to -8
 *                    M      -8 to 0
 *                    N      0 to 8
 *                    P      8 to 16
 *                    Q      16 to 24
 *                    R      24 to 32
 *                    S      32 to 40
 *                    T      40 to 48
 *                    U      48 to 56
 *                    V      56 to 64
 *                    W      64 to 72
 *                    X      72 to 84
 * </pre>
 * </p>
 */
public class MGRSZone {

    private static final long serialVersionUID = 1L;
    public static final Character[] validZones = {
        'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
        'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'};
    public static final MGRSZone[] defaultZones = new MGRSZone[validZones.length];
    public static final Character unknownZoneLetter = 'Z';
    /**
     * Returned for out-of-range latitudes, unmatched latitudes, and letters that aren't band
     * letters, including 'Z'.
     */
    public static final MGRSZone unknownZone = new MGRSZone(unknownZoneLetter, -90, 90, -1f);
    public static final double
        MIN_VALID_LAT  =  -80D,
        MAX_VALID_LAT  =   84D;

    private char zoneLetter;
    private double minLat, maxLat;
    private float minNorthing;

    protected static Log logger = LogFactory.getLog(MGRSZone.class);

    static {
        initializeZones();
    }

    /**
     * @param zoneLetter the zone letter
     * @param minLat the minimum Latitude
     * @param maxLat the maximum Latitude
     * @param minNorthing the minimum Northing
     */
    public MGRSZone(char zoneLetter, double minLat, double maxLat, float minNorthing) {
        // Lower-case band letters are accepted and stored upper-case, but only upper-case 'Z'
        // passes as the unknown letter.
        this.zoneLetter = Character.toUpperCase(zoneLetter);
        if (!isValidZone(zoneLetter) && !(unknownZoneLetter == zoneLetter)) {
            throw new IllegalArgumentException("zoneLetter invalid: "+zoneLetter);
        }
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minNorthing = minNorthing;
    }

    public char getZoneLetter() {
        return zoneLetter;
    }

    public double getMinLat() {
        return minLat;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public float getMinNorthing() {
        return minNorthing;
    }

    /**
     * minNorthing is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MGRSZone) {
            MGRSZone tester = (MGRSZone)o;
            if (tester.getZoneLetter() == this.getZoneLetter() &&
                this.getMinLat() == tester.getMinLat() &&
                this.getMaxLat() == tester.getMaxLat()) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (int) (this.getZoneLetter() + (this.getZoneLetter() * this.getMinLat() * this.getMaxLat()));
    }

    public static boolean isValidZone(char letter) {
        return ArrayUtils.contains(validZones, Character.toUpperCase(letter));
    }

    public static  MGRSZone[] getValidZones() {
        return defaultZones;
    }

    public static MGRSZone getZone(final double lat) {
        if (lat < MIN_VALID_LAT || lat > MAX_VALID_LAT) {
            return unknownZone; //TODO should we throw an IllegalArgumentException instead?
        }
        MGRSZone[] zones;
        MGRSZone[] allZones = getValidZones();
        // The filter below excludes each band's lower bound, so -80 needs this case to land in the
        // first band.
        if (lat == MIN_VALID_LAT){
            return allZones[0];
        }
        if (lat == MAX_VALID_LAT) {
            return allZones[allZones.length - 1];
        }else{
            // A latitude on a band boundary falls in the lower band; 8 gives N and 0 gives M.
            zones = ArrayUtils.filterArray(allZones, new CollectionUtils.CollectionFilter<MGRSZone>() {
                public boolean accept(MGRSZone element) {
                    if (element != null && lat > element.getMinLat() && lat <= element.getMaxLat()) {
                        return true;
                    }else{
                        return false;
                    }
                }
            });
        }
        if (zones.length > 0){
            return zones[0];
        }else{
            logger.trace("Unable to find Zone for valid latitude "+lat);
            return unknownZone; //TODO should we throw an IllegalStateException instead?
        }
    }

    /**
     * Case-insensitive; anything not a band letter gives unknownZone.
     */
    public static MGRSZone getZone(char zoneLetter) {
        final char testLetter = Character.toUpperCase(zoneLetter);
        if (isValidZone(testLetter)){
            final MGRSZone[] zones = ArrayUtils.filterArray(getValidZones(), new CollectionUtils.CollectionFilter<MGRSZone>() {
                public boolean accept(MGRSZone element) {
                    if (element != null && element.getZoneLetter() == testLetter) {
                        return true;
                    }else{
                        return false;
                    }
                }
            });
            if (zones.length > 0) {
                return zones[0];
            }else{
              logger.error("Unable to find MGRSZone for valid zoneLetter "+zoneLetter);
              return unknownZone;
            }
        }else{
          return unknownZone;
        }
    }

    /**
     * <p>Takes an MGRS Zone letter and returns either:
     * 'S' for MGRS zones C through M inclusive or, 'N' for MGRS zones inclusive N to X.
     * </p>
     * @param mgrsZone the MGRS zone letter
     * @return 'N' or 'S' as appropriate
     */
    public static char convertMGRSZoneLetterToUTMZoneLetter(char mgrsZone) {
        // 'Z' yields 'S'; other non-band letters throw IllegalArgumentException.
        if (isNorthernHemisphere(mgrsZone)) {
            return 'N';
        } else {
            return 'S';
        }
    }

    public static boolean isNorthernHemisphere(char zoneLetter) {
        if (isValidZone(zoneLetter)) {
            final MGRSZone zone = getZone(zoneLetter);
            if (zone != null) {
                // M (-8 to 0) counts as southern and N (0 to 8) as northern.
                if (zone.getMinLat() >= 0 || zone.getMaxLat() > 0) {
                    return true;
                }else{
                    return false;
                }
            }
        }else {
            if (Character.toUpperCase(zoneLetter) == unknownZone.getZoneLetter()) {
                logger.debug("unknown zone used");
                return false;
            }
        }
        throw new IllegalArgumentException("Invalid zone "+zoneLetter);
    }

    /**
     * <p>The Northing letters go in sequence from A to V (excluding I and O) for
     * each 100,000-meter band. The letters do not change in value as one crosses
     * zone boundaries, the same lettered band in one zone is the same in others.
     * This lettering system is used only from 80 south to 84 north latitude.
     * The letter band for the upper bound of the Northing coordinates starts
     * at A and proceeds toward V.
     * </p>
     * <pre>
     *         Zone     Letter  Latitude
     *     -----------------------------
     *                    C     -80 to -72
     *                    D     -72 to -64
     *                    E     -64 to -56
     *                    F     -56 to -48
     *                    G     -48 to -40
     *                    H     -40 to -32
     *                    J     -32 to -24
     *                    K     -24 to -16
     *                    L     -16 to -8
     *                    M      -8 to 0
     *                    N      0 to 8
     *                    P      8 to 16
     *                    Q      16 to 24
     *                    R      24 to 32
     *                    S      32 to 40
     *                    T      40 to 48
     *                    U      48 to 56
     *                    V      56 to 64
     *                    W      64 to 72
     *                    X      72 to 84
     * </pre>
     */
    protected static synchronized void initializeZones() {
        // Each band spans zoneSize degrees from -80, except X (72 to 84). minNorthings holds each
        // band's minimum northing, C to X. decodeMGRS uses these lower limits to pick a row
        // letter's 2,000,000 m cycle.
        double minZoneStart = MIN_VALID_LAT, zoneSize = 8;
        int i = 0;
        float[] minNorthings = {1100000, 2000000, 2800000, 3700000, 4600000, 5500000, 6400000, 7300000, 8200000, 9100000,
            0, 800000, 1700000, 2600000, 3500000, 4400000, 5300000, 6200000, 7000000, 7900000};
        for (Character zone : validZones) {
            double minLat = minZoneStart;
            double maxLat = zone == 'X' ? MAX_VALID_LAT : minZoneStart + zoneSize;
            defaultZones[i] = new MGRSZone(zone, minLat, maxLat, minNorthings[i]);
            minZoneStart = maxLat;
            i++;
        }
    }
}
