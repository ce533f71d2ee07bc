/*
 * Formats the Long from its source as a decimal string; resolve snapshots that string into a
 * StringSetting.
 */
package com.pellerio.sol5;

import values.ValueSource;

class LongValue3 extends Value {

	public ValueSource source;

	public LongValue3(ValueSource source_) {
		source = source_;
	}
	
	@Override
	public String asString() {
		StringBuffer sb = new StringBuffer(1024);
		// The cast and unboxing need the source to return a non-null Long.
		long t = (Long)source.get();
		sb.setLength(0);
		sb.append(t);
		return sb.toString();
	}

	@Override
	public Value resolve() {
		String t = asString();
		return new StringSetting(t);
	}
}
