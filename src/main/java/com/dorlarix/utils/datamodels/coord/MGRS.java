package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.ParsedDocument;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;

import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * UTM Universal Transverse Mercator grid-based coordinate system
 * that represents a position as a northing, easting, and elevation in a zone,
 * that is usually expressed as a number from 1 to 60 combined with a
 * character(line) to make location unique.
 */
@SuppressWarnings("deprecation")
public class MGRS extends UTM {

    private static final long serialVersionUID = 1L;

    /**
     * One or two zone digits, three word characters (band letter and two 100k letters), then zero
     * or more digit pairs. It is matched before upper-casing, so lower-case letters pass.
     */
    public static final String mgrsRegx  = "(\\d|\\d\\d)\\w\\w\\w(\\d\\d)*?";

    /**
     * Entry n-1 holds the column and row origin letters for 100k set n (1 to 6). MGRSOriginSet
     * drops duplicate pairs, so a repeated pair here would shift every later set down one index.
     */
    public static final MGRSOriginSet DEFAULT_ORIGIN_SET = new MGRSOriginSet();

    static {
        DEFAULT_ORIGIN_SET.add('A','A');
        DEFAULT_ORIGIN_SET.add('J','F');
        DEFAULT_ORIGIN_SET.add('S','A');

        DEFAULT_ORIGIN_SET.add('A','F');
        DEFAULT_ORIGIN_SET.add('J','A');
        DEFAULT_ORIGIN_SET.add('S','F');
    }

    /**
     * Same layout as DEFAULT_ORIGIN_SET: entry n-1 serves 100k set n.
     */
    public static final MGRSOriginSet BESSEL_ORIGIN_SET = new MGRSOriginSet();

    static {
        BESSEL_ORIGIN_SET.add('A','L');
        BESSEL_ORIGIN_SET.add('J','R');
        BESSEL_ORIGIN_SET.add('S','L');

        BESSEL_ORIGIN_SET.add('A','R');
        BESSEL_ORIGIN_SET.add('J','L');
        BESSEL_ORIGIN_SET.add('S','R');
    }

    /**
     * Digits written for each of easting and northing. Each step down drops one digit, so 5 gives
     * 1 m and 1 gives 10 km.
     */
    public static final int ACCURACY_1_METER = 5;
    public static final int ACCURACY_10_METER = 4;
    public static final int ACCURACY_100_METER = 3;
    public static final int ACCURACY_1000_METER = 2;
    public static final int ACCURACY_10000_METER = 1;
    protected static final int NUM_100K_SETS = 6;
    public static final char A = 'A', I = 'I', O = 'O', V = 'V', Z = 'Z';

    private MGRSZone mgrsZone;
    private int accuracy = ACCURACY_1_METER;
    private MGRSOriginSet originSet;
    /**
     * Cached text, null or empty until resolved. Every setter that moves the point or changes
     * accuracy clears it so getMGRSStr rebuilds it.
     */
    private String MGRSStr;


    /**
     * Letter 'Z' maps to the unknown zone, so until a position is set the text reads "Latitude
     * limit exceeded".
     */
    public MGRS() {
        this(0D,0,0,(byte)0,'Z');
    }

    public MGRS(double northing, double easting, double elevation, byte zoneNumber, char zoneLetter) {
        setNorthing(northing);
        setEasting(easting);
        setElevation(elevation);
        setZone(zoneNumber);
        setMgrsZone(MGRSZone.getZone(zoneLetter));
        setHemisphereNorth(MGRSZone.isNorthernHemisphere(zoneLetter));
        setOriginSet(DEFAULT_ORIGIN_SET);
        excludeFromXML.add("validZones");
        excludeFromXML.add("originSet");
    }

    /**
     * UTM carries only the hemisphere, so the band letter is taken from the geodetic latitude
     * after the UTM values are copied.
     */
    public MGRS(Coordinate coord) {
        this();
        final UTM utm = coord.convertToUTM();
        setX(utm.getX());
        setY(utm.getY());
        setZ(utm.getZ());
        setHemisphereNorth(utm.isHemisphereNorth());
        setZone(utm.getZone());
        setMgrsZone(MGRSZone.getZone(coord.convertToGDC().getLatitude()));
    }

