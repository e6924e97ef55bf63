/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.evvovia.ThreadUtils;

public class RequestThread {
}
