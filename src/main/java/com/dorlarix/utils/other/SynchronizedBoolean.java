package com.dorlarix.utils.other;

/**
 * This class provides synchronization of a boolean across threads. It is very similar to an AtomicBoolean, except
 * that it allows explicit waiting for a specific value, which AtomicBoolean doesn't.
 */
public class SynchronizedBoolean extends SynchronizedValue<Boolean>
{
    /**
     * Constructs a SynchronizedBoolean instance with a default value of false.
     *
     */
    public SynchronizedBoolean()
    {
        // The stored value is never null. Constructors take a primitive, and every setter maps
        // null to FALSE.
        this(false);
    }

    /**
     * Constructs a SynchronizedBoolean instance with the specified value.
     *
     * @param value the value to assign to this SynchronizedBoolean instance.
     */
    public SynchronizedBoolean(boolean value)
    {
        super(value);
    }

    /**
     * Retrieves the simple java boolean value of this SynchronizedBoolean.
     *
     * @return the simple java boolean value of this SynchronizedBoolean.
     */
    public boolean booleanValue()
    {
        // Unboxing cannot fail, because the stored value is never null.
        return super.getValue().booleanValue();
    }

    /**
     * Returns the value of this SynchronizedValue.
     *
     * @return the value of this SynchronizedValue.
     */
    @Override
    public Boolean getValue()
    {
        // The null fallback yields FALSE. The primitive result is boxed back through
        // Boolean.valueOf.
        return super.getValue() != null ? super.getValue().booleanValue() : Boolean.FALSE.booleanValue();
    }

    /**
     * Sets the specified value as the new value of this SynchronizedValue.
     *
     * @param newValue the new value of this SynchronizedValue.
     */
    @Override
    public synchronized void setValue(Boolean newValue)
    {
        // Storing null as FALSE keeps the value non-null and wakes threads waiting for false.
        newValue = (newValue == null) ? Boolean.FALSE : newValue;
        super.setValue(newValue);
    }

    /**
     * Sets the specified value as the new value of this SynchronizedValue.
     *
     * @param newValue the new value of this SynchronizedValue.
     */
    public void setValue(boolean newValue)
    {
        setValue(Boolean.valueOf(newValue));
    }

    /**
     * Swaps the oldValue with the newValue in this SynchronizedValue.
     *
     * @param oldValue the old value of this SynchronizedValue
     * @param newValue the new value of this SynchronizedValue
     * @return true if and only if newValue was set for this SynchronizedValue and the old value of this
     * SynchronizedValue "equals" oldValue; false otherwise.
     */
    @Override
    public boolean getAndSet(Boolean oldValue, Boolean newValue)
    {
        // Nulls map to FALSE, so getAndSet(null, x) succeeds when the current value is false.
        oldValue = (oldValue == null) ? Boolean.FALSE : oldValue;
        newValue = (newValue == null) ? Boolean.FALSE : newValue;
        return super.getAndSet(oldValue, newValue);
    }

    /**
     * Swaps the oldValue with the newValue in this SynchronizedValue.
     *
     * @param oldValue the old value of this SynchronizedValue
     * @param newValue the new value of this SynchronizedValue
     * @return true if and only if newValue was set for this SynchronizedValue and the old value of this
     * SynchronizedValue "equals" oldValue; false otherwise.
     */
    public boolean getAndSet(boolean oldValue, boolean newValue)
    {
        return getAndSet(Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    /**
     * Determines if the value of this SynchronizedValue "equals" the value specified.
     *
     * @param value the value to compare this SynchronizedValue to.
     * @return true if the value of this SynchronizedValue "equals" the value specified; false otherwise.
     */
    @Override
    public synchronized boolean equalsValue(Boolean value)
    {
        // Unlike the base class, where null never matches, null here compares as false.
        value = (value == null) ? Boolean.FALSE : value;
        return super.equalsValue(value);
    }

    /**
     * Determines if the value of this SynchronizedValue equals the value specified.
     *
     * @param value the value to compare this SynchronizedValue to.
     * @return true if the value of this SynchronizedValue equals the value specified; false otherwise.
     */
    public synchronized boolean equalsValue(boolean value)
    {
        // Monitors are reentrant, so taking this lock again in the Boolean overload does not
        // block.
        return equalsValue(Boolean.valueOf(value));
    }

    /**
     * Causes the calling thread to wait until this SynchronizedValue assumes the value specified or until a timeout
     * occurs.
     *
     * @param value the particular value to wait for this SynchronizedValue to be set to.
     * @param timeout the amount of time, in milliseconds, to wait for the value param to be set. The method returns
     * early and false is returned if the specified timeout is reached.
     * @return true if a timeout did not occur prior to the value being set; false if a timeout did occur prior to the
     * value being set.
     * @throws InterruptedException if the thread is interrupted while waiting for the value to be set or if the
     * InterruptedException is thrown by the wait method.
     */
    @Override
    public synchronized boolean waitUntil(Boolean value, int timeout) throws InterruptedException
    {
        // The base loop calls the overridden equalsValue, so waiting for null waits for false.
        return super.waitUntil(value, timeout);
    }

    /**
     * Causes the calling thread to wait until this SynchronizedValue assumes the value specified.
     *
     * @param value the particular value to wait for this SynchronizedValue to be set to.
     * @throws InterruptedException if the thread is interrupted while waiting for the value to be set or if the
     * InterruptedException is thrown by the wait method.
     */
    @Override
    public synchronized void waitUntil(Boolean value) throws InterruptedException
    {
        super.waitUntil(value);
    }

}
