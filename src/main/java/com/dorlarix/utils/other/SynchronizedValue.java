package com.dorlarix.utils.other;

/**
 * Every update and wait uses this instance's monitor. Each change notifies all waiters.
 */
public class SynchronizedValue<T>
{
    private T value;

    public SynchronizedValue(T value)
    {
        this.value = value;
    }

    public T getValue()
    {
        return value;
    }

    synchronized public void setValue(T newValue)
    {
        // Equal values are not stored and not announced. A null never counts as equal, so setting
        // null over null still stores it and notifies.
        if (!equalsValue(newValue))
        {
            value = newValue;
            notifyAll();
        }
    }

    synchronized public boolean equalsValue(T value)
    {
        // Null on either side gives false. Waiting for null in this class therefore lasts until
        // interrupt or timeout.
        if ((getValue() != null) && (value != null))
        {
            if (getValue().equals(value))
            {
                return true;
            }
        }
        return false;
    }

    synchronized public void waitUntil(T value) throws InterruptedException
    {
        while (!equalsValue(value))
        {
            wait();
        }
    }

    synchronized public boolean waitUntil(T value, int timeout) throws InterruptedException
    {
        long start = System.currentTimeMillis();

        while (!equalsValue(value))
        { // loop until == value
            long now = System.currentTimeMillis(); // see if we have been waiting
            long diff = now - start; // too long
            long wait = timeout - diff;

            // A timeout of 0 or less returns false at once unless the value already matches.
            if (wait <= 0)
            {
                return false;
            }

            wait(wait);
        }
        return true;
    }

    synchronized public boolean getAndSet(T oldValue, T newValue)
    { // if the value is equal to the old value then update the value to the new value. return true if the old value
      // is assumed the new value
        if (!equalsValue(oldValue))
        {
            return false; // didn't assume newValue
        }
        setValue(newValue);
        return true; // assumed newValue
    }

}
