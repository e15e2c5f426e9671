/*
 * Generic wrapper whose getData returns the field kv, which is null until assigned.
 */
package com.meizu.microsocial.data;

public class MakerDispalyItemData<D> {
    private D kv;

    public MakerDispalyItemData() {
    }

    public D getData() {
        return kv;
    }
}
