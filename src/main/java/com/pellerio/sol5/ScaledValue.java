package com.pellerio.sol5;

class ScaledValue {
    int flag;
    public ScaledValue next = null;
    String label = null;
    int value;

    ScaledValue() {
    }

    // Multiplies the value by a 14-bit fixed-point factor.
    void applyScale(int factor) {
        // Only when flag is 0; e.g. 1000 with factor 8192 gives 500.
        if (this.flag == 0) {
            this.value = (int) (((long) this.value * factor) >> 14);
        }
    }
}
