/*
 * Holds three strings, a car-wash hint, a car-wash description and a limit value, set together by
 * the constructor and each readable and replaceable through its own getter and setter.
 */
package com.telsano.vehiclemgrui;

public class WeatherIndex {
    private String carWashHint;
    private String carWashDesc;
    private String limit;

    /**
     * Arguments are stored as given, in hint, description, limit order.
     */
    public WeatherIndex(String carWashHint,String carWashDesc,String limit){
        this.carWashHint = carWashHint;
        this.carWashDesc = carWashDesc;
        this.limit = limit;
    }
    public String getCarWashDesc(){
        return carWashDesc;
    }
    public String getCarWashHint(){
        return carWashHint;
    }
    public String getLimit() {
        return limit;
    }
    public void setCarWashDesc(String carWashDesc) {
        this.carWashDesc = carWashDesc;
    }
    public void setCarWashHint(String carWashHint) {
        this.carWashHint = carWashHint;
    }
    public void setLimit(String limit) {
        this.limit = limit;
    }
}
