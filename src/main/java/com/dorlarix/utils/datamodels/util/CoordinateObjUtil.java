package com.dorlarix.utils.datamodels.util;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateList;
import com.dorlarix.utils.datamodels.coord.CoordinateListImpl;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.math.DistanceUtils;
import com.dorlarix.utils.math.MathUtils;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Class CoordinateObjUtil.
 */
public final class CoordinateObjUtil {

    /**
     * Instantiates a new coordinate obj util.
     */
    private CoordinateObjUtil() {

    }

    /**
     * Convert to area.
     * 
     * @param cObj
     *            the c obj
     * @return the area
     */
    public static Area convertToAreaGDC(final CoordinateObj cObj) {
        Area area = null;
        // A null object gives an empty Area instead of null, so callers can always run area
        // operations on the result.
        if (cObj != null) {
            area = new Area(convertToPathGDC(cObj));
        }
        else {
            area = new Area();
        }
        return area;
    }

    /**
     * Convert to path.
     * 
     * @param cObj
     *            the c obj
     * @return the general path
     */
    public static Path2D.Double convertToPathGDC(final CoordinateObj cObj) {
        // Null or coordinate-free input yields an empty path. The path is never closed here; Area
        // treats each open subpath as closed when it builds its region.
        final Path2D.Double path = new Path2D.Double();
        if (cObj != null && cObj.coordinateCount() > 0) {
            Coordinate start = cObj.getCoordinate(0);
            // x holds longitude and y holds latitude; convertToCoordiante reads them back the same
            // way.
            Point2D.Double pt = convertToXYGDC(start);
            path.moveTo(pt.getX(), pt.getY());

            for (int i = 1; i < cObj.coordinateCount(); i++) {
                pt = convertToXYGDC(cObj.getCoordinate(i));
                path.lineTo(pt.getX(), pt.getY());
            }
            return path;
        }
        return path;
    }

    /**
     * Convert to xy.
     * 
     * @param coord
     *            the coord
     * @return the point2 d. double
     */
    public static Point2D.Double convertToXYGDC(final Coordinate coord) {
        // A null coordinate yields the point (0, 0) rather than null.
        final Point2D.Double pt = new Point2D.Double();
        if (coord != null) {
            final GDC gdcCoord = coord.convertToGDC();
            pt.setLocation(gdcCoord.getLongitude(), gdcCoord.getLatitude());
        }
        return pt;
    }

    /**
     * Convert to coordiante.
     * 
     * @param pt
     *            the pt
     * @return the coordinate
     */
    public static Coordinate convertToCoordiante(final Point2D.Double pt) {
        // A null point still yields a new GDC, holding whatever its no-argument constructor sets.
        final GDC gdc = new GDC();
        if (pt != null) {
            gdc.setLatitude(pt.getY());
            gdc.setLongitude(pt.getX());
        }
        return gdc;
    }

    /**
     * Convert to coordinat list.
     * 
     * @param shape
     *            the shape
     * @return the coordinate list
     */
    public static CoordinateList convertToCoordinatList(final Shape shape) {
        final CoordinateListImpl coordList = new CoordinateListImpl();
        // shape must not be null. Curves are not flattened: each segment's control points and end
        // point all become plain coordinates.
        final PathIterator iterator = shape.getPathIterator(null);
        // Six slots is the most currentSegment fills, for the three points of a cubic segment.
        final double[] pts = new double[6];
        while (!iterator.isDone()) {
            final int type = iterator.currentSegment(pts);
            Coordinate pt1 = null;
            Coordinate pt2 = null;
            Coordinate pt3 = null;
            // The cases fall through on purpose: a cubic fills pt3, pt2 and pt1, a quadratic fills
            // pt2 and pt1, and a line or move fills only pt1. Each GDC takes y before x, with 0.0
            // as the third argument.
            switch (type) {
            case PathIterator.SEG_CUBICTO:
                pt3 = new GDC(pts[5], pts[4], 0.0);
            case PathIterator.SEG_QUADTO:
                pt2 = new GDC(pts[3], pts[2], 0.0);
            case PathIterator.SEG_LINETO:
            case PathIterator.SEG_MOVETO:
                pt1 = new GDC(pts[1], pts[0], 0.0);
                break;
            // Closing a subpath adds no coordinate, so closure is not kept in the list.
            case PathIterator.SEG_CLOSE:
                break;
            default:
                break;
            }
            // Points go in path order. For example, a cubic with points (x1,y1), (x2,y2), (x3,y3)
            // appends three coordinates, the end point last.
            if (pt1 != null) {
                coordList.addPoint(pt1);
                if (pt2 != null) {
                    coordList.addPoint(pt2);
                    if (pt3 != null) {
                        coordList.addPoint(pt3);
                    }
                }
            }
            iterator.next();
        }
        return coordList;
    }

