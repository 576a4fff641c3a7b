package com.fenberia.watch.libbase.system;

/**
 * Data handed to observers: two ints, a result and a value.
 */
public class BaseData<T> {
    public int valInt0;
    public int valInt1;
    public Result result = Result.SUCCESS;
    public T data;

    public void setValInt0(int valInt0) {
        this.valInt0 = valInt0;
    }

    public void setValInt1(int valInt1) {
        this.valInt1 = valInt1;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setData(T data) {
        this.data = data;
    }
}
