/*
 * Declares a class with no members: it holds no state and has only a default constructor and the
 * methods inherited from Any.
 */
package org.solveza.assistant.util

class RequestParser {

}