    /**
     * Given a coordinate list, get the closest point on the coordinate list to
     * the input coordinate.
     *
     * @param list the list
     * @param coord the coord
     * @return Closest point on the line to the passed in point.  If passed in point already on list, returns point.
     */
    public static Coordinate getClosestPoint(final CoordinateList list, final Coordinate coord) {
        Coordinate ret = null;
        double minDist = Double.MAX_VALUE;
        // Only the listed vertices are candidates; positions along the segments between them are
        // never returned. An empty list gives null.
        final List<GDC> listPoints = list.convertToGDCList();
        // If coord is already on the list, the caller's own object is returned rather than a
        // converted GDC.
        if (!list.containsPoint(coord)) {
            final GDC gdcCoord = coord.convertToGDC();
            for (final GDC listPoint : listPoints) {
                // Calculate the distance from the point to this list point
                final double distance = DistanceUtils.getDistance2d(gdcCoord, listPoint);
                // Strict less-than keeps the first of several equally near vertices.
                if (distance < minDist) {
                    /*
                     * If it is less than the minimum distance, the list point becomes
                     * the new value
                     */
                    minDist = distance;
                    ret = listPoint;
                }
            }
        }
        else {
            ret = coord;
        }
        return ret;
    }

    /**
     * Gets the neighbors.
     * 
     * @param <T>
     *            the generic type
     * @param coordListCol
     *            the coord list col
     * @param cObj
     *            the c obj
     * @return the neighbors
     */
    public static <T extends CoordinateList> List<T> getNeighbors(final Collection<T> coordListCol,
            final CoordinateObj cObj) {
        final ArrayList<T> neighbors = new ArrayList<>();
        // Null or empty input on either side gives an empty list. Matches keep the collection's
        // iteration order.
        if (CollectionUtils.isNotEmpty(coordListCol) && cObj != null && cObj.coordinateCount() > 0) {
            for (final T coordList : coordListCol) {
                if (coordList.overlaps(cObj)) {
                    neighbors.add(coordList);
                }
            }
        }
        return neighbors;
    }

    /**
     * Determines whether or not the provided list represents coordinates that make up a rectangle.
     * The coordinates might be clockwise, counter-clockwise, or start and end with different (previous or next) points.
     * @param list List with 4 coordinates.
     * @return True if is a square like object with 90 degree angles.
     */
    public static boolean isSimpleRectangle(final CoordinateList list) {
        boolean isSquare = false;
        // Exactly four coordinates are required, so a ring that repeats its first point as a fifth
        // is rejected. Only rectangles whose sides run along lines of latitude and longitude can
        // pass.
        if (list != null && list.coordinateCount() == 4) {
            // if any fail to convert to a coordinate, will not consider the coordinates valid
            try {
                // round to 5 decimal places before comparing
                final GDC coord1 = roundCoordinateToPrecision(list.getCoordinate(0), 5);
                final GDC coord2 = roundCoordinateToPrecision(list.getCoordinate(1), 5);
                final GDC coord3 = roundCoordinateToPrecision(list.getCoordinate(2), 5);
                final GDC coord4 = roundCoordinateToPrecision(list.getCoordinate(3), 5);
                // Opposite corners must differ in both latitude and longitude, which rules out
                // flat or collapsed shapes. After rounding to five places, values are compared
                // with exact equality.
                if (coord1.getLatitude() != coord3.getLatitude() && coord1.getLongitude() != coord3.getLongitude()) {
                    // check for clockwise or counter clockwise
                    final boolean isCW = coord1.getLatitude() == coord2.getLatitude()
                            && coord1.getLongitude() == coord4.getLongitude();
                    boolean isCCW = false;
                    // The tests are relative to coord1, so any corner may come first as long as
                    // the four run in sequence around the rectangle.
                    if (!isCW) {
                        isCCW = coord1.getLongitude() == coord2.getLongitude()
                                && coord1.getLatitude() == coord4.getLatitude();
                    }
                    // With (lat, lon) corners (0,0), (0,1), (1,1), (1,0): corners 1 and 2 share
                    // latitude 0 and corners 1 and 4 share longitude 0, so isCW holds. Corner 3
                    // then matches latitude 1 of corner 4 and longitude 1 of corner 2, giving
                    // true.
                    if (isCW) {
                        isSquare = coord3.getLatitude() == coord4.getLatitude()
                                && coord3.getLongitude() == coord2.getLongitude();
                    }
                    else if (isCCW) {
                        isSquare = coord3.getLatitude() == coord2.getLatitude()
                                && coord3.getLongitude() == coord4.getLongitude();
                    }
                }
            }
            catch (final Exception e) {
                // encountered error while trying to round coordinates. Will not consider coordinates practically equal
                // 4 corner/square points.
            }
        }
        return isSquare;
    }

    /**
     * Round coordinate to precision.
     * 
     * @param coord
     *            the coord
     * @param precision
     *            the precision
     * @return the coordinate
     */
    public static GDC roundCoordinateToPrecision(final Coordinate coord, final int precision) {
        // coord must not be null. A new GDC is returned and the input is left as is. Elevation is
        // copied without rounding.
        final GDC gdc = coord.convertToGDC();
        final GDC newGDC = new GDC();
        newGDC.setLatitude(MathUtils.roundPrecision(gdc.getLatitude(), precision, true));
        newGDC.setLongitude(MathUtils.roundPrecision(gdc.getLongitude(), precision, true));
        newGDC.setElevation(gdc.getElevation());
        return newGDC;
    }
}
