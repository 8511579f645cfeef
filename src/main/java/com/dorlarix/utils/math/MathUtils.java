package com.dorlarix.utils.math;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class MathUtils {
    
    /**
     * An empty array returns -Float.MAX_VALUE. Any NaN element makes the result NaN, because
     * Math.max propagates it.
     */
    public static float max(float vals[]) {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < vals.length; i++) {
            max = Math.max(vals[i], max);
        }
        return max;
    }
    
    /**
     * The significant digits are the template's fractional digits plus the larger integer-part
     * width. For example, number 123.456 with template 0.01 gives 2 + max(0, 3) = 5 digits, which
     * is 123.46.
     */
    public static double roundToSamePrecision(double number, double template) {
        // First, break up template into modifiers and precision.
        int pamT = getPrecisionAfterModifiers(template);
        int pbmT = getPrecisionBeforeModifiers(template);
        int pbmN = getPrecisionBeforeModifiers(number);
        
        int precision = pamT + Math.max(pbmT, pbmN);
        
        return roundPrecision(number, precision);
    }
    
    /**
     * Works on the Double.toString text. In scientific form it returns the decimal places of the
     * plain value, so "1.0E-4" gives 4. Otherwise it counts the characters after the point, so "2.5" gives 1.
     */
    protected static int getPrecisionAfterModifiers(double template) {
        String dStr = Double.toString(template).toLowerCase();
        int precision = 3;
        // Scientific notation?
        int expIdx = dStr.indexOf('e');
        if (expIdx > 0) {
            precision = Math.max(0, new BigDecimal(dStr).stripTrailingZeros().scale());
        }
        else {
            dStr.replaceAll("[a-zA-Z]+", "");
            int ptIdx = dStr.indexOf('.');
            if (ptIdx >= 0)
                precision = dStr.substring(ptIdx + 1).length();
            else precision = 0;
        }
        return precision;
    }
    
    /**
     * Counts the digits before the point, without a minus sign or a lone zero: "-12.5" gives 2,
     * "0.5" gives 0. In scientific form it returns the integer digits: "1.0E-4" gives 0.
     */
    protected static int getPrecisionBeforeModifiers(double template) {
        String dStr = Double.toString(Math.abs(template)).toLowerCase();
        int precision = 1;
        // Scientific notation?
        int expIdx = dStr.indexOf('e');
        if (expIdx > 0)
            precision = Math.max(0, Integer.parseInt(dStr.substring(expIdx + 1)) + 1);
        else {
            dStr.replaceAll("[a-zA-Z]+", "");
            int ptIdx = dStr.indexOf('.');
            if (ptIdx >= 0)
                precision = dStr.startsWith("0.") ? 0 : dStr.substring(0, ptIdx).length();
            else if (expIdx == -1 && ptIdx == -1)
                precision = dStr.length();
        }
        return precision;
    }
    
    /**
     * Rounds the number to the input number of decimal places
     * 
     * @param number
     * @param precision
     * @return the rounded number
     */
    public static double roundToDecimalPlaces(double number, int precision) {
        return roundPrecision(number, precision, true);
    }
    
    /**
     * Rounds the number to the given number of significant digits
     * 
     * @param number
     * @param precision
     * @return the rounded number
     */
    public static double roundPrecision(double number, int precision) {
        return roundPrecision(number, precision, false);
    }
    
    public static float roundToDecimalPlaces(float number, int precision) {
        return roundPrecision(number, precision, true);
    }
    
    public static float roundPrecision(float number, int precision) {
        return roundPrecision(number, precision, false);
    }
    
    public static double roundPrecision(double number, int precision, boolean afterDecimalOnly) {
        return roundPrecisionToBigDecimal(number, precision, afterDecimalOnly).doubleValue();
    }
    
    public static float roundPrecision(float number, int precision, boolean afterDecimalOnly) {
        return roundPrecisionToBigDecimal(number, precision, afterDecimalOnly).floatValue();
    }

    /**
     * The decimal text from Double.toString is rounded, not the binary value, using MathContext's
     * HALF_UP. In decimal-places mode the scale is set instead: 123.456 with 2 gives 123.46. For
     * significant digits a precision of 0 means no rounding, and a negative precision makes
     * MathContext throw.
     */
    public static BigDecimal roundPrecisionToBigDecimal(Number n, int precision, boolean afterDecimalOnly) {
        double number = n.doubleValue();
        BigDecimal bd = new BigDecimal(Double.toString(number));
        return afterDecimalOnly ? bd.setScale(precision, RoundingMode.HALF_UP) : bd.round(new MathContext(precision));
    }
    
    /**
     * Tests segments pt1-pt2 and pt3-pt4 with parametric positions uA and uB. Bounds are
     * inclusive, so touching endpoints count.
     */
    public static boolean intersects(Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4) {
        double denom = (pt4.getY() - pt3.getY()) * (pt2.getX() - pt1.getX()) - (pt4.getX() - pt3.getX())
                * (pt2.getY() - pt1.getY());
        double numerA = (pt4.getX() - pt3.getX()) * (pt1.getY() - pt3.getY()) - (pt4.getY() - pt3.getY())
                * (pt1.getX() - pt3.getX());
        double numerB = (pt2.getX() - pt1.getX()) * (pt1.getY() - pt3.getY()) - (pt2.getY() - pt1.getY())
                * (pt1.getX() - pt3.getX());
        
        if (denom == 0.0) {
            // Collinear lines are reported as intersecting, whether or not the segments overlap.
            if (numerA == 0.0 && numerB == 0.0) {
                return true;
            }
            // Parallel
            return false;
        }
        
        double uA = numerA / denom;
        double uB = numerB / denom;
        
        if (uA >= 0.0 && uA <= 1.0 && uB >= 0.0 && uB <= 1.0) {
            return true;
        }
        return false;
    }
    
    public static double distanceBetween(Point2D.Double pt1, Point2D.Double pt2) {
        double xDiff = pt1.x - pt2.x;
        double yDiff = pt1.y - pt2.y;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }
    
    /**
     * Result is in radians in (-PI, PI], measured from the positive x axis.
     */
    public static double angleOf(Point2D.Double vecStart, Point2D.Double vecEnd) {
        return Math.atan2(vecEnd.y - vecStart.y, vecEnd.x - vecStart.x);
    }
    
    /**
     * The difference is not normalised and can range over (-2PI, 2PI).
     */
    public static double angleBetween(Point2D.Double pt1, Point2D.Double commonPt, Point2D.Double pt2) {
        return angleOf(commonPt, pt1) - angleOf(commonPt, pt2);
    }
    
    /**
     * Coordinates are truncated toward zero by the int cast. The delegate takes its arguments in
     * the order x1, x2, y1, y2.
     */
    public static Point findPoint(Point p1, Point p2, int distance) {
        Point2D.Double translated = findPoint(p1.getX(), p2.getX(), p1.getY(), p2.getY(), distance);
        return new Point((int) translated.getX(), (int) translated.getY());
    }
    
    public static Point2D.Double findPoint(Point2D.Double p1, Point2D.Double p2, double distance) {
        return findPoint(p1.getX(), p2.getX(), p1.getY(), p2.getY(), distance);
    }
    
    /**
     * Moves from p1 along the direction away from p2. For example, (0,0) and (3,4) with distance 5
     * gives (-3,-4). Coincident points divide 0 by 0 and yield NaN coordinates.
     */
    public static Point2D.Double findPoint(double x1, double x2, double y1, double y2, double distance) {
        Point2D.Double pt3 = new Point2D.Double();
        double x3;
        double y3;
        double dx = x1 - x2;
        double dy = y1 - y2;
        double dx2 = Math.pow(dx, 2);
        double dy2 = Math.pow(dy, 2);
        double dxdysrt = Math.sqrt(dx2 + dy2);
        
        x3 = distance * (dx / dxdysrt) + x1;
        y3 = distance * (dy / dxdysrt) + y1;
        pt3.setLocation(x3, y3);
        
        return pt3;
    }
    
    /**
     * Comparable numbers use compareTo. Others are compared through doubleValue. The bound object
     * itself is returned, not a copy.
     */
    public static <T extends Number> T clamp(T number, T minValue, T maxValue) {
        if (number instanceof Comparable) {
            Comparable<T> n = (Comparable) number;
            if (n.compareTo(minValue) < 0)
                return minValue;
            if (n.compareTo(maxValue) > 0)
                return maxValue;
        }
        else {
            double n = number.doubleValue();
            double min = minValue.doubleValue();
            double max = maxValue.doubleValue();
            if (n < min)
                return minValue;
            if (n > max)
                return maxValue;
        }
        return number;
    }
    
    /**
     * Bounds are inclusive. Mixed number types fall back to doubleValue comparison.
     */
    public static <T extends Number> boolean between(T number, T minValue, T maxValue) {
        
        if (number instanceof Comparable && number.getClass().equals(minValue.getClass())
                && number.getClass().equals(maxValue.getClass())) {
            Comparable<T> n = (Comparable) number;
            if (n.compareTo(minValue) < 0 || n.compareTo(maxValue) > 0)
                return false;
        }
        else {
            double n = number.doubleValue();
            double min = minValue.doubleValue();
            double max = maxValue.doubleValue();
            if (n < min || n > max)
                return false;
        }
        return true;
    }
    
    /**
     * Anything at or below 1, including negatives, gives 1. The recursion is one call deep per
     * step, so very large arguments can overflow the stack.
     */
    public static BigInteger factorial(long num) {
        if (num <= 1)
            return BigInteger.ONE;
        else
            return BigInteger.valueOf(num).multiply(factorial(num - 1));
    }
    
}