    /**
     * decodeMGRS calls setX/setY/setZ, and each of them clears the cached text. The input string
     * must therefore be stored after decoding, or it would be wiped.
     */
    public MGRS(String mgrsStr) throws ParseException {
        decodeMGRS(mgrsStr);
        setMGRSStr(mgrsStr.toUpperCase());
    }

    @Override
    public char getZoneLetter() {
        return getMgrsZone().getZoneLetter();
    }

    public  MGRSZone getMgrsZone() {
        return mgrsZone;
    }

    /**
     * Sets the MGRSZone to the parameter supplied.
     * @param mrgsZone
     */
    public void setMgrsZone(MGRSZone mrgsZone) {
        mgrsZone = mrgsZone;
    }

    public double getEasting() {
        return this.getX();
    }

    public void setEasting(double easting) {
        this.setX(easting);
    }

    @Override
    public void setX(double x) {
        // Clearing the cache here also covers setEasting and every other route that moves the
        // point.
        super.setX(x);
        setMGRSStr(null);
    }

    public double getNorthing() {
        return this.getY();
    }

    public void setNorthing(double northing) {
        setY(northing);
    }

    @Override
    public void setY(double y) {
        super.setY(y);
        setMGRSStr(null);
    }

    public double getElevation() {
        return this.getZ();
    }

    public void setElevation(double elevation) {
        this.setZ(elevation);
    }

    @Override
    public void setZ(double z) {
        super.setZ(z);
        setMGRSStr(null);
    }

    /**
     * <p>
     * For MGRS, overridden to handle the zone. There is a reason 2 different
     * constructors and setLocations are needed for the alternate
     * coordinateSystems. Here, we need to reset the MGRSZone since the zone may
     * cross latitude boundaries, and there is a reason for that. The zoneNumber
     * is valid, and thus the location. The letter is inconsistent, and thus
     * invalid, and thus needs to be set after all the calculation are done, or
     * in this case, the setLocation() is called with a valid new location. Then
     * there is always reason for it to be consistent.
     * </p>
     */
    @Override
    public void setLocation(UTM newLocation) {
        // A null location is ignored. The band letter is re-derived after super.setLocation
        // because the zone number alone does not fix it.
        if(newLocation!=null) {
            super.setLocation(newLocation);
            setMgrsZone(MGRSZone.getZone(newLocation.convertToGDC().getLatitude()));
        }
    }

    /**
     * Parses "<zone number><band><column letter><row letter><digits>". Empty or non-matching input
     * throws IllegalArgumentException. An unknown band throws ParseException. A 100k letter
     * outside its sequence throws NumberFormatException.
     */
    protected void decodeMGRS(String mgrsStr) throws ParseException {
        if (StringUtils.isEmpty(mgrsStr) ||
                !mgrsStr.matches(mgrsRegx)) {
            throw new IllegalArgumentException("mgrsStr can not be empty or null.");
        }
        mgrsStr = mgrsStr.toUpperCase();
        // A second digit means a two-digit zone number; "18S..." gives 18 and "4Q..." gives 4.
        int index = Character.isDigit(mgrsStr.charAt(1)) ? 2 : 1;
        final String zoneNumberStr = mgrsStr.substring(0, index);
        final byte zoneNumber = Byte.parseByte(zoneNumberStr);
        final char zoneLetter = mgrsStr.charAt(index++);
        if (!MGRSZone.isValidZone(zoneLetter)) {
            throw new ParseException(
                "Invalid zoneLetter '"+zoneLetter+"' in mgrs string "+mgrsStr, index);
        }
        final String hunK = mgrsStr.substring(index, index+=2);

        int set = calculat100kSetForZone(zoneNumber);
        final float ec = calculateEastingFromChar(hunK.charAt(0), set);
        float nc = calculateNorthingFromChar(hunK.charAt(1), set);

        // Row letters repeat every 2,000,000 m, so the row northing is lifted by whole cycles
        // until it reaches the band's minimum. For example, 300,000 in band D (minimum 2,000,000)
        // becomes 2,300,000.
        while (nc < MGRSZone.getZone(zoneLetter).getMinNorthing())
            nc += 2000000;

        // The regex allows only digit pairs, so the count is even: the first half is easting and
        // the second half is northing.
        final int count = mgrsStr.length() - index;
        final int split = count / 2;
        float calcNorthing=0f, calcEasting=0f;
        if (split > 0) {
            logger.trace(" calculating e/n from "+mgrsStr.substring(index));
            // Each extra digit per axis narrows the scale tenfold. With 2 digits the bonus is
            // 100000 / 100 = 1000 m, so "12" means 12,000 m into the square.
            float accuracyBonus = 100000f / (float) Math.pow(10, split);
            logger.trace(" calculated accuracy bonus as  "+accuracyBonus);
            String sepEastingString = mgrsStr.substring(index, index + split);
            logger.trace(" parsed easting as "+sepEastingString);
            calcEasting = Float.parseFloat(sepEastingString) * accuracyBonus;
            String sepNorthingString = mgrsStr.substring(index + split);
            logger.trace(" parsed northing as "+sepNorthingString);
            calcNorthing = Float.parseFloat(sepNorthingString) * accuracyBonus;
        }
        setY(calcNorthing + nc);
        setX(calcEasting + ec);
        // Elevation is always reset to 0 on decode.
        setZ(0);
        setZone(zoneNumber);
        setMgrsZone(MGRSZone.getZone(zoneLetter));
        setHemisphereNorth(MGRSZone.isNorthernHemisphere(zoneLetter));
    }

