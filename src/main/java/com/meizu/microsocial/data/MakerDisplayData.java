/*
 * Generic wrapper whose getData returns the package-private field makerbanner.
 */
package com.meizu.microsocial.data;

public class MakerDisplayData<D> {
    D makerbanner;

    public MakerDisplayData() {
    }

    public D getData() {
        return makerbanner;
    }
}
