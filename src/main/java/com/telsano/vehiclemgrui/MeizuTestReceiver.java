/*
 * Subclasses the imported push receiver without adding or overriding any behavior.
 */
package com.telsano.vehiclemgrui;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
