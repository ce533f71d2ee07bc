/*
 * Adapts a ValueSource whose get() returns a Long: asLong unboxes each fresh read, and resolve
 * wraps it in a LongValue.
 */
package com.pellerio.sol5;

import values.ValueSource;

class LongValue2 extends Value {

  protected ValueSource source;
  
  public LongValue2(ValueSource source)
  {
    this.source = source;
  }
  
  @Override
  public Value resolve()
  {
    long value = asLong();
    return new LongValue(value);
  }
  
  @Override
  public long asLong()
  {
    return ((Long)source.get()).longValue();
  }
}
