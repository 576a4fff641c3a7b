// Stand-in for Huawei's hmf tasks: success listener.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
