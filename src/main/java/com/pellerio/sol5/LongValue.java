/*
 * Holds a fixed long and returns it from asLong.
 */
package com.pellerio.sol5;

class LongValue extends Value {

	protected long value;

	public LongValue(long v) {
		value = v;
	}
	
	@Override
	public long asLong() {
		return value;
	}
}
