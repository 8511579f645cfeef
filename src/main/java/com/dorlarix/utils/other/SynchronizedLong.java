package com.dorlarix.utils.other;

/**
 * Updates and waits use the separate dataLock object, not this, so notifications on this do not
 * reach waitUntil callers.
 */
public final class SynchronizedLong extends Number implements Comparable<SynchronizedLong>
{
    private static final long serialVersionUID = 1;

    private long value;
    private transient volatile Object dataLock;

    public SynchronizedLong(long _value)
    {
        value = _value;
    }

    public SynchronizedLong()
    {
        this(0);
    }

    // Lazy init of the object lock. We need to be ready for notify/notifyAll to have been called on the object before
    // any calls to setValue() come through.
    private Object getDataLock()
    {
        if (dataLock == null)
        {
            synchronized (this)
            {
                if (dataLock == null)
                {
                    dataLock = new Object();
                    notifyAll();
                }
            }
        }
        return dataLock;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(long newValue)
    {
        // make us atomic
        synchronized (getDataLock())
        {
            // An unchanged value is neither stored nor announced.
            if (value != newValue)
            { // only if changing
                value = newValue;
                getDataLock().notifyAll(); // if anyone waits on us they will wake to see if they care
            }
        }
    }

    public void setValue(SynchronizedLong si)
    {
        setValue(si.getValue());
    }

    public long plusEquals(long adjustment)
    {
        long newValue;
        // Reentrant lock, so the read and the write form one step. Addition wraps: Long.MAX_VALUE
        // + 1 gives Long.MIN_VALUE.
        synchronized (getDataLock())
        {
            newValue = getValue() + adjustment;
            setValue(newValue);
        }
        return newValue;
    }

    public long plusEquals(SynchronizedLong siAdjustment)
    {
        return plusEquals(siAdjustment.getValue());
    }

    public long plusPlus()
    {
        return plusEquals(1);
    }

    public long minusMinus()
    {
        return plusEquals(-1);
    }

    public void waitUntil(long value) throws InterruptedException
    { // waits until the value is set to a particular value
        Object lock = getDataLock();
        synchronized (lock)
        {
            // The loop rechecks after every wakeup, because notifications fire for any change.
            while (getValue() != value)
            { // loop until == value
                lock.wait();
            }
        }
    }

    public boolean waitUntil(long value, int timeout) throws InterruptedException
    { // waits until the value is set to a particular value; returns if execution times out
        // Milliseconds from entry. With timeout 500 and 200 elapsed, the wait is 300.
        long start = System.currentTimeMillis();

        Object lock = getDataLock();
        synchronized (lock)
        {
            while (getValue() != value)
            { // loop until == value
                long now = System.currentTimeMillis(); // see if we have been waiting
                long diff = now - start; // too long
                long wait = timeout - diff;

                // A timeout of 0 or less returns false at once unless the value already matches,
                // so wait(0) is never called.
                if (wait <= 0)
                {
                    return false;
                }

                lock.wait(wait);
            }
        }
        return true;
    }

    public boolean checkAndSet(long oldValue, long newValue)
    { // if the value is equal to the old value then update the value to the new value. return true if the old value
      // is assumed the new value
        synchronized (getDataLock())
        { // this blocks further updates while we are checking and setting
            if (getValue() != oldValue)
            {
                return false; // didn't assume newValue
            }
            setValue(newValue);
            return true; // assumed newValue
        }
    }

    @Override
    public String toString()
    {
        return Long.toString(getValue());
    }

    @Override
    public double doubleValue()
    {
        // A double holds exact integers only up to 2^53, so larger values may round.
        return getValue();
    }

    @Override
    public float floatValue()
    {
        return getValue();
    }

    @Override
    public int intValue()
    {
        // Keeps only the low 32 bits, for example 4294967297L becomes 1.
        return (int) getValue();
    }

    @Override
    public long longValue()
    {
        return getValue();
    }

    public int compareTo(Number anotherVal)
    {
        // Null compares as 0. Other Numbers are narrowed by longValue.
        return compareTo((anotherVal != null) ? anotherVal.longValue() : 0);
    }

    @Override
    public int compareTo(SynchronizedLong otherLong)
    {
        return compareTo((otherLong != null) ? otherLong.getValue() : 0);
    }

    public int compareTo(Integer anotherInteger)
    {
        return compareTo((anotherInteger != null) ? anotherInteger.intValue() : 0);
    }

    public int compareTo(long anotherVal)
    {
        final long thisVal = getValue();
        // Returns only -1, 0 or 1.
        return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
    }

}