    public MGRSOriginSet getOriginSet() {
        if (originSet == null) {
            return DEFAULT_ORIGIN_SET;
        }
        return originSet;
    }

    public void setOriginSet(MGRSOriginSet originSet) {
        this.originSet = originSet;
    }

    /**
     * Calculates the MGRS 100K set for the zoneNumber given.
     */
    protected int calculat100kSetForZone(int zoneNumber) {
        // Maps zone numbers onto sets 1 to 6; zone 12 gives 6 and zone 13 gives 1.
        int set = zoneNumber % NUM_100K_SETS;
        if (set == 0)
            set = NUM_100K_SETS;
        return set;
    }

    /**
     * <p>
     * Gets the easting for the character within a 100k set
     * </p>
     * <p>
     * <pre>
     * From MIL-STD-2525B, Section E-4.3
     *
     * The 100,000-meter grid squares have a systematic lettering pattern
     * running east to west repeating at the 18 degree meridians with
     * standard designating letter pairs A through Z (omitting I and O)
     * assigned to squares in a row within each set of all 60 zones.
     * </pre>
     * </p>
     * <p>
     * 3 sets of letter columns with 6 sets of letter rows.
     * </p>
     *
     * @param e
     *            the MGRS Easting char to get Easting for
     * @return the Easting requested
     */
    protected float calculateEastingFromChar(char e, int set /* set number (1-6) */) {
        final MGRSOriginSet originSet = getOriginSet();
        int curCol = originSet.getColumnLetter(set-1);

        float eastingValue = 100000f;
        boolean rewindMarker = false;
        while (curCol != e) {
            curCol++;
            if (curCol == I)
                curCol++;
            if (curCol == O)
                curCol++;
            if (curCol > Z) {
                if (rewindMarker) {
                    throw new NumberFormatException("Bad character: " + e);
                }
                curCol = A;
                rewindMarker = true;
            }
            eastingValue += 100000.0;
        }
        return eastingValue;
    }

    /**
     * <p>
     * Gets the northing for the character within a 100k set
     * </p>
     * <p>
     *
     * <pre>
     * From MIL-STD-2525B, Section E-4.4
     *
     * The Northing letters go in sequence from A to V (excluding I and O) for
     * each 100,000-meter band. The letters do not change in value as one crosses
     * zone boundaries, the same lettered band in one zone is the same in others.
     * This lettering system is used only from 80 south to 84 north latitude.
     * The letter band for the upper bound of the Northing coordinates starts
     * at A and proceeds toward V. The northing coordinate in meters is for
     * the lower left corner of the 100,000-meter grid square containing the
     * point.
     * </pre>
     *
     * </p>
     *
     * <p>
     * 10M letters repeat every 2,000,0000 (FB)
     * </p>
     *
     * @param n
     *            the MGRS char to get Northing for
     * @return the Northing requested ranging from 0 to 1,900,000
     */
    protected float calculateNorthingFromChar(char n, int set /* set number (1-6) */) {
        // Row letters stop at V; anything above is rejected before the walk.
        if (n > 'V') {
            throw new NumberFormatException("MGRSPoint given invalid Northing " + n);
        }

        final MGRSOriginSet originSet = getOriginSet();
        int curRow = originSet.getRowLetter(set-1);
        float northingValue = 0;
        boolean rewindMarker = false;
        while (curRow != n) {
            curRow++;
            if (curRow == I)
                curRow++;
            if (curRow == O)
                curRow++;
            if (curRow > V) {
                if (rewindMarker) // making sure you don't rewind again
                    throw new NumberFormatException("Bad character: " + n);
                curRow = A;
                rewindMarker = true;
            }
            northingValue += 100000.0;
        }

        logger.trace("Northing value for "+n+" from set: "+set+", row: "+curRow+
            " is "+northingValue);
        return northingValue;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
        setMGRSStr(null);
    }

