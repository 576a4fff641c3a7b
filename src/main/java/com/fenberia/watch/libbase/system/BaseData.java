package com.fenberia.watch.libbase.system;

public class BaseData<T> {
    public int valInt0;
    public int valInt1;
    public Result result = Result.SUCCESS;
    public T data;

    public int getValInt0() {
        return valInt0;
    }

    public void setValInt0(int valInt0) {
        this.valInt0 = valInt0;
    }

    public int getValInt1() {
        return valInt1;
    }

    public void setValInt1(int valInt1) {
        this.valInt1 = valInt1;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
