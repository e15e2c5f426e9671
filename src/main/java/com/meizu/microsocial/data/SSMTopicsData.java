/*
 * Generic wrapper holding one value of type D in its ssm_topic field.
 */
package com.meizu.microsocial.data;

public final class SSMTopicsData<D> {

    private D ssm_topic;

    public D getSSMTopic() {
        return ssm_topic;
    }

    public void setSSMTopic(D ssm_topic) {
        this.ssm_topic = ssm_topic;
    }

}
