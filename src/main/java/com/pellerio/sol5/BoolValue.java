package com.pellerio.sol5;

import provider.ValueProvider;

class BoolValue extends Value {

  protected ValueProvider source;
  
  public BoolValue(ValueProvider source)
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
    // The source must yield a Boolean. A null or any other type throws.
    Boolean out = (Boolean)source.get();
    return out.booleanValue();
  }
}
