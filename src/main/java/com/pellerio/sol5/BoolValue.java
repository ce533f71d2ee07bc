/*
 * Adapts a ValueSource whose get() returns a Boolean: isValid unboxes each fresh read, and resolve
 * wraps that result in a FlagItem.
 */
package com.pellerio.sol5;

import values.ValueSource;

class BoolValue extends Value {

  protected ValueSource source;
  
  public BoolValue(ValueSource source)
  {
    this.source = source;
  }
  
  @Override
  public Value resolve()
  {
    boolean value = isValid();
    return new FlagItem(value);
  }
  
  @Override
  public boolean isValid()
  {
    Boolean out = (Boolean)source.get();
    return out.booleanValue();
  }
}
