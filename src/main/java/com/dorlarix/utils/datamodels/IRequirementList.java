/*
 * Sorts values of T into four categories (required, conditional, optional and unallowed). Each
 * category has a getter returning a Vector, a count, single and bulk adds, a replacing set and a
 * remove. Membership tests work on one value or a whole collection. checkRequirements and
 * checkOptionalRequirements test a group of values, given as a collection or varargs, against the
 * lists. isModifiable and isBlankRequirement describe the list as a whole.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.enums.EnumUtils;
import com.dorlarix.utils.enums.IPercEnum;

import java.util.Collection;
import java.util.Vector;

public interface IRequirementList<T>
{
  /**
   * Category names whose display text equals the constant name. getValueOf and getDisplayValues
   * delegate to EnumUtils, which works through that text.
   */
  public static enum RequirementType implements IPercEnum
  {
    Required("Required"), Conditional("Conditional"), Unallowed("Unallowed"), Optional("Optional");
    String text = null;

    RequirementType(String text)
    {
      this.text = text;
    }

    @Override
    public String getText()
    {
      return this.text;
    }

    public static RequirementType getValueOf(String text)
    {
      return EnumUtils.getValueOf(RequirementType.class, text);
    }

    public static String[] getDisplayValues()
    {
      return EnumUtils.getDisplayValues(RequirementType.class);
    }
  };

  public Vector<T> getRequired();

  public Vector<T> getConditional();

  public Vector<T> getOptional();

  public Vector<T> getUnallowed();

  public boolean isRequired(T val);

  public boolean isAllRequired(Collection<? extends T> vals);

  public boolean isConditional(T val);

  public boolean isAllConditional(Collection<? extends T> vals);

  public boolean isOptional(T val);

  public boolean isAllOptional(Collection<? extends T> vals);

  public boolean isUnallowed(T val);

  public boolean isAllUnallowed(Collection<? extends T> vals);

  public int getRequiredCount();

  public int getConditionalCount();

  public int getOptionalCount();

  public int getUnallowedCount();

  public void addRequired(T val);

  public void addRequired(Collection<? extends T> vals);

  public void setRequired(Collection<? extends T> vals);

  public void removeRequired(T val);

  public void addConditional(T val);

  public void addConditional(Collection<? extends T> vals);

  public void setConditional(Collection<? extends T> vals);

  public void removeConditional(T val);

  public void addOptional(T val);

  public void addOptional(Collection<? extends T> vals);

  public void setOptional(Collection<? extends T> vals);

  public void removeOptional(T val);

  public void addUnallowed(T val);

  public void addUnallowed(Collection<? extends T> vals);

  public void setUnallowed(Collection<? extends T> vals);

  public void removeUnallowed(T val);

  public boolean isBlankRequirement();

  public boolean checkRequirements(Collection<T> vals);

  /**
   * Varargs overload of the collection form; the optional-check pair below repeats the same
   * overload pattern.
   */
  public boolean checkRequirements(T... vals);

  public boolean checkOptionalRequirements(Collection<T> vals);

  public boolean checkOptionalRequirements(T... vals);

  public boolean isModifiable();
}
