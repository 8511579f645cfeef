package com.dorlarix.utils.enums;

/**
 * Enum of compass points.
 */
public enum CompassPoint implements IPercEnum {
    /**
     * Declaration order must stay in ascending steps of 11.25 degrees, because getCompassPoint
     * maps a heading to a position in values().
     */
    North("North", "N", 0.0),
    NorthByEast("North by East", "NbE", 11.25),
    NorthNortheast("North-northeast", "NNE", 22.5),
    NortheastByNorth("Northeast by North", "NEbN", 33.75),
    Northeast("Northeast", "NE", 45),
    NortheastByEast("Northeast by East", "NEbE", 56.25),
    EastNortheast("East-Northeast", "ENE", 67.5),
    EastByNorth("East By North", "EbN", 78.75),
    East("East", "E", 90),
    EastBySouth("East By South", "EbS", 101.25),
    EastSoutheast("East-Southeast", "ESE", 112.5),
    SoutheastByEast("Southeast by East", "SEbE", 123.75),
    Southeast("Southeast", "SE", 135),
    SoutheastBySouth("Southeast By South", "SEbS", 146.25),
    SouthSoutheast("South-Southeast", "SSE", 157.5),
    SouthByEast("South by East", "SbE", 168.75),
    South("South", "S", 180),
    SouthByWest("South by West", "SbW", 191.25),
    SouthSouthwest("South-Southwest", "SSW", 202.5),
    SouthwestBySouth("Southwest By South", "SWbS", 213.75),
    Southwest("Southwest", "SW", 225),
    SouthwestbyWest("Southwest by West", "SWbW", 236.25),
    WestSouthwest("West-Southwest", "WSW", 247.5),
    WestBySouth("West by South", "WbS", 258.75),
    West("West", "W", 270),
    WestByNorth("West by North", "WbN", 281.25),
    WestNorthwest("West-Northwest", "WNW", 292.5),
    NorthwestByWest("Northwest by West", "NWbW", 303.75),
    Northwest("Northwest", "NW", 315),
    NorthwestByNorth("Northwest by North", "NWbN", 326.25),
    NorthNorthwest("North-Northwest", "NNW", 337.5),
    NorthByWest("North by West", "NbW", 348.75);

    /**
     * Ordinal directions. Will not be in order of sequence/angle.
     */
    static CompassPoint[] ordinals = new CompassPoint[]{Northeast, Southeast, Southwest, Northwest};

    /**
     * Cardinal directions. Will not be in order of sequence/angle.
     */
    static CompassPoint[] cardinals = new CompassPoint[]{North, South, East, West};

    /** The text. */
    private String text;

    /** The abbreviation. */
    private String abbreviation;

    /** The degrees from north. */
    private double degreesFromNorth;

    /**
     * Instantiates a new compass point.
     *
     * @param text the text
     * @param abbreviation the abbreviation
     * @param degreesFromNorth the degrees from north
     */
    private CompassPoint(final String text, final String abbreviation, final double degreesFromNorth) {
        this.text = text;
        this.abbreviation = abbreviation;
        this.degreesFromNorth = degreesFromNorth;
    }

    /**
     * Get the direction in words.
     *
     * @return the text
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * Get the direction abbreviated.
     *
     * @return the abbreviation
     */
    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * Get the direction in degrees from north.
     *
     * @return the degrees from north
     */
    public double getDegreesFromNorth() {
        return degreesFromNorth;
    }

    /**
     * Gets the display values.
     *
     * @return the display values
     */
    public static String[] getDisplayValues() {
        return EnumUtils.getDisplayValues(CompassPoint.class);
    }

    /**
     * Gets the value of.
     *
     * @param input the input
     * @return the value of
     */
    public static CompassPoint getValueOf(final String input) {
        return EnumUtils.getValueOf(CompassPoint.class, input);
    }

    /**
     * Get the cardinal directions.
     *
     * @return the cardinal directions
     */
    public static CompassPoint[] getCardinalDirections() {
        // The shared static array is returned, so a caller writing into it changes what every
        // later call sees.
        return cardinals;
    }

    /**
     * Get the ordinal directions.
     *
     * @return the ordinal directions
     */
    public static CompassPoint[] getOrdinalDirections() {
        // The same shared array is returned on every call.
        return ordinals;
    }

    /**
     * Compute the compass point direction of an input azimuth value in degrees from north.
     *
     * @param heading the heading
     * @return CompassPoint direction for the input bearing.
     * @throws IllegalArgumentException if the bearing is not between 0 and 360 inclusive of 0 and 360
     */
    public static CompassPoint getCompassPoint(final double heading) {
        // Both 0 and 360 are accepted. NaN fails both comparisons and is rejected.
        if (0 <= heading && heading <= 360) {
            final double sector = heading / 11.25;  // 360 degrees / 32 directions
            // shift by half a sector so each point covers the range centered on its angle
            final double shiftedSector = sector + 0.5;
            double directionIndex = 0;
            // Headings within half a sector of 360 wrap back to North. For 355: 355 / 11.25 =
            // 31.56, plus 0.5 gives 32.06, less 32 gives index 0.
            if (shiftedSector >= 32) {
                directionIndex = shiftedSector - 32;
            }
            else {
                directionIndex = shiftedSector;
            }
            final CompassPoint[] allPoints = CompassPoint.values();
            // The cast truncates, which equals flooring for these non-negative values. For 100:
            // 100 / 11.25 = 8.89, plus 0.5 gives 9.39, so index 9, EastBySouth at 101.25. The
            // boundary at 5.625 goes to NorthByEast.
            return allPoints[(int) directionIndex];
        }
        else {
            throw new IllegalArgumentException("degrees must be greater than "
                    + "or equal to 0 and less than or equal to 360");
        }
    }
}
