package com.pellerio.sol5;

import provider.ValueProvider;

class LongValue2 extends Value {

  protected ValueProvider source;
  
  public LongValue2(ValueProvider source)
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
    // The source must yield a Long. Another type throws ClassCastException, and null throws
    // NullPointerException.
    return ((Long)source.get()).longValue();
  }
}
