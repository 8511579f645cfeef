/*
 * Keeps an ordered list of coordinates behind syncLock and derives cached views from it on demand:
 * a read-only list, lists converted to GDC, GCC, MGRS and UTM, a GDC Area and Path2D, the
 * east-most point and four corner bounds. Each public method that changes the points works under
 * syncLock, calls clearReferences to drop every cached view, keeps the latitude, longitude and
 * elevation bounds current, and then fires a "coordinates" property change carrying the list from
 * before and after. Cached views sit in soft references, so the garbage collector may drop them at
 * any time, and each getter rebuilds its view with a check, lock and recheck. XML loading clears
 * the list and re-adds the points it parses, while the overlap and intersection tests work on the
 * Area intersection in GDC space.
 */
package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.datamodels.AbstractPercDataModel;
import com.dorlarix.utils.datamodels.util.CoordinateObjUtil;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds on AbstractPCSDataModel, using its syncLock for all locking, firePropertyChange for
 * change events and setDisablePCS around bulk loads.
 */
public class CoordinateListImpl extends AbstractPCSDataModel implements
      CoordinateList
{

   private static final long serialVersionUID = 1L;
   /**
    * The backing store of the points. The methods here change it only through
    * getCoordinatesModifiable and while holding syncLock, so readers never see a half-applied
    * change.
    */
   private Vector<Coordinate> coordinates = null;
   /**
    * Soft-referenced read-only view of the points that getCoordinates returns; clearReferences
    * nulls it on each change so the next call builds a new list object.
    */
   private transient Reference<List<Coordinate>> unmodifiable = null;

   /**
    * Soft caches of the converted lists, each built on first request by its convertTo method and
    * dropped by clearReferences; being transient, they are rebuilt after deserialization.
    */
   private transient Reference<List<GDC>> gdcList = null;
   private transient Reference<List<GCC>> gccList = null;
   private transient Reference<List<MGRS>> mgrsList = null;
   private transient Reference<List<UTM>> utmList = null;

   /**
    * Soft caches of the shapes built by CoordinateObjUtil; the getters hand out clones, so callers
    * never change the cached objects.
    */
   private transient Reference<Area> areaRef = null;
   private transient Reference<Path2D.Double> pathRef = null;

   /**
    * Cache for getEastMostPoint; a reference that holds null marks an empty list as already
    * computed.
    */
   private transient Reference<Coordinate> eastMostCoordRef = null;

   /**
    * Corner caches, each a GDC with elevation 0.0 built from the cached bounds, and each dropped
    * by clearReferences on any change to the points.
    */
   private transient Reference<Coordinate> upperLeftBoundRef = null;
   private transient Reference<Coordinate> upperRightBoundRef = null;
   private transient Reference<Coordinate> lowerLeftBoundRef = null;
   private transient Reference<Coordinate> lowerRightBoundRef = null;

   // Sentinel values meaning the bounds have not been computed yet.
   private double maxLat = Integer.MIN_VALUE;
   private double maxLon = Integer.MIN_VALUE;
   private double maxElevation = Integer.MIN_VALUE;
   private double minLat = Integer.MAX_VALUE;
   private double minLon = Integer.MAX_VALUE;
   private double minElevation = Integer.MAX_VALUE;


   public CoordinateListImpl()
   {
      // An empty name is passed, so the list starts unnamed and holds no points.
      this("");
   }

   public CoordinateListImpl(String name)
   {
      super(name);
      coordinates = new Vector<Coordinate>();
   }

   public CoordinateListImpl(String name,
            List<? extends Coordinate> points)
   {
      this(name);
      // Appends the given points, firing one "coordinates" change for the whole batch.
      addAllPoints(points);
   }

   public CoordinateListImpl(CoordinateList coordList)
   {
      // The copy runs between setDisablePCS(true) and setDisablePCS(false), so the
      // firePropertyChange inside addAllPoints runs while that flag is set.
      this();
      setDisablePCS(true);
      addAllPoints(coordList.getCoordinates());
      setDisablePCS(false);
   }

   public CoordinateListImpl(CoordinateListImpl coordList)
   {
      // This constructor does not chain to this(name), so after super(coordList) the coordinates
      // field is still null, and getCoordinatesModifiable creates the Vector on the first add.
      super(coordList);
      setDisablePCS(true);
      addAllPoints(coordList.getCoordinates());
      setDisablePCS(false);
   }

   @Override
   protected void setExclusions()
   {
      // Names of values derived from the points are added to excludeFromXML; the points alone are
      // enough to compute them again after loading.
      super.setExclusions();
      excludeFromXML.add("areaGDC");
      excludeFromXML.add("pathGDC");
      excludeFromXML.add("eastMostPoint");
      excludeFromXML.add("minLat");
      excludeFromXML.add("minLon");
      excludeFromXML.add("minElevation");
      excludeFromXML.add("maxLat");
      excludeFromXML.add("maxLon");
      excludeFromXML.add("maxElevation");
   }

   @Override
   public void setPoints(List<? extends Coordinate> points)
   {
      // Replaces the contents; a null or empty argument leaves the list empty, because the clear
      // runs before the emptiness check.
      addAllPoints(points, true);
   }

   @Override
   public void addAllPoints(List<? extends Coordinate> points)
   {
      // Appends without clearing; the current bounds are only widened by the new points.
      addAllPoints(points, false);
   }

   /**
    * With clear true the contents are replaced (setPoints); with clear false they are appended.
    * The old list is read before the change, and the event fires after the lock is released, so
    * listeners never run while holding it. Clearing also resets the bounds.
    */
   protected void addAllPoints(Collection<? extends Coordinate> points,
            boolean clear)
   {
      Object oldValue = null;
      Object lock = syncLock();
      synchronized (lock)
      {
         // Taken before the change, so listeners get the list object from before the change, while
         // the later getCoordinates call builds a new one.
         oldValue = getCoordinates();
         if (clear)
         {
            getCoordinatesModifiable().clear();
            resetMaxMins();
         }
         if (CollectionUtils.isNotEmpty(points))
         {
            for (Coordinate c : points)
            {
               // Adding through addPointDirect widens the bounds point by point, so no full
               // recompute is needed; unlike addPoint, this path does not skip a point equal to
               // the last one.
               addPointDirect(c);
            }
         }
         // Run after all additions so that no cached view reflects a partial batch.
         clearReferences();
      }
      firePropertyChange("coordinates", oldValue, getCoordinates());
   }

   protected void addPointDirect(Coordinate coord)
   {
      // syncLock is re-entered here when called from the bulk methods, which already hold it.
      Object lock = syncLock();
      synchronized (lock)
      {
         getCoordinatesModifiable().add(coord);
         // A null coordinate is still stored in the Vector, but updateMaxMins skips it, so it does
         // not move the bounds.
         updateMaxMins(coord);
      }
   }

   @Override
   public void addPoint(Coordinate point)
   {
      // A point is skipped only when the first match found by indexOfPoint is the final element:
      // with points A,B, adding B is skipped, but with B,A,B, adding B finds index 0 and is
      // appended.
      boolean isLastPoint = coordinateCount() > 0
               && indexOfPoint(point) == coordinateCount() - 1;
      if (!isLastPoint)
      {
         Object oldValue = null;
         Object lock = syncLock();
         synchronized (lock)
         {
            oldValue = getCoordinates();
            // Clearing before the add is harmless because both steps run under the same lock, so
            // no reader sees the state in between.
            clearReferences();
            addPointDirect(point);
         }
         firePropertyChange("coordinates", oldValue, getCoordinates());
      }
   }

   /**
    *
    * {@inheritDoc}
    */
   public int indexOfPoint(Coordinate coord)
   {
      // Linear scan using equalPoints rather than equals, returning the first matching index; a
      // null argument or no match gives -1.
      if (coord != null)
      {
         for (int i = 0; i < coordinateCount(); i++)
         {
            Coordinate testCoord = getCoordinate(i);
            if (testCoord.equalPoints(coord))
            {
               return i;
            }
         }
         return -1;
      }
      return -1;
   }

   @Override
   public void removePoint(int index)
   {
      // Indexes at or above the count do nothing and fire no event; a negative index passes the
      // check and reaches Vector.remove, which throws.
      if (index < coordinateCount())
      {
         Object oldValue = null;
         Object lock = syncLock();
         synchronized (lock)
         {
            oldValue = getCoordinates();
            getCoordinatesModifiable().remove(index);
            // clearReferences must come before determineMaxMins, which iterates getCoordinates;
            // otherwise the cached list would still hold the removed point and the new bounds
            // would include it.
            clearReferences();
            // A removal can shrink the bounds, so they are reset and recomputed from the remaining
            // points.
            resetMaxMins();
            determineMaxMins();
         }
         firePropertyChange("coordinates", oldValue, getCoordinates());
      }
   }

   @Override
   public void clearPoints()
   {
      Object oldValue = null;
      Object lock = syncLock();
      synchronized (lock)
      {
         oldValue = getCoordinates();
         getCoordinatesModifiable().clear();
         clearReferences();
         // Resetting to the sentinels makes later bound getters compute again, and on an empty
         // list they return the sentinels themselves.
         resetMaxMins();
      }
      firePropertyChange("coordinates", oldValue, getCoordinates());
   }

   protected Vector<Coordinate> getCoordinatesModifiable()
   {
      // Check, lock, recheck, so that racing callers can never create two Vectors.
      if (coordinates == null)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (coordinates == null)
            {
               coordinates = new Vector<Coordinate>();
            }
         }
      }
      return coordinates;
   }

   @Override
   public List<Coordinate> getCoordinates()
   {
      // The reference is copied into a local first, so the rebuild test and the final get use the
      // same object even if another thread nulls the field.
      Reference<List<Coordinate>> ref = unmodifiable;
      if (ref == null || ref.get() == null)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (unmodifiable == null || unmodifiable.get() == null)
            {
               // The soft reference lets the garbage collector drop the read-only list under
               // memory pressure; the next call builds it again from the Vector.
               unmodifiable = new SoftReference<List<Coordinate>>(
                        CollectionUtils
                                 .unmodifiableClonedList(
                                          getCoordinatesModifiable()));
            }
            ref = unmodifiable;
         }
      }
      return ref.get();
   }

   protected void clearReferences()
   {
      Object lock = syncLock();
      synchronized (lock)
      {
         // Nulling rather than clearing the references forces each getter to rebuild on its next
         // call.
         unmodifiable = null;

         gccList = null;
         gdcList = null;
         mgrsList = null;
         utmList = null;

         pathRef = null;
         areaRef = null;

         eastMostCoordRef = null;

         upperLeftBoundRef = null;
         upperRightBoundRef = null;
         lowerLeftBoundRef = null;
         lowerRightBoundRef = null;
      }
   }

   protected void resetMaxMins()
   {
      // Integer.MIN_VALUE for the maximums and Integer.MAX_VALUE for the minimums make the first
      // point seen replace every bound.
      setMaxLat(Integer.MIN_VALUE);
      setMaxLon(Integer.MIN_VALUE);
      setMaxElevation(Integer.MIN_VALUE);
      setMinLat(Integer.MAX_VALUE);
      setMinLon(Integer.MAX_VALUE);
      setMinElevation(Integer.MAX_VALUE);
   }

   /**
    * Each pair of setter calls is a read followed by a write, so the update is only atomic when
    * the caller holds syncLock; addPointDirect and determineMaxMins both do.
    */
   protected void updateMaxMins(Coordinate coord)
   {
      if (coord != null)
      {
         // Bounds are always kept in GDC terms whatever type the point has. Right after a reset, a
         // point at latitude 45 gives max(-2147483648, 45) = 45 and min(2147483647, 45) = 45.
         GDC gdc = coord.convertToGDC();
         setMaxLat(Math.max(getMaxLatDirect(), gdc.getLatitude()));
         setMaxLon(Math.max(getMaxLonDirect(), gdc.getLongitude()));
         setMaxElevation(Math.max(getMaxElevationDirect(), gdc.getElevation()));
         setMinLat(Math.min(getMinLatDirect(), gdc.getLatitude()));
         setMinLon(Math.min(getMinLonDirect(), gdc.getLongitude()));
         setMinElevation(Math.min(getMinElevationDirect(), gdc.getElevation()));
      }
   }

   /**
    * Only widens from the current values and never resets them, so a caller that needs exact
    * bounds after points are removed must call resetMaxMins first, as removePoint does.
    */
   protected void determineMaxMins()
   {
      Object lock = syncLock();
      synchronized (lock)
      {
         if (coordinateCount() > 0)
         {
            for (Coordinate c : getCoordinates())
            {
               updateMaxMins(c);
            }
         }
      }
   }

   public double getMaxLat()
   {
      // A maximum still at Integer.MIN_VALUE means "not computed". On an empty list
      // determineMaxMins changes nothing, so this returns -2147483648.0 and takes the lock again
      // on every call.
      if (getMaxLatDirect() == Integer.MIN_VALUE)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (getMaxLatDirect() == Integer.MIN_VALUE)
            {
               determineMaxMins();
            }
         }
      }
      return getMaxLatDirect();
   }

   protected double getMaxLatDirect()
   {
      return maxLat;
   }

   public double getMaxLon()
   {
      if (getMaxLonDirect() == Integer.MIN_VALUE)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (getMaxLonDirect() == Integer.MIN_VALUE)
            {
               determineMaxMins();
            }
         }
      }
      return getMaxLonDirect();
   }

   protected double getMaxLonDirect()
   {
      return maxLon;
   }

   public double getMaxElevation()
   {
      if (getMaxElevationDirect() == Integer.MIN_VALUE)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (getMaxElevationDirect() == Integer.MIN_VALUE)
            {
               determineMaxMins();
            }
         }
      }
      return getMaxElevationDirect();
   }

   protected double getMaxElevationDirect()
   {
      return maxElevation;
   }

   public double getMinLat()
   {
      // The minimums use Integer.MAX_VALUE as their sentinel, so an empty list gives 2147483647.0
      // here.
      if (getMinLatDirect() == Integer.MAX_VALUE)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (getMinLatDirect() == Integer.MAX_VALUE)
            {
               determineMaxMins();
            }
         }
      }
      return getMinLatDirect();
   }

   protected double getMinLatDirect()
   {
      return minLat;
   }

   public double getMinLon()
   {
      if (getMinLonDirect() == Integer.MAX_VALUE)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (getMinLonDirect() == Integer.MAX_VALUE)
            {
               determineMaxMins();
            }
         }
      }
      return getMinLonDirect();
   }

   protected double getMinLonDirect()
   {
      return minLon;
   }

   public double getMinElevation()
   {
      if (getMinElevationDirect() == Integer.MAX_VALUE)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (getMinElevationDirect() == Integer.MAX_VALUE)
            {
               determineMaxMins();
            }
         }
      }
      return getMinElevationDirect();
   }

   protected double getMinElevationDirect()
   {
      return minElevation;
   }

   protected void setMaxLat(double maxLat)
   {
      // CHECKSTYLE:OFF
      final Object lock = syncLock();
      synchronized (lock)
      {
         // CHECKSTYLE:ON
         this.maxLat = maxLat;
      }
   }

   protected void setMaxLon(double maxLon)
   {
      // CHECKSTYLE:OFF
      final Object lock = syncLock();
      synchronized (lock)
      {
         // CHECKSTYLE:ON
         this.maxLon = maxLon;
      }
   }

   protected void setMaxElevation(double maxElevation)
   {
      // CHECKSTYLE:OFF
      final Object lock = syncLock();
      synchronized (lock)
      {
         // CHECKSTYLE:ON
         this.maxElevation = maxElevation;
      }
   }

   protected void setMinLat(double minLat)
   {
      // CHECKSTYLE:OFF
      final Object lock = syncLock();
      synchronized (lock)
      {
         // CHECKSTYLE:ON
         this.minLat = minLat;
      }
   }

   protected void setMinLon(double minLon)
   {
      // CHECKSTYLE:OFF
      final Object lock = syncLock();
      synchronized (lock)
      {
         // CHECKSTYLE:ON
         this.minLon = minLon;
      }
   }

   protected void setMinElevation(double minElevation)
   {
      // CHECKSTYLE:OFF
      final Object lock = syncLock();
      synchronized (lock)
      {
         // CHECKSTYLE:ON
         this.minElevation = minElevation;
      }
   }

   /**
    * Builds one GDC per point, in the list's order, from the cached point list, then wraps the
    * result read-only and caches it softly until the next change; the GCC, MGRS and UTM versions
    * below follow the same steps.
    */
   @Override
   public List<GDC> convertToGDCList()
   {
      Reference<List<GDC>> ref = gdcList;
      if (ref == null || ref.get() == null)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (gdcList == null || gdcList.get() == null)
            {
               ArrayList<GDC> list = new ArrayList<GDC>();
               for (Coordinate point : getCoordinates())
               {
                  list.add(point.convertToGDC());
               }
               gdcList = new SoftReference<List<GDC>>(
                        Collections.unmodifiableList(list));
            }
            ref = gdcList;
         }
      }
      return ref.get();
   }

   @Override
   public List<GCC> convertToGCCList()
   {
      Reference<List<GCC>> ref = gccList;
      if (ref == null || ref.get() == null)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (gccList == null || gccList.get() == null)
            {
               ArrayList<GCC> list = new ArrayList<GCC>();
               for (Coordinate point : getCoordinates())
               {
                  list.add(point.convertToGCC());
               }
               gccList = new SoftReference<List<GCC>>(
                        Collections.unmodifiableList(list));
            }
            ref = gccList;
         }
      }
      return ref.get();
   }

   @Override
   public List<MGRS> convertToMGRSList()
   {
      Reference<List<MGRS>> ref = mgrsList;
      if (ref == null || ref.get() == null)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (mgrsList == null || mgrsList.get() == null)
            {
               ArrayList<MGRS> list = new ArrayList<MGRS>();
               for (Coordinate point : getCoordinates())
               {
                  list.add(point.convertToMGRS());
               }
               mgrsList = new SoftReference<List<MGRS>>(
                        Collections.unmodifiableList(list));
            }
            ref = mgrsList;
         }
      }
      return ref.get();
   }

   @Override
   public List<UTM> convertToUTMList()
   {
      Reference<List<UTM>> ref = utmList;
      if (ref == null || ref.get() == null)
      {
         Object lock = syncLock();
         synchronized (lock)
         {
            if (utmList == null || utmList.get() == null)
            {
               ArrayList<UTM> list = new ArrayList<UTM>();
               for (Coordinate point : getCoordinates())
               {
                  list.add(point.convertToUTM());
               }
               utmList = new SoftReference<List<UTM>>(
                        Collections.unmodifiableList(list));
            }
            ref = utmList;
         }
      }
      return ref.get();
   }

   @Override
   public int coordinateCount()
   {

      final Object lock = syncLock();
      synchronized (lock)
      {
         // The count comes from the Vector; the getCoordinates call builds the cached list as a
         // side effect when it is missing.
         return getCoordinates() != null
                  ? getCoordinatesModifiable().size() : 0;
      }
   }

   @Override
   public Coordinate getCoordinate(int index)
   {

      final Object lock = syncLock();
      synchronized (lock)
      {
         // An index out of range surfaces as the exception thrown by Vector.get.
         return getCoordinatesModifiable().get(index);
      }
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public boolean equalPoints(CoordinateObj cObj)
   {
      // Order matters: [A,B] and [B,A] have equal counts but differ at index 0, so the result is
      // false. A null argument or one that is not a CoordinateList also gives false.
      if (cObj != null && cObj instanceof CoordinateList)
      {
         CoordinateList tester = (CoordinateList) cObj;
         if (this.coordinateCount() == tester.coordinateCount())
         {
            List<Coordinate> myCoords = getCoordinates();
            List<Coordinate> testCoords = tester.getCoordinates();
            for (int i = 0; i < this.coordinateCount(); i++)
            {
               Coordinate myCoord = myCoords.get(i);
               Coordinate testCoord = testCoords.get(i);

               if (!myCoord.equalPoints(testCoord))
               {
                  return false;
               }
            }
            return true;
         }
      }
      return false;
   }

   /**
    *
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object o)
   {
      if (o != null)
      {
         // Apart from the identity case, both the superclass comparison and the in-order point
         // comparison must pass.
         if (this == o)
         {
            return true;
         }
         else if (super.equals(o)
                  && this.equalPoints((CoordinateList) o))
         {
            return true;
         }
         return false;
      }
      return false;
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public boolean containsPoint(Coordinate coord)
   {
      // Linear scan by equalPoints; a null argument gives false without scanning.
      if (coord != null)
      {
         for (Coordinate testCoord : this.getCoordinates())
         {
            if (testCoord.equalPoints(coord))
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      return super.toString() + "Coords :" + this.getCoordinates();
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public void buildFromXML(Node startNode)
   {
      // Returning here leaves the setDisablePCS flag untouched.
      if (startNode == null)
      {
         // There's nothing to parse.
         return;
      }
      // A document node has no point data of its own; the else branch recurses on its first child
      // element.
      if (startNode.getNodeType() != Node.DOCUMENT_NODE)
      {
         super.buildFromXML(startNode);
         setDisablePCS(true);
         // Loading replaces the existing points rather than merging with them, with the flag from
         // setDisablePCS set during the load.
         clearPoints();
         NodeList childNodeList = startNode.getChildNodes();
         for (int i = 0; i < childNodeList.getLength(); i++)
         {
            Node child = childNodeList.item(i);
            String childName = child.getNodeName();
            // Only children named "coordinates", in any letter case, supply points; all other
            // children are left to the superclass parse.
            if (childName.equalsIgnoreCase("coordinates"))
            {
               NodeList coordList = child.getChildNodes();
               for (int j = 0; j < coordList.getLength(); j++)
               {

                  Node coordChild = coordList.item(j);
                  CoordinateObj cObj = null;
                  // A "value" wrapper is searched for its first child that yields a coordinate. In
                  // a wrapper holding whitespace text and then an element, the text node gives
                  // null and the loop moves on to the element.
                  if (coordChild.getNodeName().equalsIgnoreCase("value"))
                  {
                     NodeList valueNodes = coordChild.getChildNodes();
                     for (int k = 0; k < valueNodes.getLength()
                              && cObj == null; k++)
                     {
                        Node valueNode = valueNodes.item(k);
                        cObj = buildCoordinate(valueNode);
                     }
                  }
                  else
                  {
                     cObj = buildCoordinate(coordChild);
                  }

                  // Parsed objects that are not a Coordinate, and nulls, are dropped; adding
                  // through addPoint means a point equal to the last one is skipped.
                  if (cObj instanceof Coordinate)
                  {
                     this.addPoint((Coordinate) cObj);
                  }

               }
            }
         }
      }
      else
      {
         this.buildFromXML(XMLUtils.getFirstChildElement(startNode));
      }
      setDisablePCS(false);
      // Dropped again after the load so that no view cached during parsing outlives it.
      clearReferences();
   }

   protected CoordinateObj buildCoordinate(Node coordChild)
   {
      CoordinateObj cObj = null;
      // Text nodes such as whitespace between elements give null; every other node goes to
      // CoordinateXMLUtil.buildFromXML.
      if (coordChild != null && coordChild.getNodeType() != Node.TEXT_NODE)
      {
         cObj = CoordinateXMLUtil.buildFromXML(coordChild);
      }
      return cObj;
   }

   // CHECKSTYLE:OFF
   private Color lineColor = null;

   // CHECKSTYLE:ON

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public Color getLineColor()
   {
      // A plain field that clearReferences and the point events do not touch, and which is read
      // and written without syncLock.
      return lineColor;
   }

   /**
    *
    * {@inheritDoc}
    */
   public void setLineColor(Color color)
   {
      lineColor = color;
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public boolean overlaps(CoordinateObj cObj)
   {
      boolean overlaps = false;
      // A cheap shared-point check runs first; the Area intersection runs only when no point of
      // cObj equals a point of this list.
      if (cObj != null && cObj.coordinateCount() > 0)
      {
         for (int i = 0; i < cObj.coordinateCount() && !overlaps; i++)
         {
            Coordinate pt = cObj.getCoordinate(i);
            if (this.containsPoint(pt))
            {
               overlaps = true;
            }
         }
      }
      if (!overlaps)
      {
         // With a null cObj the first step is skipped and this returns an empty Area, so the
         // result is false.
         Area area = computeAreaGDCIntersection(cObj);
         overlaps = !area.isEmpty();
      }
      return overlaps;
   }

   /**
    *
    * {@inheritDoc}
    */
   public Area computeAreaGDCIntersection(CoordinateObj cObj)
   {
      Area area = null;
      Area otherArea = null;
      if (cObj != null)
      {
         if (cObj instanceof CoordinateList)
         {
            CoordinateList list = (CoordinateList) cObj;
            otherArea = list.asAreaGDC();
         }
         else
         {
            otherArea = CoordinateObjUtil.convertToAreaGDC(cObj);
         }
         // asAreaGDC returns a clone, so the intersect call changes only this local Area and never
         // the cached one.
         area = this.asAreaGDC();
         area.intersect(otherArea);
      }
      else
      {
         area = new Area();
      }
      return area;
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public CoordinateList computeIntersection(CoordinateObj cObj)
   {
      CoordinateList list = null;

      // A null or empty argument gives a new empty list instead of an intersection.
      if (cObj != null && cObj.coordinateCount() > 0)
      {
         Area area = computeAreaGDCIntersection(cObj);
         list = CoordinateObjUtil.convertToCoordinatList(area);
      }
      else
      {
         list = new CoordinateListImpl();
      }
      // The name is set in both cases; with a null argument and a list named A it becomes
      // "InterSection of A with null".
      list.setName("InterSection of " + this.getName() + " with "
               + (cObj != null ? cObj.getName() : "null"));
      return list;
   }

   /**
    *
    * {@inheritDoc}
    */
   public Coordinate getEastMostPoint()
   {
      Reference<Coordinate> ref = eastMostCoordRef;
      // A reference holding null counts as computed only when the list is empty; with points
      // present, a reference cleared by the garbage collector forces a rebuild.
      if (ref == null || (ref.get() == null && coordinateCount() > 0))
      {
         final Object lock = syncLock();
         synchronized (lock)
         {
            if (eastMostCoordRef == null || (eastMostCoordRef.get() == null
                     && coordinateCount() > 0))
            {
               Coordinate eastMostCoord = doDetermineEastMostCoord();
               eastMostCoordRef = new SoftReference<Coordinate>(eastMostCoord);
            }
            ref = eastMostCoordRef;
         }
      }
      return ref.get();
   }

   /**
    * Picks the coordinate with the greatest longitude, breaking ties by the lowest latitude.
    * Longitudes 10, 30, 30 with latitudes 5, 8, 2 give the third point. With more than one
    * coordinate the winner is returned in its GDC form; a single coordinate is returned itself.
    */
   protected Coordinate doDetermineEastMostCoord()
   {
      // Starts with the first stored point, which is the result as is for a one-point list and
      // null for an empty one.
      Coordinate eastMostCoord = coordinateCount() > 0 ? getCoordinate(0) : null;
      if (coordinateCount() > 1)
      {
         List<GDC> gdcVals = this.convertToGDCList();
         // Seeded with the first longitude, so the first point always passes the >= test and joins
         // the candidate list.
         double eastMostLon = gdcVals.get(0).getLongitude();
         Vector<GDC> eastMost = new Vector<GDC>();
         for (int i = 0; i < gdcVals.size(); i++)
         {
            if (gdcVals.get(i).getLongitude() >= eastMostLon)
            {
               // A strictly greater longitude discards the earlier ties before the new point is
               // added.
               if (gdcVals.get(i).getLongitude() > eastMostLon)
               {
                  eastMostLon = gdcVals.get(i).getLongitude();
                  eastMost.clear();
               }
               eastMost.add(gdcVals.get(i));
            }
         }
         if (!eastMost.isEmpty())
         {
            eastMostCoord = eastMost.get(0);
            if (eastMost.size() > 1)
            {
               // Among equally east points, pick the southernmost one.
               double southMostLat = eastMost.get(0).getLatitude();
               for (int i = 1; i < eastMost.size(); i++)
               {
                  if (eastMost.get(i).getLatitude() < southMostLat)
                  {
                     southMostLat = eastMost.get(i).getLatitude();
                     eastMostCoord = eastMost.get(i);
                  }
               }
            }
         }
      }
      return eastMostCoord;
   }

   /**
    * {@inheritDoc}
    */
   public Coordinate getUpperLeftBound()
   {
      // An empty list gives null without touching the cache.
      if (coordinateCount() > 0)
      {
         Reference<Coordinate> ref = upperLeftBoundRef;
         if (ref == null || ref.get() == null)
         {
            final Object lock = syncLock();
            synchronized (lock)
            {
               // The corner is cached softly and rebuilt after any change, because clearReferences
               // nulls it.
               if (upperLeftBoundRef == null
                        || (upperLeftBoundRef.get() == null
                                 && coordinateCount() > 0))
               {
                  Coordinate coord = doDetermineULBound();
                  upperLeftBoundRef = new SoftReference<Coordinate>(coord);
               }
               ref = upperLeftBoundRef;
            }

         }
         return ref.get();
      }
      return null;
   }

   protected Coordinate doDetermineULBound()
   {
      if (coordinateCount() > 0)
      {
         // Built from the highest latitude and lowest longitude with elevation 0.0. For points at
         // latitude/longitude (10,20) and (30,5) this is (30,5); the other corners give (30,20),
         // (10,5) and (10,20).
         return new GDC(getMaxLat(), getMinLon(), 0.0);
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   public Coordinate getUpperRightBound()
   {
      if (coordinateCount() > 0)
      {
         Reference<Coordinate> ref = upperRightBoundRef;
         if (ref == null || ref.get() == null)
         {
            final Object lock = syncLock();
            synchronized (lock)
            {
               if (upperRightBoundRef == null
                        || (upperRightBoundRef.get() == null
                                 && coordinateCount() > 0))
               {
                  Coordinate coord = doDetermineURBound();
                  upperRightBoundRef = new SoftReference<Coordinate>(coord);
               }
               ref = upperRightBoundRef;
            }

         }
         return ref.get();
      }
      return null;
   }

   protected Coordinate doDetermineURBound()
   {
      if (coordinateCount() > 0)
      {
         // Highest latitude and highest longitude.
         return new GDC(getMaxLat(), getMaxLon(), 0.0);
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   public Coordinate getLowerLeftBound()
   {
      if (coordinateCount() > 0)
      {
         Reference<Coordinate> ref = lowerLeftBoundRef;
         if (ref == null || ref.get() == null)
         {
            final Object lock = syncLock();
            synchronized (lock)
            {
               if (lowerLeftBoundRef == null
                        || (lowerLeftBoundRef.get() == null
                                 && coordinateCount() > 0))
               {
                  Coordinate coord = doDetermineLLBound();
                  lowerLeftBoundRef = new SoftReference<Coordinate>(coord);
               }
               ref = lowerLeftBoundRef;
            }

         }
         return ref.get();
      }
      return null;
   }

   protected Coordinate doDetermineLLBound()
   {
      if (coordinateCount() > 0)
      {
         // Lowest latitude and lowest longitude.
         return new GDC(getMinLat(), getMinLon(), 0.0);
      }
      return null;
   }

   /**
    * {@inheritDoc}
    */
   public Coordinate getLowerRightBound()
   {
      if (coordinateCount() > 0)
      {
         Reference<Coordinate> ref = lowerRightBoundRef;
         if (ref == null || ref.get() == null)
         {
            final Object lock = syncLock();
            synchronized (lock)
            {
               if (lowerRightBoundRef == null
                        || (lowerRightBoundRef.get() == null
                                 && coordinateCount() > 0))
               {
                  Coordinate coord = doDetermineLRBound();
                  lowerRightBoundRef = new SoftReference<Coordinate>(coord);
               }
               ref = lowerRightBoundRef;
            }

         }
         return ref.get();
      }
      return null;
   }

   protected Coordinate doDetermineLRBound()
   {
      if (coordinateCount() > 0)
      {
         // Lowest latitude and highest longitude.
         return new GDC(getMinLat(), getMaxLon(), 0.0);
      }
      return null;
   }

   /** {@inheritDoc} */
   @Override
   public CoordinateListImpl clone()
   {
      // updateMutableObjects gives the clone its own Vector, so adding or removing points on one
      // list does not change the other.
      return (CoordinateListImpl) super.clone();
   }

   /**
    * The clone gets its own copy of the points Vector.
    */
   @Override
   protected void updateMutableObjects(AbstractPercDataModel dm)
   {
      ((CoordinateListImpl) dm).coordinates = new Vector<Coordinate>(getCoordinatesModifiable());
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public Area asAreaGDC()
   {
      Reference<Area> ref = areaRef;
      // Rebuilt also when the cached Area is empty while the list has points.
      if (ref == null || ref.get() == null || (ref.get().isEmpty()
               && coordinateCount() > 0))
      {
         // Locks syncLock, so clearReferences and list changes cannot run during the build.
         synchronized (syncLock())
         {
            if (areaRef == null || areaRef.get() == null
                     || (areaRef.get().isEmpty() && coordinateCount() > 0))
            {
               areaRef = new SoftReference<Area>(
                        CoordinateObjUtil.convertToAreaGDC(this));
            }
            ref = areaRef;
         }
      }
      // A clone is returned because Area is mutable; the intersect in computeAreaGDCIntersection
      // depends on this to leave the cache intact.
      return (Area) ref.get().clone();
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public Path2D.Double asPathGDC()
   {
      Reference<Path2D.Double> ref = pathRef;
      // Unlike asAreaGDC, an empty cached path is kept, and the rebuild runs only when the
      // reference is missing or cleared.
      if (ref == null || ref.get() == null)
      {
         synchronized (syncLock())
         {
            if (pathRef == null || pathRef.get() == null)
            {
               Path2D.Double path = CoordinateObjUtil.convertToPathGDC(this);
               pathRef = new SoftReference<Path2D.Double>(path);
            }
            ref = pathRef;
         }
      }
      // A clone is returned so callers can change the path without changing the cached one.
      return (Path2D.Double) ref.get().clone();
   }
}
