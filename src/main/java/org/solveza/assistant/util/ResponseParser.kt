/*
 * Declares a class with no members, so its instances hold no state and have only the methods
 * inherited from Any.
 */
package org.solveza.assistant.util

class ResponseParser {
}