    protected void resolveMGRS() {
       resolveMGRS(getAccuracy());
    }

    /**
     * Builds "<zone><band><100k ID><easting digits><northing digits>", truncating rather than
     * rounding.
     */
    protected void resolveMGRS(int digitAccuracy) {
        String mgrs = null;
        final char zoneLetter = getZoneLetter();
        final byte zoneNumber = getZone();
        final double easting = getEasting(), northing = getNorthing();

        // The unknown zone stores a fixed message instead of a reference. It is non-empty, so it
        // stays cached.
        if (getZoneLetter() != 'Z') {
            StringBuffer sb = new StringBuffer(zoneNumber + "" + zoneLetter +
                calculate100kID((float)(int)easting, (float)(int)northing, zoneNumber ));

            StringBuffer seasting = new StringBuffer(Integer.toString((int) easting));
            StringBuffer snorthing = new StringBuffer(Integer.toString((int) northing));

            logger.trace(" Resolving MGRS from easting: "+seasting+" derived from "+
                easting+", and northing: "+snorthing+" derived from "+northing);

            // Pads to at least six digits. The leading digit counts hundreds of kilometres and
            // substring(1, ...) drops it, so easting 512345 at accuracy 3 gives "123".
            while (6 > seasting.length()) {
                seasting.insert(0, '0');
            }
            while (6 > snorthing.length()) {
                snorthing.insert(0, '0');
            }
            // Keeps only the last six northing digits, so 4,512,345 becomes "512345" and then
            // "12345" at accuracy 5.
            while (snorthing.length() > 6) {
                snorthing.deleteCharAt(0);
            }
            logger.trace(" -- modified easting: "+seasting+" and northing: "+snorthing);

            try {
                sb.append(seasting.substring(1, digitAccuracy+1)).
                append(snorthing.substring(1, digitAccuracy+1));
                mgrs = sb.toString();
            } catch (IndexOutOfBoundsException ioobe) {
               mgrs = null;
            }
        } else {
            mgrs = "Latitude limit exceeded";
        }
        setMGRSStr(mgrs);
    }

    /**
     * Calculates the two-letter MGRS 100k_ID for the easting and northing supplied.
     * @param easting
     * @param northing
     * @param zone_number
     * @return the MGRS 100k_ID
     */
    //TODO consider treating 100km sections just like current 'columns' sturcure
    protected String calculate100kID(float easting, float northing, int zone_number) {
        int set = calculat100kSetForZone(zone_number);

        // ======== easting
        /*
         * Bands of letters in a 100km columns repeat every ~2M Meters
         */
        int setColumn = (int) easting / 100000;

        // ======== northing
        /*
         * Bands of letters in a 100km rows repeat every ~2M Meters
         */
        int setRow = (int) northing / 100000;
        // Row letters cycle every 20 bands (2,000,000 m); northing 4,512,345 is band 45, which
        // gives row 5.
        setRow = setRow % 20;

        return calculate100kID(setColumn, setRow, set);
    }

