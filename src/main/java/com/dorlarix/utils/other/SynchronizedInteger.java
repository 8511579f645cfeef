package com.dorlarix.utils.other;

/**
 * Updates and waits use the separate dataLock object, not this, so notifications on this do not
 * reach waitUntil callers.
 */
public final class SynchronizedInteger extends Number implements Comparable<SynchronizedInteger>
{
    private static final long serialVersionUID = 1;

    private int value;
    private transient volatile Object dataLock;

    public SynchronizedInteger(int _value)
    {
        value = _value;
    }

    public SynchronizedInteger()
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

    public int getValue()
    {
        return value;
    }

    public void setValue(int newValue)
    {
        // make us atomic
        synchronized (getDataLock())
        {
            // An unchanged value is neither stored nor announced.
            if (value != newValue)
            { // only if changing
                value = newValue;
                // Wakes every waitUntil caller. Each one rechecks against its own target.
                getDataLock().notifyAll(); // if anyone waits on us they will wake to see if they care
            }
        }
    }

    public void setValue(SynchronizedInteger si)
    {
        setValue(si.getValue());
    }

    public int plusEquals(int adjustment)
    {
        int newValue;
        // The lock is reentrant, so setValue inside this block takes it again and the read and
        // write form one step. Addition wraps: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
        synchronized (getDataLock())
        {
            newValue = getValue() + adjustment;
            setValue(newValue);
        }
        return newValue;
    }

    public int plusEquals(SynchronizedInteger siAdjustment)
    {
        return plusEquals(siAdjustment.getValue());
    }

    public int plusPlus()
    {
        return plusEquals(1);
    }

    public int minusMinus()
    {
        return plusEquals(-1);
    }

    public void waitUntil(int value) throws InterruptedException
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

    public boolean waitUntil(int value, int timeout) throws InterruptedException
    { // waits until the value is set to a particular value; returns if execution times out
        // The timeout is in milliseconds from entry, including time spent getting the lock. With
        // timeout 500 and 200 elapsed, the wait is 300.
        long start = System.currentTimeMillis();

        Object lock = getDataLock();
        synchronized (lock)
        {
            while (getValue() != value)
            { // loop until == value
                long now = System.currentTimeMillis(); // see if we have been waiting
                long diff = now - start; // too long
                long wait = timeout - diff;

                // A timeout of 0 or less returns false at once unless the value already matches.
                // This also keeps wait(0), which waits without limit, from being called.
                if (wait <= 0)
                {
                    return false;
                }

                lock.wait(wait);
            }
        }
        return true;
    }

    public boolean checkAndSet(int oldValue, int newValue)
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
        return Integer.toString(getValue());
    }

    @Override
    public double doubleValue()
    {
        return getValue();
    }

    @Override
    public float floatValue()
    {
        // A float holds exact integers only up to 2^24, so larger values may round.
        return getValue();
    }

    @Override
    public int intValue()
    {
        return getValue();
    }

    @Override
    public long longValue()
    {
        return getValue();
    }

    public int compareTo(Number anotherVal)
    {
        // Null compares as 0. Other Numbers are narrowed by intValue, for example 2.7 becomes 2.
        return compareTo((anotherVal != null) ? anotherVal.intValue() : 0);
    }

    @Override
    public int compareTo(SynchronizedInteger anotherInteger)
    {
        return compareTo((anotherInteger != null) ? anotherInteger.getValue() : 0);
    }

    public int compareTo(Integer anotherInteger)
    {
        return compareTo((anotherInteger != null) ? anotherInteger.intValue() : 0);
    }

    public int compareTo(int anotherVal)
    {
        final int thisVal = getValue();
        // Returns only -1, 0 or 1.
        return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
    }

}
