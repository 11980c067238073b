/*
 * Declares an empty final class with no fields or methods.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

public final class EmptyStubA {
}
