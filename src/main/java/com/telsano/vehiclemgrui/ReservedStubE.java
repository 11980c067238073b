/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.telsano.vehiclemgrui;

public final class ReservedStubE {}
