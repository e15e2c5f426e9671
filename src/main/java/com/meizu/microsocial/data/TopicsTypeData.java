package com.meizu.microsocial.data;

/**
 * Pairs a numeric id with a payload of type D kept in kv.
 */
public final class TopicsTypeData<D> {

    private int id;
    private D kv;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public D getKv() {
        return kv;
    }

    public void setKv(D kv) {
        this.kv = kv;
    }

}
