/*
 * A Value whose isValid result is the boolean given at construction.
 */
package com.pellerio.sol5;

class FlagItem extends Value
{
  protected boolean enabled;

  public FlagItem(boolean enabled)
  {
    this.enabled = enabled;
  }

  @Override
  public boolean isValid()
  {
    return this.enabled;
  }
}
