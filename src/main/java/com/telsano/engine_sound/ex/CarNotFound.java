package com.telsano.engine_sound.ex;

/**
 * 汽车找不到异常
 * Car not found ex.
 */
public class CarNotFound extends Exception {
}