    protected String calculate100kID(final int setColumn, final int setRow, final int set) {
        logger.trace("set ("+set+") column = "+setColumn+", row = "+setRow);

        MGRSOriginSet originSet = getOriginSet();
        int colOrigin = originSet.getColumnLetter(set-1);
        int rowOrigin = originSet.getRowLetter(set-1);
        logger.trace("starting at = "+(char)colOrigin+(char)rowOrigin);

        // Column 1 maps to the origin letter, matching the 100,000 start in
        // calculateEastingFromChar, while row 0 maps to the origin row. For example, set 1 with
        // origin A,A, column 5 and row 5 gives "EF".
        int colInt = colOrigin + setColumn - 1;
        int rowInt = rowOrigin + setRow;
        boolean rollover = false;

        // Past Z, the column steps back 26 letters.
        if (colInt > Z) {
            colInt = colInt - Z + A - 1;
            rollover = true;
            logger.trace("rolling over col, new value: "+(char)colInt);
        }
        /*
            Skip I and O, also when the letters between the origin and the
            result cross over them or roll over past Z.
        */
        if(colInt==I
            ||(colOrigin < I && colInt>I)
            ||((colInt>I || colOrigin < I) && rollover) ) {

            colInt++;
            logger.trace("skipping I in col, new value: "+(char)colInt);
        }
        if(colInt==O
            ||(colOrigin < O && colInt>O)
            ||((colInt>O || colOrigin < O) && rollover) ) {

            colInt++;
            logger.trace("skipping O in col, new value: "+(char)colInt);
            if(colInt==I) {
                colInt++;
                logger.trace("  hit I, new value: "+(char)colInt);
            }
        }
        if (colInt > Z) {
            colInt = colInt - Z + A - 1;
            logger.trace("rolling(2) col, new value: "+(char)colInt);
        }
        // Past V, the row steps back 22 letters; rollover is reset so the column's wrap does not
        // affect the row skips.
        if (rowInt > V) {
            rowInt = rowInt - V + A - 1;
            rollover = true;
            logger.trace("rolling over row, new value: "+(char)rowInt);
        }else
            rollover = false;

        if(rowInt==I
            ||(rowOrigin < I && rowInt>I)
            ||((rowInt>I || rowOrigin < I) && rollover) ) {

            rowInt++;
            logger.trace("skipping I in row, new value: "+(char)rowInt);
        }
        if(rowInt==O
            ||(rowOrigin < O && rowInt>O)
            ||((rowInt>O || rowOrigin < O) && rollover) ) {
            rowInt++;
            logger.trace("skipping O in row, new value: "+(char)rowInt);
            if(rowInt==I) {
                rowInt++;
                logger.trace("  hit I, new value: "+(char)rowInt);
            }
        }
        if (rowInt > V) {
            rowInt = rowInt - V + A - 1;
            logger.trace("rolling(2) row, new value: "+(char)rowInt);
        }
        String twoLetter = ""+(char)colInt+(char)rowInt;
        logger.trace("ending at = "+twoLetter);
        return twoLetter;
    }

    /**
     * Rebuilt at the current accuracy whenever the cache is null or empty.
     */
    public String getMGRSStr() {
        if (StringUtils.isEmpty(MGRSStr)) {
          resolveMGRS(); //resolve the mgrsStr
        }
        return MGRSStr;
    }

    @Override
    public String getDisplayText() {
        return getMGRSStr();
    }

    public void setMGRSStr(String mgrsStr) {
        MGRSStr = mgrsStr;
    }

    @Override
    public String toString() {
        return "MGRS:["+getMGRSStr()+"]";
    }

    @Override
    public MGRS convertToMGRS() {
        return this;
    }

    /**
     * Only the XML text is written, and the fields come back solely through buildFromXML. writeUTF
     * throws UTFDataFormatException once the encoded text exceeds 65,535 bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        if (out != null) {
            out.writeUTF(this.toXML());
        }
    }
    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
      if (in != null) {
        // No constructor or field initialiser runs here, so the logger and accuracy are restored.
        logger = LogFactory.getLog(getClass());
        accuracy = ACCURACY_1_METER;
        this.buildFromXML((new ParsedDocument(in.readUTF())).getDocument());
      }
    }

    /**
     * UTM reads no band, so it is taken from the geodetic latitude, as in MGRS(Coordinate).
     */
    @Override
    public void buildFromXML(Node startNode) {
        super.buildFromXML(startNode);
        setMgrsZone(MGRSZone.getZone(convertToGDC().getLatitude()));
    }

    /**
     * The other point is converted to MGRS and compared by MGRS text, as equals does.
     */
    @Override
    public boolean equalPoints(CoordinateObj testObj) {
        return testObj instanceof Coordinate && equals(((Coordinate) testObj).convertToMGRS());
    }

    /**
     * Equality is by MGRS text at each object's accuracy, so points that truncate to the same
     * reference are equal. Comparing may resolve and cache both strings.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MGRS) {
            if (this == o){
                return true;
            }
            final String myStr = getMGRSStr();
            final String testStr = ((MGRS)o).getMGRSStr();
            return myStr.equals(testStr);
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getMGRSStr().hashCode();
    }
}
